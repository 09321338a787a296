/*
 * Wraps an already-inflated reading-time row. bind looks up eleven children under the given root
 * by id, stops at the first absent one with a NullPointerException naming its field, and stores
 * them with the root in final fields. The instance holds no other state and never searches the
 * tree again, so it stays tied to the views found at bind time. ActivitySettingBinding gets it by
 * calling bind on the setting_reading_time view it finds, and getRoot hands back that same view.
 */
package com.vivo.newsreader.setting.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;

/**
 * Instances come only from bind, since the constructor is private. Every field is set once and
 * none is null after a successful bind.
 */
public final class ReadingTimeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView processText;

    @NonNull
    public final TextView readingNO;

    @NonNull
    public final TextView readingName;

    @NonNull
    public final TextView readingQuantity;

    /**
     * Declared as AppCompatSeekBar, so the view under reading_time_seek must be that class or a
     * subclass, or the typed findViewById assignment fails with ClassCastException.
     */
    @NonNull
    public final AppCompatSeekBar readingTimeSeek;

    @NonNull
    public final TextView readingTimeTips;

    @NonNull
    public final TextView readingUnit;

    @NonNull
    public final LinearLayout rightContainer;

    @NonNull
    public final TextView timeEnd;

    @NonNull
    public final TextView timeStart;

    @NonNull
    public final LinearLayout titleContainer;

    /**
     * Arguments are stored as given, with no checks; the non-null guarantee rests entirely on bind
     * having tested each lookup first.
     */
    private ReadingTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView processText,
    		@NonNull TextView readingNO, @NonNull TextView readingName,
    		@NonNull TextView readingQuantity, @NonNull AppCompatSeekBar readingTimeSeek,
    		@NonNull TextView readingTimeTips,
    		@NonNull TextView readingUnit, @NonNull LinearLayout rightContainer,
    		@NonNull TextView timeEnd, @NonNull TextView timeStart,
    		@NonNull LinearLayout titleContainer) {
        this.rootView = rootView;
        this.processText = processText;
        this.readingNO = readingNO;
        this.readingName = readingName;
        this.readingQuantity = readingQuantity;
        this.readingTimeSeek = readingTimeSeek;
        this.readingTimeTips = readingTimeTips;
        this.readingUnit = readingUnit;
        this.rightContainer = rightContainer;
        this.timeEnd = timeEnd;
        this.timeStart = timeStart;
        this.titleContainer = titleContainer;
    }

    /**
     * Returns the same view object that was passed to bind, narrowed to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Eleven views are required and are looked up in declaration order. The first one missing throws
     * NullPointerException, and later ones go unchecked. rootView must be a LinearLayout.
     */
    public static ReadingTimeBinding bind(@NonNull View rootView) {
        // Each lookup searches rootView and its descendants and takes the first view carrying the
        // id. The assignment casts to the declared type, so a view of another class under that id
        // throws ClassCastException rather than the NullPointerException below.
        TextView processText = rootView.findViewById(SettingResources.Id.process_text);
        if (processText == null) {
            String missingId = "processText";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView readingNO = rootView.findViewById(SettingResources.Id.reading_NO);
        if (readingNO == null) {
            // The message carries the Java field name, not the resource id name, so "readingNO" is
            // reported for reading_NO and "readingTimeSeek" for reading_time_seek.
            String missingId = "readingNO";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView readingName = rootView.findViewById(SettingResources.Id.reading_name);
        if (readingName == null) {
            String missingId = "readingName";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView readingQuantity = rootView.findViewById(SettingResources.Id.reading_quantity);
        if (readingQuantity == null) {
            String missingId = "readingQuantity";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        AppCompatSeekBar readingTimeSeek = rootView.findViewById(SettingResources.Id.reading_time_seek);
        if (readingTimeSeek == null) {
            String missingId = "readingTimeSeek";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView readingTimeTips = rootView.findViewById(SettingResources.Id.reading_time_tips);
        if (readingTimeTips == null) {
            String missingId = "readingTimeTips";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView readingUnit = rootView.findViewById(SettingResources.Id.reading_unit);
        if (readingUnit == null) {
            String missingId = "readingUnit";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // SettingManageSubscribeBinding uses the same id for a RelativeLayout. This lookup expects a
        // LinearLayout, so the binding must be given this row's own root.
        LinearLayout rightContainer = rootView.findViewById(SettingResources.Id.right_container);
        if (rightContainer == null) {
            String missingId = "rightContainer";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView timeEnd = rootView.findViewById(SettingResources.Id.time_end);
        if (timeEnd == null) {
            String missingId = "timeEnd";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView timeStart = rootView.findViewById(SettingResources.Id.time_start);
        if (timeStart == null) {
            String missingId = "timeStart";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        LinearLayout titleContainer = rootView.findViewById(SettingResources.Id.title_container);
        if (titleContainer == null) {
            String missingId = "titleContainer";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs only after all eleven lookups pass. A root that holds every child but is
        // not a LinearLayout therefore fails here with ClassCastException, not with a
        // NullPointerException.
        return new ReadingTimeBinding((LinearLayout) rootView, processText, readingNO, readingName, 
				readingQuantity, readingTimeSeek, readingTimeTips, readingUnit, rightContainer, timeEnd, timeStart, 
				titleContainer);
    }
}
