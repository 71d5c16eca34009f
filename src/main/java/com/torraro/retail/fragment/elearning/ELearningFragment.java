/*
 * Shows an e-learning item either as a series of slide images or as a single video, and then opens
 * its survey. initData reads the ElearningSurveyModel from the arguments and fills the slide list.
 * It also sets up the full-screen pager and an orientation listener, and starts the video flow
 * when videoSrc is set. The buttons, the pager and the counter text all share currentImage. In
 * video mode btn_next stays unselected until playback completes or the URL request fails, and only
 * then opens the survey. Turning the device sideways shows the pager, and turning it back returns
 * to the slide view; onDestroyView stops the sensor listener and releases the player.
 */
package com.torraro.retail.fragment.elearning;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.adapters.CustomPagerAdapter;
import com.torraro.retail.fragment.question.base.util.VideoControllerView;
import com.torraro.retail.interfaces.RequestListener;
import com.torraro.retail.models.ElearningSlideModel;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.CustomViewPager;
import com.torraro.retail.view.TouchImageView;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements RequestListener so the survey request started by goToQuiz reports back here. Both
 * callbacks forward to the host, which must be an ElearningActivity or the cast throws
 * ClassCastException.
 */
public class ELearningFragment extends Fragment implements RequestListener {
    @BindView(R.id.btn_pre)
    Button btn_pre;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_full_image)
    TouchImageView iv_full_image;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.iv_slide)
    ImageView iv_slide;
    @BindView(R.id.rv_images)
    RelativeLayout rv_images;
    @BindView(R.id.tv_survey_wait_slide)
    TextView tv_survey_wait_slide;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.tv_slide_order)
    TextView tv_slide_order;
    @BindView(R.id.tv_pager_slide_order)
    TextView tv_pager_slide_order;
    @BindView(R.id.rl_pager)
    RelativeLayout rl_pager;
    @BindView(R.id.pager)
    CustomViewPager pager;
    @BindView(R.id.video_container)
    LinearLayout video_container;

    // 0 = portrait, 1 = landscape, 2 = reverse landscape
    private int isLandscape = 0;
    private Activity activity;
    /**
     * Zero-based index of the slide on screen; btnPreClick, btnNextClick, the pager listener and
     * ivSlideClicked all read or move it.
     */
    private int currentImage;
    /**
     * Number of slides. It is set only when a model was passed and stays 0 otherwise; it feeds
     * only the counter text.
     */
    private int totalImages;
    /**
     * Raw list of ElearningSlideModel items copied from list_image; displayImage casts each
     * element back.
     */
    private ArrayList eLearningSlideModels;
    /**
     * Counter text of the form position/total, shown in both the slide view and the pager.
     */
    private String num;
    /**
     * Created by initVideoWithSurfaceView only in video mode, so it is null in slide mode and
     * again after onDestroyView; every use checks it for null.
     */
    private MediaPlayer player;
    private OrientationEventListener orientationListener;
    /**
     * Becomes true once the video finishes or its URL request fails; surfaceCreated reads it so it
     * does not disable btn_next again after that.
     */
    private boolean canFocusView;
    private ElearningSurveyModel elearningSurveyModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elearning_fragment, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();

        initData(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disabled because the listener would otherwise keep calling setOrientation, which touches
        // the views and the activity.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // Released and nulled so that the delayed playVideo call and the controller callbacks,
        // which all check for null, skip it.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void initData(View view) {
        // The first slide is shown at start, so going back starts out disabled.
        disableBackButton();

        Bundle bundle = getArguments();
        if (bundle != null) {
            elearningSurveyModel = (ElearningSurveyModel) bundle.getSerializable("elearning_survey_model");
        }

        if (elearningSurveyModel != null) {
            tv_title.setText(elearningSurveyModel.displaytitle);
            // Copied into a new list, so a missing list_image still gives an empty, non-null list.
            eLearningSlideModels = new ArrayList();
            if (elearningSurveyModel.list_image != null) {
                eLearningSlideModels.addAll(elearningSurveyModel.list_image);
            }
            totalImages = eLearningSlideModels.size();
        }

        currentImage = 0;
        // Integer addition runs before string concatenation: with currentImage 0 and totalImages 5
        // this gives 1, then "1/5".
        num = currentImage + 1 + "/" + totalImages;
        tv_slide_order.setText(num);
        tv_pager_slide_order.setText(num);
        displayImage(currentImage);

        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(activity, eLearningSlideModels);
        pager.setAdapter(customPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves at most one slide per event by reusing the button handlers, which keeps
                // index, counter and buttons in step. With currentImage 2, selecting page 3 calls
                // btnNextClick, which sets it to 3. setCurrentItem(currentImage) from
                // ivSlideClicked selects an equal position, so nothing changes.
                if (position < currentImage) {
                    btnPreClick();
                } else if (position > currentImage) {
                    btnNextClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        orientationListener = new OrientationEventListener(activity, android.hardware.SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Acts only when the system auto-rotate setting is on (value 1; 0 is used if the
                // setting is unset). Degrees 61–119 mean reverse landscape and 241–299 mean
                // landscape. Anything else, including the -1 reported when the device lies flat,
                // means portrait; for example, 90 calls setOrientation(2).
                if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    if (orientation > 60 && orientation < 120) {
                        setOrientation(2);
                    } else if (orientation > 240 && orientation < 300) {
                        setOrientation(1);
                    } else {
                        setOrientation(0);
                    }
                }
            }
        };
        orientationListener.enable();

        if (elearningSurveyModel != null && !TextUtils.isEmpty(elearningSurveyModel.videoSrc)) {
            // hide pre button, disable next button
            btn_pre.setVisibility(View.INVISIBLE);
            // In the video flow the next button shows the pause drawable rather than its usual
            // look.
            btn_next.setBackground(AppUtils.getDrawable(activity, R.drawable.btn_pause));

            enableNextButton(false);
            // The player and its listeners are set up before the URL request starts, so playVideo
            // finds a player when the response arrives.
            initVideoView(view);

            HttpRetrofitClientBase.getInstance().executeGetVimeo(elearningSurveyModel.videoSrc, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject resultObject, String message) {
                    String videoUrl = AppUtils.parseVimeoUrl(resultObject);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // playVideo runs on the main thread one second after the response arrives.
                        // If the view was destroyed by then, player is null and nothing happens.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> playVideo(videoUrl), 1000);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorMessage) {
                    // On failure the user can still reach the survey without watching. The work
                    // runs on the UI thread because it changes the button.
                    activity.runOnUiThread(() -> {
                        enableNextButton(true);
                        canFocusView = true;
                    });
                }
            });

            // In video mode the slide image area and the wait text are hidden.
            rv_images.setVisibility(View.GONE);
            tv_survey_wait_slide.setVisibility(View.GONE);
            tv_survey_wait_slide.setText(R.string.survey_wait_video);
        }
    }

    private void initVideoView(View view) {
        if (video_container != null) {
            video_container.setVisibility(View.VISIBLE);
        }

        initVideoWithSurfaceView(view);
    }

    private void playVideo(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                // Only an existing player that is not playing gets a data source. prepareAsync
                // returns at once, and the prepared listener set in initVideoWithSurfaceView then
                // starts playback.
                if (player != null && !player.isPlaying()) {
                    player.setDataSource(activity, Uri.parse(videoUrl));
                    player.prepareAsync();
                }
            } catch (IllegalArgumentException e) {
                Log.e("ELearningFragment", "AudioTrackUrl seems to be incorrectly formatted", e);
            } catch (IllegalStateException e) {
                Log.e("ELearningFragment", "MediaPlayer is in an illegal state", e);
            } catch (IOException e) {
                Log.e("ELearningFragment", "MediaPlayer failed due to exception", e);
            } catch (Exception e) {
                Log.e("ELearningFragment", "MediaPlayer failed due to exception", e);
            }
        }
    }

    private void initVideoWithSurfaceView(View view) {
        SurfaceView videoSurface = view.findViewById(R.id.video_surface);
        ProgressBar progressBar = view.findViewById(R.id.video_progress_bar);

        SurfaceHolder videoHolder = videoSurface.getHolder();
        // Reuses an existing player, so repeated setup does not create a second one.
        if (player == null) {
            player = new MediaPlayer();
        }
        // Finishing the video is what unlocks btn_next and therefore the survey.
        player.setOnCompletionListener(player -> {
            enableNextButton(true);
            canFocusView = true;
        });

        videoHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (player != null) {
                    player.setDisplay(surfaceHolder);
                    // The surface is created again whenever the view is shown anew. Until the
                    // video has ended, btn_next is kept disabled each time.
                    if (!canFocusView) {
                        enableNextButton(false);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });

        VideoControllerView controller = new VideoControllerView(activity);
        videoSurface.setOnClickListener(v -> {
            controller.show();
        });

        // Lets the controller drive the player; each call checks player for null because
        // onDestroyView may have released it. Seeking in either direction is reported as
        // unsupported, and buffering as 0.
        VideoControllerView.MediaPlayerControl playerControl = new VideoControllerView.MediaPlayerControl() {
            @Override
            public void start() {
                Log.d("Sang", "MediaPlayerControl start");
                if (player != null) {
                    player.start();
                }
            }

            @Override
            public void pause() {
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public int getDuration() {
                if (player != null) {
                    return player.getDuration();
                }
                return 0;
            }

            @Override
            public int getCurrentPosition() {
                if (player != null) {
                    return player.getCurrentPosition();
                }
                return 0;
            }

            @Override
            public void seekTo(int i) {
                if (player != null) {
                    player.seekTo(i);
                }
            }

            @Override
            public boolean isPlaying() {
                return player != null && player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }

            @Override
            public void toggleFullScreen() {

            }
        };

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The controller is attached only once the media is prepared, so its duration and
            // position queries see a ready player. Playback then starts on its own and the spinner
            // hides.
            player.setOnPreparedListener(mediaPlayer -> {
                controller.setMediaPlayer(playerControl);
                controller.setAnchorView((ViewGroup) view.findViewById(R.id.videoSurfaceContainer));

                player.start();
                progressBar.setVisibility(View.GONE);
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a change of state. Entering either landscape shows the full-screen pager at the
     * current slide and requests that landscape. Returning to 0 closes the pager, which also
     * requests portrait. Repeated readings within the same range do nothing.
     */
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            if (isLandscape != 1) {
                isLandscape = 1;
                ivSlideClicked();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientation == 2) {
            if (isLandscape != 2) {
                isLandscape = 2;
                ivSlideClicked();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            if (isLandscape != 0) {
                isLandscape = 0;
                ivClosePagerClicked();
            }
        }
    }

    @OnClick(R.id.btn_pre)
    public void btnPreClick() {
        // Stays put at index 0; reaching index 0 marks the back button as off again.
        if (currentImage > 0) {
            currentImage--;
            displayImage(currentImage);
            if (currentImage == 0) {
                disableBackButton();
            }
        }
    }

    @OnClick(R.id.btn_next)
    public void btnNextClick() {
        // In video mode the button never moves slides. It opens the survey only once it is
        // selected, that is, after the video ended or its URL request failed.
        if (elearningSurveyModel != null && !TextUtils.isEmpty(elearningSurveyModel.videoSrc)) {
            if (btn_next.isSelected()) {
                goToQuiz();
            }
            return;
        }

        // Steps forward until the last slide, and a click on the last one opens the survey. With 3
        // slides, clicks at index 0 and 1 advance and a click at index 2 calls goToQuiz.
        if (currentImage < eLearningSlideModels.size() - 1) {
            currentImage++;
            displayImage(currentImage);
            enableBackButton();
        } else {
            goToQuiz();
        }
    }

    private void goToQuiz() {
        // Passes this fragment as the listener, so the result comes back through requestSuccess
        // and hideWaiting.
        CustomRequest.openSurvey(activity, elearningSurveyModel.surveyid, "0", ELearningFragment.this);
    }

    private void displayImage(int position) {
        // An out-of-range position skips loading but still updates the counter; with an empty list
        // the counter reads "1/0".
        if (position < eLearningSlideModels.size()) {
            ElearningSlideModel slideDataObj = (ElearningSlideModel) eLearningSlideModels.get(position);

            // Glide ties the load to this fragment's lifecycle and scales the image to fit inside
            // iv_slide.
            Glide.with(this)
                    .load(slideDataObj.content_url)
                    .fitCenter()
                    .into(iv_slide);

        }

        num = position + 1 + "/" + totalImages;
        tv_slide_order.setText(num);
        tv_pager_slide_order.setText(num);
    }

    private void disableBackButton() {
        // Selected plus non-clickable marks the back button as off, and enableBackButton reverses
        // both.
        btn_pre.setSelected(true);
        btn_pre.setClickable(false);
    }

    private void enableBackButton() {
        btn_pre.setSelected(false);
        btn_pre.setClickable(true);
    }

    private void enableNextButton(boolean enable){
        // Unlike the back button, btn_next uses selected to mean enabled, and btnNextClick checks
        // that flag in video mode.
        btn_next.setSelected(enable);
        btn_next.setClickable(enable);
    }

    @Override
    public void hideWaiting() {
        ((ElearningActivity) activity).hideWaiting();
    }

    @Override
    public void requestSuccess(JSONObject resultObject) {
        ((ElearningActivity) activity).requestSuccess(resultObject);
    }

    @OnClick(R.id.iv_full_image)
    public void ivFullImageClicked() {
        iv_full_image.setVisibility(View.GONE);
    }

    public void ivSlideClicked() {
        // Hides the slide view and shows the full-screen pager at the current slide;
        // setOrientation calls this when the device turns to landscape.
        rl_container.setVisibility(View.GONE);
        rl_pager.setVisibility(View.VISIBLE);
        pager.setCurrentItem(currentImage);
    }

    @OnClick(R.id.iv_close_pager)
    public void ivClosePagerClicked() {
        rl_container.setVisibility(View.VISIBLE);
        rl_pager.setVisibility(View.GONE);
        // Requests portrait, so closing the pager while in landscape also turns the screen back.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
