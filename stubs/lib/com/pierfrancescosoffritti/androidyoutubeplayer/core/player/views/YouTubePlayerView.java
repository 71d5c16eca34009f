// Stand-in for android-youtube-player v10 (com.pierfrancescosoffritti.androidyoutubeplayer:core): v10 is not served and there is no network for the YouTube iframe player; a player view that never becomes ready.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The real view loads YouTube's web player, which needs the network. Here the player never gets
 * ready, so listeners are kept but no event (onReady included) ever reaches them. As a lifecycle
 * observer the view releases itself when its owner is destroyed.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {

    private final Set<YouTubePlayerListener> listeners = new LinkedHashSet<>();
    private final PlayerUiController playerUiController = new PlayerUiController();
    private boolean released;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns false once released, or when the listener was already added. */
    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        return !released && listeners.add(listener);
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    public void release() {
        released = true;
        listeners.clear();
        removeAllViews();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }
}
