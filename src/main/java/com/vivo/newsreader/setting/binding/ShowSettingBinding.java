/*
 * Binds a ConstraintLayout row holding two seek bars, each in its own ConstraintLayout container,
 * plus four texts. bind finds the eight children by id in a fixed order, throws
 * NullPointerException for the first missing one, and then casts the root. ActivitySettingBinding
 * calls bind on its setting_show view and keeps the result as settingShow, so that view must be a
 * ConstraintLayout.
 */
package com.vivo.newsreader.setting.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;
import com.vivo.newsreader.widget.seekbar.FontSizeSeekBar;
import com.vivo.newsreader.widget.seekbar.TextureSeekBar;

/**
 * After bind returns, the root and all eight child fields are set and never change.
 */
public final class ShowSettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView fontsizeEnd;

    @NonNull
    public final TextView fontsizeStart;

    /**
     * Found under show_bg_seek, an id not named after the field. The view there must be a
     * TextureSeekBar or the typed lookup throws ClassCastException.
     */
    @NonNull
    public final TextureSeekBar showBgSeek;

    /**
     * The same rule holds for show_font_seek, which must hold a FontSizeSeekBar.
     */
    @NonNull
    public final FontSizeSeekBar showFontSeek;

    @NonNull
    public final ConstraintLayout showFontSeekContainer;

    @NonNull
    public final TextView showNO;

    @NonNull
    public final TextView showName;

    @NonNull
    public final ConstraintLayout showTextureSeekContainer;

    private ShowSettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fontsizeEnd,
    		@NonNull TextView fontsizeStart, @NonNull TextureSeekBar showBgSeek,
    		@NonNull FontSizeSeekBar showFontSeek,
    		@NonNull ConstraintLayout showFontSeekContainer, @NonNull TextView showNO,
    		@NonNull TextView showName, 
			@NonNull ConstraintLayout showTextureSeekContainer) {
        this.rootView = rootView;
        this.fontsizeEnd = fontsizeEnd;
        this.fontsizeStart = fontsizeStart;
        this.showBgSeek = showBgSeek;
        this.showFontSeek = showFontSeek;
        this.showFontSeekContainer = showFontSeekContainer;
        this.showNO = showNO;
        this.showName = showName;
        this.showTextureSeekContainer = showTextureSeekContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in field order, starting with fontsizeEnd. If several children are absent, only
     * the first is reported; with both seek bars missing, for example, the message names
     * showBgSeek. Each lookup searches the whole subtree of rootView, so a container and its seek
     * bar are found on their own and nothing checks that the bar sits inside its container.
     */
    public static ShowSettingBinding bind(@NonNull View rootView) {
        TextView fontsizeEnd = rootView.findViewById(SettingResources.Id.fontsize_end);
        if (fontsizeEnd == null) {
            String missingId = "fontsizeEnd";
            // The message names the field, for example fontsizeEnd for fontsize_end.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView fontsizeStart = rootView.findViewById(SettingResources.Id.fontsize_start);
        if (fontsizeStart == null) {
            String missingId = "fontsizeStart";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextureSeekBar showBgSeek = rootView.findViewById(SettingResources.Id.show_bg_seek);
        if (showBgSeek == null) {
            String missingId = "showBgSeek";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        FontSizeSeekBar showFontSeek = rootView.findViewById(SettingResources.Id.show_font_seek);
        if (showFontSeek == null) {
            String missingId = "showFontSeek";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ConstraintLayout showFontSeekContainer = rootView.findViewById(SettingResources.Id.show_font_seek_container);
        if (showFontSeekContainer == null) {
            String missingId = "showFontSeekContainer";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView showNO = rootView.findViewById(SettingResources.Id.show_NO);
        if (showNO == null) {
            String missingId = "showNO";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView showName = rootView.findViewById(SettingResources.Id.show_name);
        if (showName == null) {
            String missingId = "showName";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ConstraintLayout showTextureSeekContainer = rootView.findViewById(SettingResources.Id.show_texture_seek_container);
        if (showTextureSeekContainer == null) {
            String missingId = "showTextureSeekContainer";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast comes last, so a root that is not a ConstraintLayout but has every child
        // present throws ClassCastException only here.
        return new ShowSettingBinding((ConstraintLayout) rootView, fontsizeEnd, fontsizeStart, 
				showBgSeek, showFontSeek, showFontSeekContainer, showNO, showName, 
				showTextureSeekContainer);
    }
}
