/*
 * Plays one YouTube video for an e-learning item and keeps the Next button locked until playback
 * reaches the end. onCreate binds the views, then initData reads the title and video id from a
 * serialized model in the launch extras and passes the id to initVideoPlayer. That method's
 * listener cues the video once the player is ready and stores the player for the pause and resume
 * hooks. Close returns to MainActivity. Next, once unlocked, opens ElearningActivity with a flag
 * saying it came from this screen.
 */
package com.torraro.retail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.utils.SurveyHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class ElearningVideoActivity extends AppCompatActivity {

    @BindView(R.id.youtubePlayerView)
    YouTubePlayerView youtubePlayerView;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.btn_next)
    Button btn_next;

    String videoid;

    /**
     * Stays null until the player's onReady callback fires, so onPause and onResume skip the
     * player before then.
     */
    YouTubePlayer mInitializedYouTubePlayer = null;

    boolean isPlayOnce = false;

    private boolean isEndVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elearning_video);
        // Binding must run before initData: attaching the click listener makes btn_next clickable,
        // so the setClickable(false) in initData only sticks if it runs afterwards.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {

        // Selected gives the button its locked look and non-clickable blocks taps; onStateChange
        // flips both when the video reaches ENDED.
        btn_next.setSelected(true);
        btn_next.setClickable(false);

        isEndVideo = false;

        // If the extras or the model are missing, the title stays unset and videoid stays null,
        // and that null is still passed to initVideoPlayer.
        Bundle intent = getIntent().getExtras();
        if(intent != null){
            ElearningSurveyModel surveyModel = (ElearningSurveyModel) intent.getSerializable("elearning_survey_model");
            if(surveyModel != null){
                tv_title.setText(surveyModel.displaytitle);
                videoid = surveyModel.videoSrc;
                isPlayOnce = SurveyHelper.Companion.isPlayVideoOnce(surveyModel.videoPlayOnce);
            }
        }

        initVideoPlayer(videoid);
    }

    private void initVideoPlayer(final String code) {

        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer initializedYouTubePlayer) {
                super.onReady(initializedYouTubePlayer);
                // Cueing loads the video at 0 seconds without starting playback.
                initializedYouTubePlayer.cueVideo(code, 0);
                mInitializedYouTubePlayer = initializedYouTubePlayer;
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                // Only ENDED unlocks Next. Other states such as PAUSED leave it locked, and
                // nothing here locks it again once it is unlocked.
                if(state == PlayerConstants.PlayerState.ENDED){
                    isEndVideo = true;
                    btn_next.setSelected(false);
                    btn_next.setClickable(true);
                }
            }
        });
        // Lets the player view follow this activity's lifecycle events.
        getLifecycle().addObserver(youtubePlayerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mInitializedYouTubePlayer != null){
            mInitializedYouTubePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming calls play(), so a cued video starts playing when the user returns to this
        // screen.
        if(mInitializedYouTubePlayer != null){
            mInitializedYouTubePlayer.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (youtubePlayerView != null) {
            youtubePlayerView.release();
        }
    }

    @OnClick(R.id.iv_close)
    public void ivCloseClick(){
        Intent intent = new Intent(this, MainActivity.class);
        // If a MainActivity already exists in the task, CLEAR_TOP finishes the activities above
        // it, so this screen is closed rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.btn_next)
    public void btnNextClick(){
        Intent intent = new Intent(this, ElearningActivity.class);
        Bundle bundle = new Bundle();
        // Tells ElearningActivity it was opened from the video screen.
        bundle.putBoolean("is_from_elearning_video_activity", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
