// Stand-in for android-youtube-player v10 (com.pierfrancescosoffritti.androidyoutubeplayer:core): v10 is not served and there is no network for the YouTube iframe player; which of the default player controls are shown.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

/** Keeps the choices; the stand-in player draws no controls. */
public final class PlayerUiController {

    private boolean showDuration = true;
    private boolean showCurrentTime = true;
    private boolean showSeekBar = true;
    private boolean showYouTubeButton = true;
    private boolean showFullscreenButton = true;
    private boolean showPlayPauseButton = true;

    public PlayerUiController showDuration(boolean show) {
        showDuration = show;
        return this;
    }

    public PlayerUiController showCurrentTime(boolean show) {
        showCurrentTime = show;
        return this;
    }

    public PlayerUiController showSeekBar(boolean show) {
        showSeekBar = show;
        return this;
    }

    public PlayerUiController showYouTubeButton(boolean show) {
        showYouTubeButton = show;
        return this;
    }

    public PlayerUiController showFullscreenButton(boolean show) {
        showFullscreenButton = show;
        return this;
    }

    public PlayerUiController showPlayPauseButton(boolean show) {
        showPlayPauseButton = show;
        return this;
    }
}
