package com.vivo.playersdk.common;

/**
 * Stand-in for the constants of vivo's player core (not available): the player types, commands,
 * states and buffer levels that UnitedPlayer reports.
 */
public class Constants {
    public enum PlayerType { EXO_PLAYER }

    public enum PlayCMD { OPEN, START, PAUSE, SEEK_TO, RESET }

    public enum PlayerState { PREPARED, BEGIN_PLAY, STARTED, PAUSED, BUFFERING_START, BUFFERING_END, PLAYBACK_COMPLETED }

    public enum BufferLevelState { BUFFER_LEVEL_LOW, BUFFER_LEVEL_HIGH }
}
