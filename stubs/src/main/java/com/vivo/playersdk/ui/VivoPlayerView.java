package com.vivo.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.vivo.playersdk.player.UnitedPlayer;

/**
 * Stand-in for the video view of vivo's player core (not available): a surface that shows the
 * video of the UnitedPlayer it is given.
 */
public class VivoPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private UnitedPlayer player;

    public VivoPlayerView(Context context) {
        this(context, null);
    }

    public VivoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the player's video to this view; a player shown elsewhere leaves its old view. */
    public void setPlayer(UnitedPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setVideoSurfaceView(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    public UnitedPlayer getPlayer() {
        return player;
    }

    /**
     * The layout mode of the video inside the view. The core's modes are not here: the surface
     * always fills the view, which is mode 0, the one the app asks for.
     */
    public void setCustomViewMode(int mode) {
    }
}
