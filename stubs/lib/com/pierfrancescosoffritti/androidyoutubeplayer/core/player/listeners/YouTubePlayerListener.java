// Stand-in for android-youtube-player v10 (com.pierfrancescosoffritti.androidyoutubeplayer:core): v10 is not served and there is no network for the YouTube iframe player; told about the player's events.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public interface YouTubePlayerListener {

    void onReady(YouTubePlayer youTubePlayer);

    void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state);

    void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error);

    void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction);

    void onCurrentSecond(YouTubePlayer youTubePlayer, float second);
}
