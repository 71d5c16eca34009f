/*
 * Ties a YouTube player view to a list of answer views, keeping the list disabled while a video is
 * prepared and played, and enabling it again once the video ends or fails. The constructor stores
 * the views and callback, then initYoutube posts a one-second delayed task on the list view. That
 * task registers a player listener and attaches the player view to the activity lifecycle. The
 * listener's callbacks update the public fields isPlaying, currentSecond and
 * mInitializedYouTubePlayer, and switch enablement through disableView and enableView.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.EnableViewCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoAttachmentView {
    /**
     * Set in onStateChange; true only while the player reports PLAYING, and false for any other
     * state, including paused or buffering.
     */
    public boolean isPlaying = false;
    /**
     * Whole seconds, truncated from the player's float position, so 12.9 becomes 12.
     */
    public int currentSecond = 0;
    /**
     * Stays null until onReady fires, which is at least one second after construction, and never
     * if mListViewHandle is null.
     */
    public YouTubePlayer mInitializedYouTubePlayer = null;
    private Context mContext;
    private ViewGroup mListViewHandle;
    private TextView tvTipText;
    private String youtubeId;
    private EnableViewCallback enableViewCallback;

    public VideoAttachmentView(final Context mContext, String youtubeId, final ViewGroup mListViewHandle, final TextView tvTipText, final YouTubePlayerView youtubePlayerView, final EnableViewCallback enableViewCallback, final Boolean isPlayOnce) {
        this.youtubeId = youtubeId;
        this.mContext = mContext;
        this.mListViewHandle = mListViewHandle;
        this.enableViewCallback = enableViewCallback;
        this.tvTipText = tvTipText;

        // Without a list view, initYoutube sets nothing up, so the tip text is hidden here.
        if (mListViewHandle == null && tvTipText != null) {
            tvTipText.setVisibility(View.GONE);
        }

        initYoutube(youtubePlayerView, isPlayOnce);
    }

    private void disableView() {
        // The list is left enabled when the shared singleton says the question was already
        // answered, but the callback is still told false.
        if (mListViewHandle != null && !DataSingletonHelper.getInstance().isQuestionAnswered) {
            AppHelper.setViewAndChildrenEnabled(false, mListViewHandle);
        }

        if (enableViewCallback != null) {
            enableViewCallback.onEnable(false);
        }
    }

    private void enableView() {
        if (mListViewHandle != null) {
            AppHelper.setViewAndChildrenEnabled(true, mListViewHandle);
        }

        if (enableViewCallback != null) {
            enableViewCallback.onEnable(true);
        }
    }

    /**
     * Does nothing when mListViewHandle is null; mContext must be an AppCompatActivity because the
     * posted task casts it to one.
     */
    public void initYoutube(final YouTubePlayerView youtubePlayerView, final Boolean isPlayOnce) {
        if (mListViewHandle != null) {
            mListViewHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(@NonNull YouTubePlayer mInitializedYouTubePlayer) {
                            super.onReady(mInitializedYouTubePlayer);

                            disableView();

                            // In play-once mode the video loads and starts with the play/pause
                            // button hidden; otherwise cueVideo only prepares it at 0 seconds and
                            // waits for the user.
                            if (isPlayOnce) {
                                mInitializedYouTubePlayer.loadVideo(youtubeId, 0.0F);
                                youtubePlayerView.getPlayerUiController().showPlayPauseButton(false);
                            } else {
                                mInitializedYouTubePlayer.cueVideo(youtubeId, 0.0F);
                            }

                            // Qualified with the outer class because the parameter shadows the
                            // field of the same name.
                            VideoAttachmentView.this.mInitializedYouTubePlayer = mInitializedYouTubePlayer;
                        }

                        @Override
                        public void onVideoLoadedFraction(@NonNull YouTubePlayer player, float loadedFraction) {
                            super.onVideoLoadedFraction(player, loadedFraction);

                            if (isPlayOnce) {
                                // Runs on every loaded-fraction update, so play-once mode keeps
                                // asking the player to play while the video buffers.
                                player.play();
                            }
                        }

                        @Override
                        public void onError(@NonNull YouTubePlayer player, @NonNull PlayerConstants.PlayerError error) {
                            super.onError(player, error);

                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                            // Enables the list again after an error, so the user is not left with
                            // disabled answer views.
                            enableView();
                        }

                        @Override
                        public void onStateChange(@NonNull YouTubePlayer player, @NonNull PlayerConstants.PlayerState state) {
                            super.onStateChange(player, state);

                            // Only ENDED sets the tip text and enables the views; a paused or
                            // stopped video leaves them disabled.
                            if (state == PlayerConstants.PlayerState.ENDED) {
                                if (tvTipText != null)
                                    tvTipText.setText(mContext.getString(R.string.msg_video_tip_text));

                                enableView();
                            }

                            isPlaying = state == PlayerConstants.PlayerState.PLAYING;
                        }

                        @Override
                        public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                            super.onCurrentSecond(youTubePlayer, second);

                            currentSecond = (int) second;
                        }
                    });

                    ((AppCompatActivity) mContext).getLifecycle().addObserver(youtubePlayerView);
                }
            }, 1000);
        }
    }
}
