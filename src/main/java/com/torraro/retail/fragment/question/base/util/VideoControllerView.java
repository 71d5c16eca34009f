/*
 * A main-looper Handler drives two runnables: showProgress refreshes the bar and time labels while
 * the video plays, and fadeOut hides the controls after a timeout. Every button press and the end
 * of each seek-bar drag calls show again, which restarts both. setAnchorView must run before show
 * does anything, because it inflates the buttons and bar that the other methods read.
 * setMediaPlayer supplies the player that every control reads from and writes to. The seek bar
 * works on a fixed 0 to 1000 scale, which is converted to and from the player's duration in
 * milliseconds.
 */
package com.torraro.retail.fragment.question.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torraro.retail.R;

import java.util.Locale;

/**
 * Playback controls for a video drawn on a SurfaceView: play/pause, rewind, fast forward, a seek
 * bar with times and a full-screen toggle. Shown at the bottom of the anchor view for a few
 * seconds on show(). What the controls may do is asked from the MediaPlayerControl, so a player
 * that forbids seeking gets a bar that only reports progress.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * All four values are milliseconds: how long the controls stay after a touch, the progress
     * refresh period, and the jump sizes of rewind and fast forward.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 1000;
    private static final int REWIND_MS = 5000;
    private static final int FAST_FORWARD_MS = 15000;

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Using one main-looper handler lets removeCallbacks cancel pending fades and progress updates
     * before new ones are posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl player;
    private ViewGroup anchor;
    private SeekBar progress;
    private TextView endTime, currentTime;
    private ImageButton pauseButton, rewButton, ffwdButton, fullscreenButton;
    /**
     * showing tells whether this view is currently added to the anchor. dragging pauses the
     * automatic progress updates while a finger is on the bar.
     */
    private boolean showing;
    private boolean dragging;

    private final Runnable fadeOut = this::hide;

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            // The loop ends once playback stops, the controls hide or a drag begins, and show
            // restarts it. For example, at pos 2300 the delay is 1000 - 300 = 700, so the next run
            // happens at 3000.
            if (!dragging && showing && player != null && player.isPlaying()) {
                // Next update lands on the next whole second of the video.
                handler.postDelayed(this, PROGRESS_INTERVAL - (pos % PROGRESS_INTERVAL));
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
        updateFullScreen();
    }

    /**
     * The view the controls are laid over, at its bottom edge. Until one is set, show() does
     * nothing.
     */
    public void setAnchorView(ViewGroup view) {
        // The view is removed from the old anchor first, because a view that still has a parent
        // cannot be added to the new anchor.
        if (anchor != null && showing) {
            hide();
        }
        anchor = view;
        // Clearing the children first keeps re-anchoring from stacking a second control layout.
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, false);
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initControllerView(root);
    }

    private void initControllerView(View root) {
        pauseButton = root.findViewById(R.id.pause);
        pauseButton.setOnClickListener(v -> {
            doPauseResume();
            show(DEFAULT_TIMEOUT);
        });

        rewButton = root.findViewById(R.id.rew);
        rewButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            // The jump is clamped at 0, so rewinding from 3000 ms seeks to 0 rather than -2000.
            player.seekTo(Math.max(0, player.getCurrentPosition() - REWIND_MS));
            setProgress();
            show(DEFAULT_TIMEOUT);
        });

        ffwdButton = root.findViewById(R.id.ffwd);
        ffwdButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            // The jump is clamped to the duration, so fast forward never seeks past the end.
            player.seekTo(Math.min(player.getDuration(), player.getCurrentPosition() + FAST_FORWARD_MS));
            setProgress();
            show(DEFAULT_TIMEOUT);
        });

        fullscreenButton = root.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            player.toggleFullScreen();
            updateFullScreen();
            show(DEFAULT_TIMEOUT);
        });

        progress = root.findViewById(R.id.mediacontroller_progress);
        // The bar counts in tenths of a percent of the duration.
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(seekListener);

        endTime = root.findViewById(R.id.time);
        currentTime = root.findViewById(R.id.time_current);
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controls for timeout ms; 0 keeps them until hide().
     */
    private void show(int timeout) {
        if (anchor == null) {
            return;
        }
        // The view is attached only on the first call; later calls just refresh the icons and
        // re-arm the timers.
        if (!showing) {
            setProgress();
            disableUnsupportedButtons();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            anchor.addView(this, params);
            showing = true;
        }
        updatePausePlay();
        updateFullScreen();

        // Removing before posting keeps a single progress loop running when show is called
        // repeatedly.
        handler.removeCallbacks(showProgress);
        handler.post(showProgress);

        handler.removeCallbacks(fadeOut);
        // The seek-bar drag passes 0, so the controls stay up for as long as the finger holds the
        // bar.
        if (timeout != 0) {
            handler.postDelayed(fadeOut, timeout);
        }
    }

    private void hide() {
        if (anchor == null) {
            return;
        }
        anchor.removeView(this);
        handler.removeCallbacks(showProgress);
        handler.removeCallbacks(fadeOut);
        showing = false;
    }

    private void disableUnsupportedButtons() {
        if (player == null) {
            return;
        }
        pauseButton.setEnabled(player.canPause());
        rewButton.setVisibility(player.canSeekBackward() ? View.VISIBLE : View.GONE);
        ffwdButton.setVisibility(player.canSeekForward() ? View.VISIBLE : View.GONE);
        // The bar is enabled if either direction is allowed; each individual move is then checked
        // in onProgressChanged.
        progress.setEnabled(player.canSeekBackward() || player.canSeekForward());
    }

    /**
     * Moves the bar and the time labels to the player's position and returns that position.
     */
    private int setProgress() {
        if (player == null || dragging || progress == null) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            // Multiplying as a long avoids int overflow on long videos. For example, position
            // 90000 of duration 180000 gives 500.
            progress.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage (0 to 100) is scaled by 10 to match the bar's 1000 steps.
        progress.setSecondaryProgress(player.getBufferPercentage() * 10);
        endTime.setText(stringForTime(duration));
        currentTime.setText(stringForTime(position));
        return position;
    }

    private static String stringForTime(int timeMs) {
        // Negative times show as zero. For example, 3725000 ms is 3725 s, giving "1:02:05", while
        // 65000 ms gives "01:05".
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void updatePausePlay() {
        if (pauseButton == null || player == null) {
            return;
        }
        pauseButton.setImageResource(player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateFullScreen() {
        if (fullscreenButton == null || player == null) {
            return;
        }
        fullscreenButton.setImageResource(player.isFullScreen()
                ? R.drawable.ic_media_fullscreen_shrink : R.drawable.ic_media_fullscreen_stretch);
    }

    private void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            // A player that cannot pause keeps playing, so the icon stays on pause.
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
        updatePausePlay();
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // show(0) removes the fade timer and posts a progress update, which the
            // removeCallbacks below cancels again.
            show(0);
            dragging = true;
            // Progress updates would fight the finger while it drags.
            handler.removeCallbacks(showProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            // Changes made by setProgress arrive with fromUser false, so only finger moves cause a
            // seek.
            if (player == null || !fromUser) {
                return;
            }
            int duration = player.getDuration();
            // For example, value 250 with a duration of 200000 gives 50000 ms.
            int newPosition = (int) ((long) duration * value / 1000L);
            int current = player.getCurrentPosition();
            // A direction the player does not allow leaves the position where it is.
            if ((newPosition > current && !player.canSeekForward())
                    || (newPosition < current && !player.canSeekBackward())) {
                return;
            }
            player.seekTo(newPosition);
            if (currentTime != null) {
                currentTime.setText(stringForTime(newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // dragging must be cleared before setProgress, which returns early while dragging.
            // show then restarts the progress loop and the 3 s fade.
            dragging = false;
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIMEOUT);
        }
    };
}
