package com.vivo.playersdk.player.base;

import com.vivo.playersdk.common.Constants;

import java.util.Map;

/**
 * Stand-in for the listener interface of vivo's player core (not available): the events that
 * UnitedPlayer reports.
 */
public interface IPlayerListener {
    void onReleased();

    void onCmd(Constants.PlayCMD cmd);

    void onBufferingUpdate(int percent);

    void onError(int errorCode, String panelMsg, Map<String, Object> map);

    void onStateChanged(Constants.PlayerState state);

    void onVideoSizeChanged(int width, int height);

    void onTrackChanged(int type);

    void onBufferingSpeedUpdate(long bytesPerSecond);
}
