// Stand-in for android-youtube-player v10 (com.pierfrancescosoffritti.androidyoutubeplayer:core): v10 is not served and there is no network for the YouTube iframe player; what a ready player can be told to do.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {

    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);

    void play();

    void pause();
}
