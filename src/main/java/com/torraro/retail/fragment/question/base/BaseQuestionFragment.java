/*
 * Base Android fragment for one survey question screen: it finds the question model, binds the
 * views shared by every question type, renders the title, descriptions, images and an optional
 * video, and keeps the answer area locked until a required watch time is reached. The host must be
 * a SurveyQuestionActivity; onAttach stores it, onCreate or initData loads the model, onCreateView
 * builds the screen, and onActivityCreated starts the video. Subclasses build answers in
 * checkAndSubmitResponse, fill their widgets in initDataQuestion and report edits through
 * isAnswerChanged. postAnswerQuestion sends answers with shared form fields and routes each server
 * outcome: a confirmation prompt, SMS verification, a contradiction, moving on, or falling back to
 * the offline flow in getContradictionMessage.
 */
package com.torraro.retail.fragment.question.base;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterQuestionIndicator;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.dialog.AddNoteDialog;
import com.torraro.retail.dialog.AddNotePhotoOnlyDialog;
import com.torraro.retail.dialog.DynamicDescriptionDialog;
import com.torraro.retail.dialog.SearchQuestionDialog;
import com.torraro.retail.fragment.question.base.util.VideoControllerView;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.WebViewLocaleHelper;
import com.torraro.retail.interfaces.ContradictionCallBack;
import com.torraro.retail.interfaces.DialogInterface;
import com.torraro.retail.interfaces.EnableViewCallback;
import com.torraro.retail.interfaces.ICheckPhoneNumber;
import com.torraro.retail.interfaces.IOnItemClick;
import com.torraro.retail.interfaces.ISaveDataListener;
import com.torraro.retail.interfaces.MultipleQuestionCallback;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.models.NoteModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.PostConfirmationObject;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.VideoType;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.models.reward.BaseVoucher;
import com.torraro.retail.models.verifysms.SendVerificationSMSResponse;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.models.verifysms.VerifySMSOfflineResponse;
import com.torraro.retail.qandmev2.models.ConfirmationButton;
import com.torraro.retail.qandmev2.models.ConfirmationObject;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.ImageStorage;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.PhotoAttachmentView;
import com.torraro.retail.view.TextViewHTML;
import com.torraro.retail.view.VideoAttachmentView;
import com.bumptech.glide.Glide;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.brilevik.view.utils.CalendarUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Abstract base for all question fragments. It is also the click, contradiction, save and
 * enable-view callback for its own views, dialogs and video attachment, so these flows all come
 * back into the same instance and share its model and flags.
 */
@SuppressLint("DefaultLocale")
abstract public class BaseQuestionFragment extends Fragment implements View.OnClickListener, ContradictionCallBack, ISaveDataListener, EnableViewCallback {
    /**
     * Key used twice: as the outgoing form field in addTokenPanelProductDB and as the response
     * field read by getTokenPanelProductDB, so the token round-trips through DataSingletonHelper
     * between requests.
     */
    public static String TOKEN_PANEL_PRODUCT_BD = "token_panel_product_db";
    /**
     * Response field checked by isVerifySMS; only the string value "1" sends postSuccess into the
     * SMS verification UI.
     */
    public static String VERIFY_VIA_SMS = "verify_via_sms";

    protected static final String TAG = BaseQuestionFragment.class.getSimpleName();
    /**
     * Window for the sale-out date picker, parsed as yyyy-MM-dd only when pastDateLimit is "1";
     * subclasses assign these values.
     */
    protected String start_date;
    protected String end_date;
    /**
     * Passed on to the activity by goNextQuestion with every navigation.
     */
    protected String expected_delivery_date;
    /**
     * Set in onAttach by casting the context; almost every network callback and dialog goes
     * through it.
     */
    public SurveyQuestionActivity questionActivity;

    /**
     * Builds the visible question prefix, e.g. index 3 gives "Q3. ", which setQuestionName puts
     * before the question text.
     */
    public static String questionIndex(int index) {
        return "Q" + index + ". ";
    }

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the same inflated tree
     * instead of inflating again.
     */
    protected View rootView;
    protected Context mContext;
    protected LinearLayout mBoxQuestion;
    protected TextView mBtnGoPrevious, mBtnGoNext;
    /**
     * The question shown by this fragment, set by setmQuestionModel, onCreate or initData; most
     * methods dereference it without a null check, so it has to be set before onCreateView runs.
     */
    protected QuestionModel mQuestionModel;

    @BindView(R.id.sv_full_base_question)
    @Nullable
    protected NestedScrollView rootScrollView;

    @BindView(R.id.tv_description)
    @Nullable
    HtmlTextView tvDescription;

    @BindView(R.id.iv_instruction)
    @Nullable
    ImageView iv_instruction;

    @BindView(R.id.iv_dynamic_description)
    @Nullable
    ImageView ivDynamicDescription;

    @BindView(R.id.fl_close)
    @Nullable
    FrameLayout flClose;

    @BindView(R.id.ll_reward)
    @Nullable
    protected LinearLayout llSaleOutDate;

    @BindView(R.id.tv_sale_out_date)
    @Nullable
    protected TextView tvSaleOutDate;

    @BindView(R.id.video_container)
    @Nullable
    public LinearLayout video_container;

    @BindView(R.id.ll_tag_filter)
    @Nullable
    public LinearLayout llTagFilter;

    @BindView(R.id.tag_filter_line)
    @Nullable
    public View tagFilterLine;

    @BindView(R.id.tv_tag_filter)
    @Nullable
    public TextView tvTagFilter;

    @BindView(R.id.iv_pic_survey)
    @Nullable
    ImageView iv_pic_survey;

    @BindView(R.id.ll_video_attachment)
    @Nullable
    LinearLayout llWebViewDescription;

    @BindView(R.id.ll_description_images)
    @Nullable
    LinearLayout llDescriptionImages;

    WebView webViewDescription;

    @BindView(R.id.txt_question)
    @Nullable
    protected TextViewHTML txt_question;

    @BindView(R.id.tv_youtube_action)
    @Nullable
    public CustomTextView tv_youtube_action;

    @BindView(R.id.tv_tip)
    @Nullable
    CustomTextView tv_tip;

    @BindView(R.id.linear_attachments)
    @Nullable
    LinearLayout linearAttachments;

    @BindView(R.id.fl_content)
    @Nullable
    FrameLayout flContent;
    @Nullable
    @BindView(R.id.fl_add_note)
    protected
    FrameLayout flAddNote;
    @Nullable
    @BindView(R.id.iv_add_note)
    protected
    ImageView ivAddNote;
    @BindView(R.id.tv_add_note)
    @Nullable
    protected
    TextView tvAddNote;

    private TextView mTvNumOfQuestions;
    /**
     * Set by the host through setSingleQuestionPerPage; read by subclasses.
     */
    protected boolean isSingleQuestionPerPage;

    private RecyclerView rv_indicator;

    private View shadow_view;
    RVAdapterQuestionIndicator rvAdapterQuestionIndicator;

    /**
     * isChanged lets a subclass force answerChange to refresh the indicator once; answerChange
     * clears it again.
     */
    protected boolean isNext = false;
    /**
     * Filled by checkToHaveDescription and read by initDescription, so that method has to run
     * first.
     */
    private boolean hasShortDescription, hasLongDescriptionTest, hasLongDescriptionImages;
    protected boolean isChanged = false;
    /**
     * Holds the last sale-out date applied through updateCalendar; getPubDate formats it, and it
     * starts as the current time.
     */
    protected Calendar calendar = Calendar.getInstance();
    /**
     * Created lazily by initSelectSaleDate, the first time enableSaleOutDate turns the row on.
     */
    protected DatePickerDialog.OnDateSetListener myDateListener;
    MultipleQuestionCallback multipleQuestionCallback;
    public NoteModel noteModel;
    /**
     * Photos attached to the note; restored from the model in initAddNote and replaced by the
     * photo-only note dialog.
     */
    public List<String> photoRegardless;
    /**
     * When "1", the date listener accepts only dates inside start_date and end_date.
     */
    protected String pastDateLimit;

    /**
     * Opens the dynamic description dialog; the context must be a SurveyQuestionActivity, because
     * its fragment manager hosts the dialog.
     */
    public static void showDynamicDescription(DynamicDescription dynamicDescription, Context context) {
        FragmentManager fm = ((SurveyQuestionActivity) context).getSupportFragmentManager();
        DynamicDescriptionDialog descriptionDialog = new DynamicDescriptionDialog(dynamicDescription, CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(true));
        descriptionDialog.show(fm, DynamicDescriptionDialog.class.getSimpleName());
    }

    /**
     * Shows the dynamic description icon only when a description exists and the helper says its
     * duration is still valid; otherwise it leaves the icon's visibility as it is.
     */
    public static void initDynamicDescription(DynamicDescription dynamicDescription, ImageView ivDynamicDescription, SurveyQuestionActivity context) {
        boolean enableView = dynamicDescription != null && YesNoQuestionHelper.Companion.isValidDescriptionDuration(dynamicDescription);
        if (enableView && ivDynamicDescription != null) {
            ivDynamicDescription.setVisibility(View.VISIBLE);
            ivDynamicDescription.setOnClickListener(v -> showDynamicDescription(dynamicDescription, context));
        }
    }

    public SharedPreferences getSp() {
        return AppHelper.sp;
    }

    /**
     * Player for Vimeo, direct-link and offline videos. It is created in initVideoWithSurfaceView
     * and released and nulled in releaseVideo, so every use checks for null first.
     */
    private MediaPlayer player;
    SurfaceHolder videoHolder;

    /**
     * Connects the player to the surface whenever the surface is created again. If a watch time
     * other than "0" is set and the area has not been unlocked yet, it locks the answer area
     * again, so leaving and returning to the surface does not skip the requirement.
     */
    SurfaceHolder.Callback callBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d("Sang", "surfaceCreated isAnswerChanged " + isAnswerChanged());
            if (player != null) {
                player.setDisplay(holder);
                if (!"0".equals(mQuestionModel.video_time_watch) && !canFocusView) {
                    disableView();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * The steps run in a fixed order: bind views, find plain views, load the model (initData),
     * decide the description kinds (checkToHaveDescription), render them, then set the title. For
     * scoring questions initSectionTitle rewrites the title with a section line, and the note
     * button is shown only for scoring questions that are not photo-only.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Sang", "onCreateView savedInstanceState: " + TAG);
        if (rootView == null) {
            // Inflated with no parent, because the same view may be attached to a new container on
            // a later call.
            rootView = inflater.inflate(layoutId(), null);
        } else {
            // A view that already has a parent cannot be added to another one, so a reused
            // rootView is detached from its old container first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Binding runs on every creation; the many @Nullable fields stay null when a subclass
        // layout lacks those ids, which is why later code checks them.
        ButterKnife.bind(this, rootView);
        mContext = getActivity();
        initView(rootView);
        initData();
        checkToHaveDescription();
        initDescription();
        // Sets the plain title first; for scoring questions initSectionTitle replaces it right
        // after.
        setQuestionName(null, mQuestionModel.getName(), txt_question, mQuestionModel.index);
        initSectionTitle(mQuestionModel);
        if (isScoringQuestion(mQuestionModel)) {
            initDefaultScoring();
        }
        initAddNote(isScoringQuestion(mQuestionModel) &&
                !isPhotoOnlyQuestion(mQuestionModel));
        return rootView;
    }

    /**
     * Only single-question fragments load their model here; multi-question hosts inject it through
     * setmQuestionModel. After a restore, the model is read back from the "jsonQuestion"
     * preference; otherwise it comes from the shared singleton. Any exception is only logged and
     * leaves the model null, and initData then tries the arguments and finishes the activity if it
     * is still missing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!isMultipleQuestion() && mQuestionModel == null) {
                Log.i("Sang", "onCreate savedInstanceState: " + savedInstanceState);
                if (savedInstanceState != null) {
                    mQuestionModel = new Gson().fromJson(getSp().getString("jsonQuestion", ""), QuestionModel.class);
                } else {
                    mQuestionModel = DataSingletonHelper.getInstance().currentQuestionModel;
                }
            }
        } catch (Exception ex) {
            Log.e("Sang", "base fragment onCreate savedInstanceState Exception: " + savedInstanceState);
        }
    }

    /**
     * The close button is wired after the view exists; its visibility depends on enableCloseButton
     * having been called beforehand.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCloseButton();
    }

    /**
     * Picks the playback path from the video type. Online Vimeo links are resolved into a playable
     * URL; YouTube uses an embedded player; direct links play from the source as given. When
     * offline, each type falls back to a locally stored file: videoSrc plus ".mp4" for Vimeo,
     * videoSrc plus ".3gp" for YouTube, and the URL's file name for direct links. If no local file
     * is found, nothing is shown.
     */
    protected void addVideo() {
        Log.i("Sang", "addVideo: ");
        if (!isShowVideo()) return;
        // The surface container is hidden first; initVideoView shows it again only on the paths
        // that use the surface player.
        if (getVimeoContainer() != null)
            getVimeoContainer().setVisibility(View.GONE);
        if (isVimeo(mQuestionModel.videoType)) {
            if (AppHelper.isOnline()) {
                initVideoView();

                // Results come back to the UI thread through runOnUiThread before any view is
                // touched.
                HttpRetrofitClientBase.getInstance().executeGetVimeo(mQuestionModel.videoSrc, new BaseObserver<String>(false) {
                    @Override
                    public void onSuccess(JSONObject resultObject, String resultString) {
                        String url = AppUtils.parseVimeoUrl(resultObject);
                        if (!TextUtils.isEmpty(url))
                            questionActivity.runOnUiThread(() -> {
                                playVideo(url);
                            });
                        else {
                            // An empty parsed URL is sent into onFailure with a blank Throwable,
                            // so both failure cases share the same unlock code.
                            Throwable throwable = new Throwable();
                            onFailure(throwable, questionActivity.getString(R.string.msg_body_invalid_video_url));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String toastMessage) {
                        // On failure the area is unlocked and canFocusView set, so a broken video
                        // never blocks answering.
                        questionActivity.runOnUiThread(() -> {
                            ViewGroup viewGroup = getQuestionContainerView();
                            if (rootView.findViewById(R.id.progress_bar) != null)
                                rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            if (tv_tip != null)
                                tv_tip.setText(questionActivity.getString(R.string.msg_body_invalid_video_url));
                            AppHelper.setViewAndChildrenEnabled(true, viewGroup);
                            setAlpha(true, viewGroup);
                            canFocusView = true;
                        });
                    }
                });
            } else {
                String localPath = ImageStorage.localImagePath(mQuestionModel.videoSrc + ".mp4");
                if (!TextUtils.isEmpty(localPath)) {
                    initVideoView();
                    playVideo(localPath);
                }
            }
        } else if (isYoutube(mQuestionModel.videoType)) {
            // YouTube needs a connection and a container; otherwise it falls to the offline file
            // branch below.
            if (AppHelper.isOnline() && getYoutubeContainer() != null) {
                getYoutubeContainer().setVisibility(View.VISIBLE);
                if (tv_tip != null)
                    tv_tip.setVisibility(View.GONE);
                if (flContent != null) {
                    // The player is built in code with duration, time, seek bar and its buttons
                    // hidden. This fragment is passed as the enable callback, and the play-once
                    // flag decides whether replay is allowed.
                    youTubePlayerView = new YouTubePlayerView(getActivity());
                    youTubePlayerView.getPlayerUiController().showDuration(false);
                    youTubePlayerView.getPlayerUiController().showCurrentTime(false);
                    youTubePlayerView.getPlayerUiController().showSeekBar(false);
                    youTubePlayerView.getPlayerUiController().showYouTubeButton(false);
                    youTubePlayerView.getPlayerUiController().showFullscreenButton(false);
                    flContent.addView(youTubePlayerView);
                    videoAttachmentView = new VideoAttachmentView(questionActivity
                            , mQuestionModel.videoSrc, getQuestionContainerView()
                            , getYoutubeAction(), youTubePlayerView, this
                            , SurveyHelper.Companion.isPlayVideoOnce(mQuestionModel.videoPlayOnce));

                    // Watch-time polling starts here directly, because the YouTube path never goes
                    // through playVideo.
                    checkVideoTimeWatch();
                }
            } else {
                String localPath = ImageStorage.localImagePath(mQuestionModel.videoSrc + ".3gp");
                if (!TextUtils.isEmpty(localPath)) {
                    initVideoView();
                    playVideo(localPath);
                }
            }
        } else if (isDirectLink(mQuestionModel.videoType)) {
            if (AppHelper.isOnline()) {
                initVideoView();
                // A blank source cannot play, so the area is unlocked at once with the invalid-URL
                // message.
                if (!TextUtils.isEmpty(mQuestionModel.videoSrc))
                    questionActivity.runOnUiThread(() -> {
                        playVideo(mQuestionModel.videoSrc);
                    });
                else {
                    if (tv_tip != null)
                        tv_tip.setText(questionActivity.getString(R.string.msg_body_invalid_video_url));
                    AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
                    setAlpha(true, getQuestionContainerView());
                    canFocusView = true;
                }
            } else {
                String localPath = ImageStorage.localImagePath(AppUtils.getNameFromUrl(mQuestionModel.videoSrc));
                if (!TextUtils.isEmpty(localPath)) {
                    initVideoView();
                    playVideo(localPath);
                }
            }
        }
    }

    /**
     * The container getters can be overridden by subclasses whose layouts put the video views
     * elsewhere.
     */
    protected LinearLayout getVimeoContainer() {
        return video_container;
    }

    protected LinearLayout getYoutubeContainer() {
        return linearAttachments;
    }

    protected CustomTextView getYoutubeAction() {
        return tv_youtube_action;
    }

    /**
     * Resets the shared player so it can take a new data source, then prepares it asynchronously;
     * playback begins in the prepared listener set in initVideoWithSurfaceView. With no player it
     * returns before starting the watch timer, and every failure is only logged.
     */
    private void playVideo(String path) {
        if (TextUtils.isEmpty(path)) return;
        try {
            if (player != null) {
                player.reset();
                player.setDataSource(questionActivity, Uri.parse(path));
                player.prepareAsync();
            } else {
                return;
            }
            checkVideoTimeWatch();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "AudioTrackUrl seems to be incorrectly formatted", e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "MediaPlayer is in an illegal state", e);
        } catch (IOException e) {
            Log.e(TAG, "MediaPlayer failed due to exception", e);
        } catch (Exception e) {
            Log.e(TAG, "MediaPlayer failed due to exception", e);
        }
    }

    /**
     * Polling timer for the watch-time rule, created by checkVideoTimeWatch and cleared by
     * resetMediaTimer.
     */
    private Timer timer;

    /**
     * An empty watch time or "0" means no requirement. Otherwise a task runs every second from the
     * start, and each tick checks both players on the UI thread.
     */
    private void checkVideoTimeWatch() {
        if (TextUtils.isEmpty(mQuestionModel.video_time_watch) || mQuestionModel.video_time_watch.equals("0"))
            return;

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (questionActivity != null) {
                    questionActivity.runOnUiThread(() -> {
                        forMediaPlayer();
                        forYoutubePlayer();
                    });
                }
            }
        };
        timer.scheduleAtFixedRate(task, 0, 1000);
    }

    /**
     * With video_time_watch "10", the area unlocks when getCurrentPosition()/1000 is above 10,
     * which first happens at 11000 ms; polling then stops. If playback has started and is no
     * longer playing, polling stops without unlocking, and the completion listener unlocks
     * instead.
     */
    private void forMediaPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                if (Integer.parseInt(mQuestionModel.video_time_watch) > 0 &&
                        Integer.parseInt(mQuestionModel.video_time_watch) < player.getCurrentPosition() / 1000) {
                    ViewGroup viewGroup = getQuestionContainerView();
                    AppHelper.setViewAndChildrenEnabled(true, viewGroup);
                    setAlpha(true, viewGroup);
                    canFocusView = true;
                    resetMediaTimer();
                }
            } else {
                if (player.getCurrentPosition() > 0) {
                    resetMediaTimer();
                }
            }
        }
    }

    /**
     * Same rule as the surface player but for the embedded YouTube view, using its currentSecond.
     * Any exception, such as a watch time that is not a number, is only logged, and polling goes
     * on.
     */
    private void forYoutubePlayer() {
        if (videoAttachmentView != null) {
            try {
                if (videoAttachmentView.isPlaying) {
                    if (Integer.parseInt(mQuestionModel.video_time_watch) > 0 &&
                            Integer.parseInt(mQuestionModel.video_time_watch) < videoAttachmentView.currentSecond) {
                        ViewGroup viewGroup = getQuestionContainerView();
                        AppHelper.setViewAndChildrenEnabled(true, viewGroup);
                        setAlpha(true, viewGroup);
                        canFocusView = true;
                        resetMediaTimer();
                    }
                } else {
                    if (videoAttachmentView.currentSecond > 0)
                        resetMediaTimer();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
            }
        }
    }

    /**
     * Cancels, purges and drops the timer; the null check makes repeated calls, as from
     * onDestroyView, harmless.
     */
    private void resetMediaTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    /**
     * Switches the layout to the surface player: it hides the YouTube container and shows the tip
     * text and the surface container.
     */
    private void initVideoView() {
        if (getYoutubeContainer() != null)
            getYoutubeContainer().setVisibility(View.GONE);
        if (tv_tip != null)
            tv_tip.setVisibility(View.VISIBLE);
        if (getVimeoContainer() != null)
            getVimeoContainer().setVisibility(View.VISIBLE);
        initVideoWithSurfaceView();
    }

    /**
     * Needs rootView and reuses an existing player. The completion listener shows the watched
     * message, makes Next clickable and unlocks the area. Tapping the surface shows the controller
     * unless the video may play only once.
     */
    private void initVideoWithSurfaceView() {
        if (rootView == null) return;
        SurfaceView videoSurface = rootView.findViewById(R.id.videoSurface);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        videoHolder = videoSurface.getHolder();
        if (player == null)
            player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            if (getYoutubeContainer() != null)
                getYoutubeContainer().setVisibility(View.GONE);
            if (tv_tip != null)
                tv_tip.setText(questionActivity.getString(R.string.msg_wathing_completed));
            if (mBtnGoNext != null)
                mBtnGoNext.setClickable(true);
            ViewGroup viewGroup = getQuestionContainerView();
            AppHelper.setViewAndChildrenEnabled(true, viewGroup);
            setAlpha(true, viewGroup);
            canFocusView = true;
        });
        videoHolder.addCallback(callBack);
        VideoControllerView controller = new VideoControllerView(questionActivity);
        videoSurface.setOnClickListener(v -> {
            if (!SurveyHelper.Companion.isPlayVideoOnce(mQuestionModel.videoPlayOnce)) {
                controller.show();
            }
        });

        // Adapter the controller uses to drive the player. It reports buffering as 0 and refuses
        // seeking in both directions, so only play and pause are offered.
        VideoControllerView.MediaPlayerControl playerControl = new VideoControllerView.MediaPlayerControl() {
            @Override
            public void start() {
                Log.d("Sang", "MediaPlayerControl start");
                if (player != null)
                    player.start();
            }

            @Override
            public void pause() {
                if (player != null)
                    player.pause();
            }

            @Override
            public int getDuration() {
                if (player != null)
                    return player.getDuration();
                return 0;
            }

            @Override
            public int getCurrentPosition() {
                if (player != null)
                    return player.getCurrentPosition();
                return 0;
            }

            @Override
            public void seekTo(int i) {
                if (player != null)
                    player.seekTo(i);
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
            // Once prepared, the controller is attached to the surface container, playback starts
            // and the spinner hides. Unless the watch time is exactly "0", the answer area is
            // locked until the rule is met.
            player.setOnPreparedListener(mp -> {
                controller.setMediaPlayer(playerControl);
                controller.setAnchorView((ViewGroup) rootView.findViewById(R.id.videoSurfaceContainer));
                player.start();
                progressBar.setVisibility(View.GONE);
                if (!"0".equals(mQuestionModel.video_time_watch)) {
                    disableView();
                }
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
     * Question type "31" shows its description in a WebView; the other types use the dynamic
     * description icon and, for long text, the HTML text view. Images follow in the same
     * container: description images when the long-description rule allows them, and then
     * questionImgs for every type except the click-map one. The instruction icon shows only for
     * short descriptions.
     */
    protected void initDescription() {
        if (isDescriptionQuestion() && llWebViewDescription != null) {
            // Applied before the WebView is created, since creating a WebView can reset the app
            // locale to the system default.
            avoidWebviewResetLocaleToDefault();
            llWebViewDescription.setVisibility(View.VISIBLE);
            webViewDescription = new WebView(questionActivity);

            webViewDescription.getSettings().setJavaScriptEnabled(true);
            webViewDescription.getSettings().setBuiltInZoomControls(true);
            webViewDescription.getSettings().setLoadWithOverviewMode(true);
            webViewDescription.getSettings().setUseWideViewPort(false);

            // The description is loaded as inline HTML with no base URL.
            webViewDescription.loadDataWithBaseURL(null, mQuestionModel.description, "text/html", "UTF-8", null);
            llWebViewDescription.addView(webViewDescription);

        } else {
            initDynamicDescription(mQuestionModel.dynamicDescription, ivDynamicDescription, questionActivity);
            if (tvDescription != null) {
                if (hasLongDescriptionTest) {
                    tvDescription.setHtml(mQuestionModel.description);
                    tvDescription.setVisibility(View.VISIBLE);
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
            }
        }

        if (llDescriptionImages != null) {
            if (hasLongDescriptionImages) {

                llDescriptionImages.setVisibility(View.VISIBLE);
                // The attachment view receives the image list and is told to hide its tip text.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideTextTip", true);
                bundle.putStringArrayList("images", mQuestionModel.description_images);
                PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity
                        , null, bundle);
                llDescriptionImages.addView(photoAttachmentView.getView());

            } else {
                llDescriptionImages.setVisibility(View.GONE);
            }
        }

        if (mQuestionModel != null && mQuestionModel.questionImgs != null && !TextUtils.isEmpty(mQuestionModel.questionImgs) && !isClickMapQuestion()) {
            llDescriptionImages.setVisibility(View.VISIBLE);
            PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity
                    , mQuestionModel.questionImgs, null);
            llDescriptionImages.addView(photoAttachmentView.getView());

        }

        if (iv_instruction != null) {
            // A short description is not rendered inline; it is shown only through this icon's
            // dialog.
            if (hasShortDescription) {
                iv_instruction.setVisibility(View.VISIBLE);
            } else {
                iv_instruction.setVisibility(View.GONE);
            }
        }
    }

    @Optional
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        if (isMultiClicked()) return;
        if (mQuestionModel != null && mQuestionModel.description != null && mQuestionModel.description.trim().length() > 0) {
            DialogUtils.showAlertDialogOneButton(questionActivity, mQuestionModel.description, null, true);
        }
    }

    /**
     * Sorts the description into short (shown behind the icon) or long (shown inline).
     * description_flg "1" or null makes it long, any other value short: "0" gives short, null
     * gives long. Images count only with flag "1" and a non-empty list.
     */
    protected void checkToHaveDescription() {
        if (mQuestionModel != null) {
            if (mQuestionModel.description != null && mQuestionModel.description.trim().length() > 0) {
                if (mQuestionModel.description_flg != null && !mQuestionModel.description_flg.equals("1")) {
                    hasShortDescription = true;
                } else {
                    hasLongDescriptionTest = true;
                }
            } else {
                hasShortDescription = false;
                hasLongDescriptionTest = false;
            }
            if (mQuestionModel.description_flg != null && mQuestionModel.description_flg.equals("1") && mQuestionModel.description_images != null && mQuestionModel.description_images.size() > 0) {
                hasLongDescriptionImages = true;
            } else {
                hasLongDescriptionImages = false;
            }
        }
    }

    /**
     * Finds the plain views. Previous is hidden in show-answer mode, and both navigation buttons
     * route to onClick. The task image loads through Glide when online and from local storage
     * otherwise, and the search icon's visibility is decided last.
     */
    private void initView(View rootView) {
        mBoxQuestion = rootView.findViewById(R.id.box_question);
        mBtnGoPrevious = (TextView) rootView.findViewById(R.id.btn_go_previous);
        pb_index_indicator = rootView.findViewById(R.id.pb_index_indicator);
        if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
            mBtnGoPrevious.setVisibility(View.INVISIBLE);
        }

        mBtnGoPrevious = (TextView) rootView.findViewById(R.id.btn_go_previous);
        mBtnGoNext = (TextView) rootView.findViewById(R.id.btn_go_next);
        mTvNumOfQuestions = (TextView) rootView.findViewById(R.id.tv_number_of_questions);

        if (mBtnGoPrevious != null) {
            mBtnGoPrevious.setOnClickListener(this);
        }
        // set next click listener
        if (mBtnGoNext != null)
            mBtnGoNext.setOnClickListener(this);

        rv_indicator = rootView.findViewById(R.id.rv_indicator);
        shadow_view = rootView.findViewById(R.id.shadow_view);
        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null) {
            if (AppHelper.isOnline()) {
                Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
            } else {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, false);
            }
        }

        checkToEnableSearchQuestion();
    }

    /**
     * Plain Gson without exclusions, used by saveToDatabase for the stored answer copy.
     */
    protected Gson gson = new Gson();

    /**
     * Falls back to the serialized "question_model" bytes in the arguments. With no model at all
     * the activity is finished, since nothing can render. Index 3 of 10 shows "3 / 10", with the
     * bar at 3 of 10, before the subclass fills its widgets. Exceptions are logged, and the
     * indicator setup below still runs.
     */
    private void initData() {
        try {
            if (mQuestionModel == null) {
                if (getArguments() != null) {
                    byte[] questionModel = getArguments().getByteArray("question_model");
                    mQuestionModel = (QuestionModel) GeneralHelper.bytes2Object(questionModel);
                }
            }

            if (mQuestionModel == null) {
                questionActivity.finish();
                return;
            }
            int index = mQuestionModel.index;
            int totalQuestion = mQuestionModel.totalquestion;

            // set total number of questions
            if (mTvNumOfQuestions != null)
                mTvNumOfQuestions.setText(index + " / " + totalQuestion);
            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(totalQuestion);
                pb_index_indicator.setProgress(index);
            }
            initDataQuestion();
        } catch (Exception e) {
            Log.e(TAG, "init data failed:" + e.getMessage());
        }

        if (rv_indicator != null) {
            // jump_display "0" hides the indicator list; any other value or null keeps it visible.
            boolean isJump = DataSingletonHelper.getInstance().jump_display != null &&
                    DataSingletonHelper.getInstance().jump_display.equals("0");
            disableZoomButtons(isJump);
            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }
    }

    /**
     * Builds the horizontal indicator from the activity's question list and answered jump list.
     * Indexes are 1-based, so index 3 scrolls to position 2, while index 0 stays at 0. Errors are
     * only logged.
     */
    protected void setQuestionIndicatorData(QuestionModel mQuestionModel, RecyclerView recyclerView) {
        try {
            Log.e(TAG, "mQuestionModel.totalquestion: " + mQuestionModel.totalquestion + "' + mQuestionModel.index: " + mQuestionModel.index);

            rvAdapterQuestionIndicator = new RVAdapterQuestionIndicator(questionActivity
                    , mQuestionModel.totalquestion, mQuestionModel.index, questionActivity.arrTaskQuestionModel);
            rvAdapterQuestionIndicator.setAnswerQuestion(questionActivity.jump_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(rvAdapterQuestionIndicator);
            if (mQuestionModel.index > 0) {
                recyclerView.scrollToPosition(mQuestionModel.index - 1);
            } else {
                recyclerView.scrollToPosition(mQuestionModel.index);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    /**
     * Both buttons first pass the multi-click guard and close the keyboard; Next asks the subclass
     * to validate and submit with clickable handling on.
     */
    @Override
    public void onClick(View v) {
        if (isMultiClicked()) return;
        AppHelper.hideKeyboard(questionActivity);
        switch (v.getId()) {
            case R.id.btn_go_next:
                checkAndSubmitResponse(true);
                break;
            case R.id.btn_go_previous:
                goBackQuestion();
                break;
        }
    }

    /**
     * A changed answer sets "remove_following_answer" so the activity drops the answers after this
     * one; the video is released after navigation.
     */
    public void goBackQuestion() {
        if (isAnswerChanged()) {
            getSp().edit().putBoolean("remove_following_answer", true).apply();
        }
        questionActivity.goBackQuestion();
        releaseVideo();
    }

    /**
     * The video starts here, after the view exists. On a restore the area is unlocked straight
     * away, and Next is made clickable in every case.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Sang", "onActivityCreated: " + savedInstanceState);

        addVideo();
        if (savedInstanceState != null) {
            AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
            setAlpha(true, getQuestionContainerView());
        }
        if (mBtnGoNext != null)
            mBtnGoNext.setClickable(true);

    }

    /**
     * Stops, releases and drops the player, then unlocks the area and removes the surface callback
     * so a later surfaceCreated does not lock it again. Exceptions, such as stopping a player that
     * was never prepared, are logged.
     */
    private void releaseVideo() {
        Log.d("Sang", "releaseVideo: " + player);

        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
                setAlpha(true, getQuestionContainerView());
                canFocusView = true;
                if (videoHolder != null && callBack != null)
                    videoHolder.removeCallback(callBack);
            }
        } catch (Exception e) {
            Log.d("Sang", "releaseVideo Exception: " + e);
        }

    }

    /**
     * Players and timer are released before the views go away, so no tick or callback touches them
     * afterwards.
     */
    @Override
    public void onDestroyView() {
        releaseYoutube();
        releaseVideo();
        resetMediaTimer();
        super.onDestroyView();
    }

    /**
     * Subclasses validate the input and build the answer; the Next button passes true.
     */
    public abstract PostAnswerModel checkAndSubmitResponse(boolean isSetClickable);

    protected abstract void initDataQuestion();

    /**
     * The default serializer drops the "unAnswer" and "userAnswerAll" fields from the answer
     * models sent to the server.
     */
    protected Gson getGSonBuilder() {
        return getGSonBuilder(new String[]{"unAnswer", "userAnswerAll"});
    }

    /**
     * Sends one answer. The form carries the JSON in "params", the panel token, the SMS fields,
     * real_task_id and a store id. The observer then handles four outcomes: a failure, which may
     * offer offline mode; a confirmation prompt; success; and phone verification. The request is
     * marked as offline-capable.
     */
    protected void postAnswerQuestion(final PostAnswerModel postAnswerModel) {

        if (isAddedActivity())
            questionActivity.showWaiting();

        String orderQuestion = mQuestionModel.order_random_question;

        // The random question order is written into the model before serialization so that it is
        // part of "params".
        if (orderQuestion != null) {
            SurveyHelper.Companion.addOrderRandomQuestion(postAnswerModel, orderQuestion);
        }

        String jsonString = getGSonBuilder().toJson(postAnswerModel);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("params", jsonString);
        addTokenPanelProductDB(postParam);
        addVerifySMS(postParam, postAnswerModel);
        postParam.put("real_task_id", AppHelper.sp.getString("real_task_id", ""));
        String selectedStore = AppHelper.sp.getString("curStoreLocationId", "");
        // The current store id wins; when it is empty the stored fallback id is sent instead.
        postParam.put("storelocationid", TextUtils.isEmpty(selectedStore) ? AppHelper.sp.getString("kaoStoreLocationId", "") : selectedStore);

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String toastMessage) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    // Only a failure whose message is exactly "ERROR" opens the upload-failure
                    // popup; any other failure only removes the spinner.
                    if ("ERROR".equals(e.getMessage())) {
                        questionActivity.runOnUiThread(() -> showPopupUploadFailure(postAnswerModel, toastMessage));
                    }
                }
            }

            // Dispatches on button count. None shows the message; one resubmits with its value on
            // confirm; with two, the first is negative and the second positive; with three or
            // more, the first three become negative, positive and neutral, and the rest are
            // ignored. Each choice goes through callPostAnswerWithConfirmParams, which ignores
            // empty values.
            @Override
            protected void onConfirmation(ConfirmationObject confirmationObject) {
                questionActivity.hideWaiting();
                if (confirmationObject != null) {
                    String title = confirmationObject.getMessage();
                    List<ConfirmationButton> buttons = confirmationObject.getButtons();
                    if (buttons.size() == 0) {
                        showDialogMessage(title);
                    } else if (buttons.size() == 1) {
                        showDialogMessage(title, buttons.get(0).getName(), new DialogInterface() {
                            @Override
                            public void onConfirm() {
                                String value = buttons.get(0).getValue();
                                if (value != null && !value.isEmpty()) {
                                    callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
                                }
                            }
                        });
                    } else if (buttons.size() == 2) {
                        ConfirmationButton negative = buttons.get(0);
                        ConfirmationButton positive = buttons.get(1);
                        new BaseWhiteDialog(null, title, positive.getName(), negative.getName(), true, dialog -> {
                            callPostAnswerWithConfirmParams(postAnswerModel, positive.getValue(), confirmationObject);
                            return null;
                        }, dialog -> {
                            callPostAnswerWithConfirmParams(postAnswerModel, negative.getValue(), confirmationObject);
                            return null;
                        }).show(getChildFragmentManager(), "BaseWhiteDialog");
                    } else {
                        questionActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConfirmationButton negative = buttons.get(0);
                                ConfirmationButton positive = buttons.get(1);
                                ConfirmationButton neutral = buttons.get(2);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(questionActivity);
                                builder.setMessage(Html.fromHtml(title));
                                builder.setPositiveButton(positive.getName(),
                                        (dialog, which) -> callPostAnswerWithConfirmParams(postAnswerModel, positive.getValue(), confirmationObject));
                                builder.setNeutralButton(neutral.getName(),
                                        (dialog, which) -> callPostAnswerWithConfirmParams(postAnswerModel, neutral.getValue(), confirmationObject));
                                builder.setNegativeButton(negative.getName(),
                                        (dialog, which) -> callPostAnswerWithConfirmParams(postAnswerModel, negative.getValue(), confirmationObject));
                                builder.create().show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject resultObject, String resultString) {
                // postSuccess runs on the UI thread, and only while the fragment can still use its
                // activity.
                if (isAddedActivity())
                    questionActivity.runOnUiThread(() -> {
                        postSuccess(resultObject, postAnswerModel);
                    });
            }

            // The server asked for phone verification during the post; the subclass hook shows the
            // SMS UI.
            @Override
            protected void onVerifyPhoneNumber(VerifySMSModel verifySMSModel) {
                questionActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionActivity.hideWaiting();
                        showVerifySMS(verifySMSModel);
                    }
                });
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/PostAnswer", postParam, baseObserver);
    }

    /**
     * Offers to go offline after the answer upload failed. Choosing it, or having no connection at
     * all, switches the survey to offline mode and hands the same answer to the offline flow, so it
     * is kept locally instead of lost.
     */
    protected void showPopupUploadFailure(PostAnswerModel postAnswerModel, String message) {
        if (!isAddedActivity()) {
            return;
        }
        if (!AppHelper.hasInternetConnection()) {
            questionActivity.setIsDoingTaskOffline(true);
            getContradictionMessage(mQuestionModel, postAnswerModel);
            return;
        }
        AppUtils.showPopupCallApiFailure(questionActivity, message, (dialog, which) -> {
            dialog.dismiss();
            questionActivity.setIsDoingTaskOffline(true);
            getContradictionMessage(mQuestionModel, postAnswerModel);
        });
    }

    /**
     * Asks the server to send an SMS code to the phone stored in the answer content, and requires
     * a connection. The "resend" field is sent only when it is "1". On success the response is
     * turned into the verify UI through sendVerificationOfflineSuccess.
     */
    protected void sendVerificationCodeForOffline(final PostAnswerModel postAnswerModel) {
        if (!AppHelper.hasInternetConnection()) {
            showDialogMessage(getResources().getString(R.string.not_both_data_storage_off));
            return;
        }

        if (isAddedActivity())
            questionActivity.showWaiting();

        Map<String, String> postParam = new HashMap<>();
        postParam.put("digit", "4");
        postParam.put("survey_id", postAnswerModel.surveyid);

        postParam.put("question_id", postAnswerModel.questions.questionid);
        postParam.put("phone", postAnswerModel.questions.content);
        if (postAnswerModel.questions.resend != null && postAnswerModel.questions.resend.equals("1"))
            postParam.put("resend", postAnswerModel.questions.resend);
        addTokenPanelProductDB(postParam);
        postParam.put("real_task_id", AppHelper.sp.getString("real_task_id", ""));
        String selectedStore = AppHelper.sp.getString("curStoreLocationId", "");
        postParam.put("storelocationid", TextUtils.isEmpty(selectedStore) ? AppHelper.sp.getString("kaoStoreLocationId", "") : selectedStore);
        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String toastMessage) {
                if (isAddedActivity())
                    questionActivity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject resultObject, String resultString) {
                if (isAddedActivity())
                    questionActivity.runOnUiThread(() -> {
                        sendVerificationOfflineSuccess(resultObject, postAnswerModel);
                    });
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/SendVerificationCode", postParam, baseObserver);
    }


    /**
     * Checks a typed SMS code with the server, and requires a connection. task_id repeats
     * real_task_id only when that is non-empty, and the voucher and price ids go as a JSON
     * "params" entry when either is present. The parsed result goes to the onVerifyOfflineSuccess
     * hook.
     */
    protected void verifyCodeForOffline(final PostAnswerModel postAnswerModel) {

        if (!AppHelper.hasInternetConnection()) {
            showDialogMessage(getResources().getString(R.string.not_both_data_storage_off));
            return;
        }

        if (isAddedActivity())
            questionActivity.showWaiting();

        Map<String, String> postParam = new HashMap<>();
        postParam.put("id", postAnswerModel.questions.id);
        postParam.put("question_id", postAnswerModel.questions.questionid);
        postParam.put("code", postAnswerModel.questions.sms_code);
        addTokenPanelProductDB(postParam);
        String real_task_id = AppHelper.sp.getString("real_task_id", "");
        postParam.put("real_task_id", real_task_id);
        if (real_task_id != null && !real_task_id.isEmpty())
            postParam.put("task_id", real_task_id);
        String selectedStore = AppHelper.sp.getString("curStoreLocationId", "");
        postParam.put("storelocationid", TextUtils.isEmpty(selectedStore) ? AppHelper.sp.getString("kaoStoreLocationId", "") : selectedStore);
        String voucherId = postAnswerModel.questions.voucherId;
        String priceId = postAnswerModel.questions.priceId;
        if (voucherId != null || priceId != null) {
            BaseVoucher baseVoucher = new BaseVoucher(voucherId, priceId);
            postParam.put("params", new Gson().toJson(baseVoucher));
        }

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String toastMessage) {
                if (isAddedActivity())
                    questionActivity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject resultObject, String resultString) {
                if (isAddedActivity())
                    questionActivity.runOnUiThread(() -> {
                        questionActivity.hideWaiting();
                        VerifySMSOfflineResponse resultResponse = new Gson().fromJson(resultString, VerifySMSOfflineResponse.class);
                        onVerifyOfflineSuccess(resultResponse, postAnswerModel);
                    });
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/VerifyCode", postParam, baseObserver);
    }

    /**
     * Empty by default; subclasses that verify codes override it to act on the result.
     */
    protected void onVerifyOfflineSuccess(VerifySMSOfflineResponse resultResponse, PostAnswerModel postAnswerModel) {

    }

    /**
     * Empty by default; subclasses override it to show their SMS verification UI for the
     * server-provided model.
     */
    protected void showVerifySMS(VerifySMSModel verifySMSModel) {

    }

    /**
     * The cast makes any host other than SurveyQuestionActivity fail here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        questionActivity = (SurveyQuestionActivity) context;
    }


    /**
     * A verify_via_sms of "1" opens the SMS UI and stops there. Otherwise a response with both
     * "is_show_message" and "msg" shows the message first and moves on only after confirmation;
     * any other response moves on at once.
     */
    private void postSuccess(JSONObject resultObject, PostAnswerModel postAnswerModel) {
        if (questionActivity != null) {
            questionActivity.hideWaiting();
            if (isVerifySMS(resultObject)) {
                VerifySMSModel verifySMSModel = new Gson().fromJson(resultObject.toString(), VerifySMSModel.class);
                if (verifySMSModel != null) {
                    showVerifySMS(verifySMSModel);
                    return;
                }
            }
            if (resultObject.has("is_show_message") && resultObject.has("msg")) {
                showDialogMessage(resultObject, postAnswerModel);
            } else {
                goNextStep(resultObject, postAnswerModel);
            }
        }
    }

    /**
     * Reads the nested verification model from the send-code response and opens the SMS UI only
     * when both levels parsed to non-null.
     */
    private void sendVerificationOfflineSuccess(JSONObject resultObject, PostAnswerModel postAnswerModel) {
        if (questionActivity != null) {
            questionActivity.hideWaiting();
            SendVerificationSMSResponse responseSMS = new Gson().fromJson(resultObject.toString(), SendVerificationSMSResponse.class);
            if (responseSMS != null) {
                VerifySMSModel verifySMSModel = responseSMS.getVerifySMSModel();
                if (verifySMSModel != null) {
                    showVerifySMS(verifySMSModel);
                }
            }
        }
    }

    /**
     * Navigation waits inside the dialog's confirm callback, so the user has to acknowledge the
     * server message before goNextStep runs.
     */
    private void showDialogMessage(JSONObject resultObject, PostAnswerModel postAnswerModel) {
        try {
            String msg = resultObject.getString("msg");
            new BaseWhiteDialog(null, msg, null, null, false, dialog -> {
                goNextStep(resultObject, postAnswerModel);
                return null;
            }, null).show(getChildFragmentManager(), "BaseWhiteDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A result of "1005" means the server still reports a contradiction, so the alert is shown
     * with the server's content and skip flag. Otherwise the survey moves on: repeat tasks take
     * the end-of-survey decision from the response, others from the local model. In both cases a
     * new panel token in the response is stored.
     */
    private void goNextStep(JSONObject resultObject, PostAnswerModel postAnswerModel) {
        //has still contradiction & conditional jump
        if (resultObject.optString("result").equals(String.valueOf(1005))) {
            questionActivity.showContradictionAlert(postAnswerModel, resultObject.optString("contradiction_content"), this
                    , resultObject.optString("skip_contradiction"));
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, resultObject
                    , SurveyHelper.Companion.isRepeatTask(questionActivity.repeatId)
                            ? SurveyHelper.Companion.isEndSurveyFromAPI(resultObject) : isEndSurvey(), null);
        }

        getTokenPanelProductDB(resultObject);
    }

    /**
     * The fragment counts as usable while attached, or while the activity shows several questions
     * at once, even if this fragment is not added.
     */
    protected boolean isAddedActivity() {
        return questionActivity != null && (isAdded() || questionActivity.isMultipleQuestionAtOne());
    }

    protected boolean isEndSurvey() {
        return AppUtils.isEndSurvey(mQuestionModel);
    }

    /**
     * Empty by default; subclasses continue their own navigation. isConditionalJump is true only
     * when reached through onContinue.
     */
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isConditionalJump) {
    }

    /**
     * The decision path for moving on without the server. In online mode it continues at once.
     * Offline, delivery type "3" is blocked with a notice. Otherwise a local contradiction check
     * runs: action "2" shows the alert, action "3" ends the survey with jump "-1", and any other
     * action or no setting continues with the contradiction marked. With no contradiction it
     * continues normally.
     */
    protected void getContradictionMessage(QuestionModel questionModel, PostAnswerModel postAnswerModel) {
        if (questionModel != null && postAnswerModel != null) {

            if (isAnswerChanged()) {
                getSp().edit().putBoolean("remove_following_answer", true).apply();
            }


            if (!isDoingTaskOffline()) {
                continueNextQuestion(postAnswerModel, false);
            } else {

                if (postAnswerModel.delivery_type != null && postAnswerModel.delivery_type.equals("3")) {
                    DialogUtils.showAlertDialogOneButton(questionActivity, getString(R.string.unable_to_proceed_notice_pass4u)
                            , null, true);
                    return;
                }

                String contradiction = questionActivity.getContradictionAlert(questionModel, postAnswerModel);
                if (contradiction != null) {
                    if (questionModel.contradictionSettingModel != null && questionModel.contradictionSettingModel.getAction() != null) {
                        if (questionModel.contradictionSettingModel.getAction().equals("2")) {
                            if (questionActivity != null) {
                                questionActivity.showContradictionAlert(postAnswerModel, contradiction, this
                                        , questionModel.contradictionSettingModel.skipContradiction);
                            }
                        } else if (questionModel.contradictionSettingModel.getAction().equals("3")) {
                            goNextQuestion(postAnswerModel, questionModel.index, null, true, "-1");
                        } else {//no jump
                            onContinue(postAnswerModel);
                        }
                    } else {
                        onContinue(postAnswerModel);
                    }
                } else {
                    continueNextQuestion(postAnswerModel, false);
                }
            }
        }
    }

    /**
     * Marks the answer as contradicting and continues with the conditional-jump flag set.
     */
    @Override
    public void onContinue(PostAnswerModel postAnswerModel) {
        postAnswerModel.questions.is_contradiction = "1";
        continueNextQuestion(postAnswerModel, true);
    }

    /**
     * Empty by default; subclasses persist their current input here.
     */
    @Override
    public void saveData() {

    }

    /**
     * Returns whether the answer changed; a changed answer also sets "remove_following_answer".
     * The subclass save runs in both cases.
     */
    @Override
    public boolean saveData(Bundle outBundle) {
        if (isAnswerChanged()) {
            getSp().edit().putBoolean("remove_following_answer", true).apply();
            saveData();
            return true;
        } else {
            saveData();
            return false;
        }
    }

    /**
     * Rebuilds the indicator from the activity's current question list so answered states show.
     */
    public void refreshIndicator() {
        if (rvAdapterQuestionIndicator != null) {
            rvAdapterQuestionIndicator.setData(questionActivity.arrTaskQuestionModel);
        }
    }

    public abstract boolean isAnswerChanged();

    /**
     * Refreshes only when a subclass set isChanged or reports a change, and then clears the flag.
     */
    public void answerChange() {
        if (isChanged || isAnswerChanged()) {
            refreshIndicator();
            isChanged = false;
        }
    }

    /**
     * Zero-pads day and month and turns the 0-based month into 1-based: day 5 with Calendar.MONTH
     * 11 gives "05/12/" followed by the year.
     */
    protected String getPubDate() {
        return ((calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar.get(Calendar.DAY_OF_MONTH))
                + "/" + ((calendar.get(Calendar.MONTH) < 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1))
                + "/" + calendar.get(Calendar.YEAR)));
    }

    protected boolean isDoingTaskOffline() {
        return questionActivity != null && questionActivity.isDoingTaskOffline();
    }

    protected Gson getGSonBuilder(String[] listString) {
        return new GsonBuilder()
                .setExclusionStrategies(new SerializedNameOnlyStrategy(listString))
                .disableHtmlEscaping()
                .create();
    }

    /**
     * Drops a field only when its name is in the list and it is declared in PostAnswerModel,
     * PostAnswerQuestionModel or PostAnswerAnswerModel; a field with the same name in any other
     * class is kept. With the default list, userAnswerAll on PostAnswerModel is left out.
     */
    private class SerializedNameOnlyStrategy implements ExclusionStrategy {
        private final String[] listString;

        SerializedNameOnlyStrategy(String[] listString) {
            this.listString = listString;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            for (String condition : listString) {
                if (((f.getDeclaringClass() == PostAnswerQuestionModel.class)
                        || (f.getDeclaringClass() == PostAnswerAnswerModel.class))
                        && f.getName().equals(condition))
                    return true;

                if ((f.getDeclaringClass() == PostAnswerModel.class) && f.getName().equals(condition))
                    return true;
            }

            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /**
     * Stores the answer locally for offline work. real_task_id is taken from businesspanelistid,
     * useranswer is the full question part serialized without exclusions, and score and section id
     * are kept only for scoring questions. finalcheck falls back to "0" when the model has no
     * value or an empty one.
     */
    protected void saveToDatabase(PostAnswerModel postAnswerModel) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postAnswerModel.questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerModel.questions.questionid;
        questionDataModel.repeat_id = postAnswerModel.repeatId;
        questionDataModel.real_task_id = postAnswerModel.businesspanelistid;
        questionDataModel.postAnswerModel = postAnswerModel;
        questionDataModel.useranswer = gson.toJson(postAnswerModel.questions);
        questionDataModel.useranswerall =
                postAnswerModel.userAnswerAll;
        if (isScoringQuestion(mQuestionModel)) {
            questionDataModel.score = postAnswerModel.questions.score;
            questionDataModel.section_id = postAnswerModel.questions.sectionId;
        }
        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals(""))
            questionDataModel.finalcheck = mQuestionModel.finalCheck;
        else
            questionDataModel.finalcheck = "0";

        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }

    /**
     * Adds this fragment's expected delivery date and audio flag to the activity's navigation
     * call.
     */
    protected void goNextQuestion(PostAnswerModel postAnswerModel, int index, JSONObject resultObject, boolean isEndSurvey, String specifyQuestionId) {
        questionActivity.goNextQuestion(postAnswerModel, index, resultObject, isEndSurvey, specifyQuestionId, expected_delivery_date, isAudio());
    }

    /**
     * Subclasses override this to supply their own layout; the shared views are then bound only
     * where their ids exist.
     */
    protected int layoutId() {
        return R.layout.activity_base_question_v2;
    }

    protected boolean isAudio() {
        return false;
    }

    /**
     * Saves only when redoing a task (a valid rd_id) or editing the task list offline.
     */
    public void saveRedoData() {
        if (AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id) || SurveyQuestionSingleton.getInstance().isEditTaskListOffline())
            saveData();
    }

    protected void initDefaultScoring() {
    }

    /**
     * Returns false when the model, the submitted answers or the answer list is missing, and true
     * when the question itself jumps to "-1". Each submitted answer is matched by hanswerid or
     * answerid, as hAnswer chooses, and an end flag of "2" or "4" ends the survey. A
     * nextquestionJson entry mapping that hanswerid to "-1" also ends it, as with "a7" mapped to
     * "-1".
     */
    protected boolean isEndSurvey(List<PostAnswerAnswerModel> postAnswerAnswerModelList, QuestionModel questionModel, boolean hAnswer) {
        if (questionModel == null) return false;
        List<AnswerModel> answerModelList = questionModel.getLstAnswer();
        if (postAnswerAnswerModelList == null || postAnswerAnswerModelList.size() == 0)
            return false;
        if (answerModelList == null)
            return false;
        if (questionModel.nextquestion != null && questionModel.nextquestion.equals("-1"))
            return true;
        for (PostAnswerAnswerModel postAnswerAnswerModel : postAnswerAnswerModelList) {
            for (int i = 0; i < answerModelList.size(); i++) {
                if (answerModelList.get(i).answerId != null && answerModelList.get(i).answerId.equals(hAnswer ?
                        postAnswerAnswerModel.hanswerid : postAnswerAnswerModel.answerid)) {
                    if (answerModelList.get(i).endSurvey != null && (answerModelList.get(i).endSurvey.equals("2")
                            || answerModelList.get(i).endSurvey.equals("4")))
                        return true;
                }
            }
            if (questionModel.nextquestionJson != null && questionModel.nextquestionJson.get(postAnswerAnswerModel.hanswerid) != null
                    && "-1".equals(questionModel.nextquestionJson.get(postAnswerAnswerModel.hanswerid))) {
                return true;
            }
        }
        return false;
    }

    protected boolean isMultiClicked() {
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

    /**
     * Video is considered only when both the type and the source are non-empty.
     */
    protected boolean isShowVideo() {
        return !TextUtils.isEmpty(mQuestionModel.videoType) && !TextUtils.isEmpty(mQuestionModel.videoSrc);
    }

    public Boolean isShowConfirmScreen() {
        return mQuestionModel.has_input_confirm != null && mQuestionModel.has_input_confirm.equals("1");
    }

    /**
     * The token is sent only when it is non-empty.
     */
    private void addTokenPanelProductDB(Map<String, String> map) {
        String token_panel_product_db = DataSingletonHelper.getInstance().getTokenPanelProductDb();
        if (token_panel_product_db != null && !token_panel_product_db.isEmpty()) {
            map.put(TOKEN_PANEL_PRODUCT_BD, token_panel_product_db);
        }
    }

    /**
     * A non-empty sms_id is sent under both "sms_id" and "regId". Without one, a non-empty regId
     * is sent under "sms_id" only; sms_id empty and regId "r1" gives sms_id=r1. skip_otp goes
     * along when set.
     */
    private void addVerifySMS(Map<String, String> map, PostAnswerModel postAnswerModel) {

        String sms_code = postAnswerModel.questions.sms_code;
        if (sms_code != null && !sms_code.isEmpty()) {
            map.put("sms_code", postAnswerModel.questions.sms_code);
        }
        String sms_id = postAnswerModel.questions.sms_id;
        if (sms_id != null && !sms_id.isEmpty()) {
            map.put("sms_id", postAnswerModel.questions.sms_id);
            map.put("regId", postAnswerModel.questions.sms_id);
        } else {
            String regId = postAnswerModel.questions.regId;
            if (regId != null && !regId.isEmpty()) {
                map.put("sms_id", postAnswerModel.questions.regId);
            }
        }

        String skipOTP = postAnswerModel.questions.skipOTP;
        if (skipOTP != null && !skipOTP.isEmpty()) {
            map.put("skip_otp", postAnswerModel.questions.skipOTP);
        }
    }

    /**
     * Only a non-empty token replaces the stored one, so a blank value in the response keeps the
     * previous token.
     */
    private void getTokenPanelProductDB(JSONObject resultObject) {
        if (resultObject.has(TOKEN_PANEL_PRODUCT_BD)) {
            String token_panel_product_db = resultObject.optString(TOKEN_PANEL_PRODUCT_BD);
            if (token_panel_product_db != null && !token_panel_product_db.isEmpty()) {
                DataSingletonHelper.getInstance().setTokenPanelProductDb(token_panel_product_db);
            }
        }
    }

    /**
     * The field counts only when present with the value "1"; a parse error is logged, and the
     * result is then false.
     */
    public static boolean isVerifySMS(JSONObject jsonObject) {
        try {
            if (jsonObject.has(VERIFY_VIA_SMS)) {
                return jsonObject.getString(VERIFY_VIA_SMS).equals("1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The three overloads open the same white dialog with an optional title or confirm action;
     * only this one catches exceptions from showing it.
     */
    public void showDialogMessage(String msg) {
        try {
            new BaseWhiteDialog(null, msg, null, null, true, null, null).show(getChildFragmentManager(), "BaseWhiteDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogMessage(String msg, Function1 confirmFunction) {
        new BaseWhiteDialog(null, msg, null, null, false, confirmFunction, null).show(getChildFragmentManager(), "BaseWhiteDialog");
    }

    public void showDialogMessage(String title, String msg) {
        new BaseWhiteDialog(title, msg, null, null, true, null, null).show(getChildFragmentManager(), "BaseWhiteDialog");
    }

    /**
     * True once the answer area has been unlocked by the watch time, completion, a failed video or
     * a release; the surface callback reads it so it does not lock the area again.
     */
    private boolean canFocusView;

    public boolean getCanFocusView() {
        return canFocusView;
    }

    /**
     * Called by the video attachment view; it updates the flag and the dimming only, and does not
     * change whether the children are enabled.
     */
    @Override
    public void onEnable(boolean canFocusView) {
        this.canFocusView = canFocusView;
        setAlpha(canFocusView, getQuestionContainerView());
    }

    /**
     * Subclasses can override this so that locking and dimming apply to a different container.
     */
    protected ViewGroup getQuestionContainerView() {
        return mBoxQuestion;
    }

    /**
     * Children stay enabled when the shared state says the question is already answered, but the
     * container is dimmed either way.
     */
    private void disableView() {
        if (getQuestionContainerView() != null && !DataSingletonHelper.getInstance().isQuestionAnswered) {
            AppHelper.setViewAndChildrenEnabled(false, getQuestionContainerView());
        }
        setAlpha(false, getQuestionContainerView());
    }

    /**
     * Full opacity when usable, 0.6 when locked; a null view is ignored.
     */
    private void setAlpha(Boolean canFocusView, View viewGroup) {
        if (viewGroup != null) {
            viewGroup.setAlpha(canFocusView ? 1f : 0.6f);
        }
    }

    /**
     * Only type "31" renders its description in a WebView.
     */
    private Boolean isDescriptionQuestion() {
        return mQuestionModel.type != null && mQuestionModel.type.equals("31");
    }

    /**
     * Type "1" with input type "67" does not get questionImgs added in initDescription.
     */
    private Boolean isClickMapQuestion() {
        return mQuestionModel.type != null && mQuestionModel.type.equals("1") && mQuestionModel.inputtype != null && mQuestionModel.inputtype.equals("67");
    }

    /**
     * True only when the setting's code scanning value is "1".
     */
    public boolean isScanQRCode() {
        if (mQuestionModel != null && mQuestionModel.setting != null && mQuestionModel.setting.getCodeScanning() != null && mQuestionModel.setting.getCodeScanning().equals("1")) {
            return true;
        }

        return false;
    }

    private void avoidWebviewResetLocaleToDefault() {
        WebViewLocaleHelper webViewLocale = new WebViewLocaleHelper(questionActivity);
        webViewLocale.implementWorkaround();

    }

    /**
     * Multi-question hosts inject the model here, before onCreate, which then skips its own
     * loading.
     */
    public void setmQuestionModel(QuestionModel mQuestionModel) {
        this.mQuestionModel = mQuestionModel;
    }

    protected Boolean isMultipleQuestion() {
        return false;
    }

    protected Boolean isDisableSearchQuestion() {
        return false;
    }

    /**
     * Hides the question indicator list when true and shows it when false.
     */
    protected void disableZoomButtons(boolean disableZoomButtons) {
        if (rv_indicator != null) {
            rv_indicator.setVisibility(disableZoomButtons ? View.GONE : View.VISIBLE);
        }
    }

    private ProgressBar pb_index_indicator;

    /**
     * INVISIBLE keeps the bar's space in the layout when it is hidden.
     */
    protected void enableQuestionIndex(boolean siEnable) {
        if (pb_index_indicator != null) {
            pb_index_indicator.setVisibility(siEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void enableSaleOutDate(boolean isEnable) {
        if (llSaleOutDate != null) {
            llSaleOutDate.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The row appears only when the caller asks for it and the global sale-date setting allows it.
     * The date listener is created once, and a click forwards position 0 to the caller's callback.
     */
    public void enableSaleOutDate(boolean isEnable, IOnItemClick iOnItemClick) {
        isEnable = isEnable && KotlinHelper.Companion.isEnableSelectSaleDate();
        if (isEnable && myDateListener == null)
            initSelectSaleDate();
        enableSaleOutDate(isEnable);
        if (isEnable && iOnItemClick != null && llSaleOutDate != null) {
            llSaleOutDate.setOnClickListener(v -> iOnItemClick.onClick(0));
        }
    }

    /**
     * Returns an empty string when the layout has no date text view.
     */
    public String getSaleOutDate() {
        return tvSaleOutDate != null ? tvSaleOutDate.getText().toString() : "";
    }

    /**
     * Builds the listener the date picker reports to. A choice is rejected with a toast when
     * compareDates of today against the selection is negative. When pastDateLimit is "1", the date
     * must also meet both comparisons against start_date and end_date, and a parse failure there
     * sets nothing. Accepted dates are formatted dd/MM/yyyy: day 7, month 0 gives "07/01/" and the
     * year.
     */
    void initSelectSaleDate() {
        myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(year, month, dayOfMonth);

                Calendar currentDate = Calendar.getInstance();
                int result = CalendarUtils.compareDates(currentDate.getTime(), selectedDate.getTime());
                if (result < 0) {
                    Toast.makeText(questionActivity, getString(R.string.select_day_later_today), Toast.LENGTH_SHORT).show();
                    return;
                }

                String dateValue = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (month + 1)) + "/" + year;

                if (pastDateLimit != null && pastDateLimit.equals("1")) {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        Date dateStart = format.parse(start_date);
                        Date dateEnd = format.parse(end_date);

                        if (CalendarUtils.compareDates(dateStart, selectedDate.getTime()) >= 0 && CalendarUtils.compareDates(dateEnd, selectedDate.getTime()) <= 0) {
                            setSaleOutDate(dateValue, true);
                        } else {
                            Toast.makeText(questionActivity, getString(R.string.select_day_later_today), Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    setSaleOutDate(dateValue, true);
                }
            }
        };
    }

    public MultipleQuestionCallback getMultipleQuestionCallback() {
        return multipleQuestionCallback;
    }

    public void setMultipleQuestionCallback(MultipleQuestionCallback multipleQuestionCallback) {
        this.multipleQuestionCallback = multipleQuestionCallback;
    }

    protected void resetPromotion() {
    }

    /**
     * willSend stores the date on the activity as the task date and resets the promotion. The
     * label, the past-date hook and the calendar are updated in every case.
     */
    protected void setSaleOutDate(String value, boolean willSend) {
        if (tvSaleOutDate != null) tvSaleOutDate.setText(value);
        if (willSend) {
            questionActivity.setTaskDate(value);
            resetPromotion();
        }
        onPastDateSelected(value);
        updateCalendar(value);
    }

    /**
     * A date already on the activity wins and is not sent again; otherwise a non-empty task_date
     * is applied and sent.
     */
    protected void checkAndGetTaskDate(String task_date) {
        if (questionActivity.getTaskDate() != null) {
            setSaleOutDate(questionActivity.getTaskDate(), false);
        } else if (task_date != null && !task_date.isEmpty()) {
            setSaleOutDate(task_date, true);
        }
    }

    /**
     * A value that cannot be parsed leaves the previous calendar in place.
     */
    private void updateCalendar(String value) {
        try {
            Calendar calendar = KotlinHelper.Companion.ddMMYYToCalendar(value);
            if (calendar != null) {
                this.calendar = calendar;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty by default; subclasses react to a newly applied date.
     */
    protected void onPastDateSelected(String value) {

    }

    @Nullable
    @BindView(R.id.view_search_margin)
    View viewSearchMargin;

    public void setSingleQuestionPerPage(boolean singleQuestionPerPage) {
        isSingleQuestionPerPage = singleQuestionPerPage;
    }

    /**
     * The static flag helpers treat only the string "1" as on; hasPreviousQty needs a non-empty
     * value.
     */
    public static boolean isShowPreviousQty(String showPreviousQty) {
        return showPreviousQty != null && showPreviousQty.equals("1");
    }

    public static boolean hasPreviousQty(String previousQty) {
        return previousQty != null && !previousQty.isEmpty();
    }

    public static boolean showCopyButton(String allowCopy) {
        return allowCopy != null && allowCopy.equals("1");
    }

    public static boolean isShowPreviousInputAndHasValue(String showPreviousQty, String previousQty) {
        return isShowPreviousQty(showPreviousQty) && hasPreviousQty(previousQty);
    }

    /**
     * Only scoring questions get a section line. The current score is looked up and fed into the
     * scoring calculation, and the result goes into the section title that is written above the
     * question.
     */
    protected void initSectionTitle(QuestionModel mQuestionModel) {
        if (questionActivity == null || !isScoringQuestion(mQuestionModel)) {
            return;
        }

        String score = AuditHelper.Companion.getSelectedScoreEditOnline(
                isEditTaskOnline(), mQuestionModel, questionActivity.jump_list_original);
        String calculatedScoring = AuditHelper.Companion.calculateScoring(
                mQuestionModel, score, isEditTaskOnline(), isEditTaskOnline()
                , questionActivity.jump_list_original, questionActivity.repeatId);
        String sectionTitle = AuditHelper.Companion.getSectionTitle(
                getSectionTitle(mQuestionModel.sectionTitle, mQuestionModel.englishSectionTitle)
                , mQuestionModel.indexQuestionOfSection, mQuestionModel.totalQuestionOfSection, calculatedScoring);

        setQuestionName(sectionTitle, mQuestionModel.getName(), txt_question, mQuestionModel.index);
    }

    /**
     * A question counts as scoring when its sectionId is not blank.
     */
    public static boolean isScoringQuestion(QuestionModel questionModel) {
        return StringUtils.isNotBlank(questionModel.sectionId);
    }

    public static boolean isPhotoOnlyQuestion(QuestionModel questionModel) {
        return questionModel != null && questionModel.type != null && questionModel.type.equals("1") && questionModel.isImageonly();
    }

    /**
     * Recomputes the score after an answer changes and rewrites the title; when the calculation
     * returns null, the title stays as it was.
     */
    public static void calculateScoring(QuestionModel questionModel, String score, boolean isResponseByGroup
            , SurveyQuestionActivity context, TextView txt_question) {
        final String calculatedScoring = AuditHelper.Companion.calculateScoring(
                questionModel, score, isResponseByGroup, isEditTaskOnline()
                , context.jump_list_original, context.repeatId);
        if (calculatedScoring == null)
            return;
        String sectionTitle = AuditHelper.Companion.getSectionTitle(
                getSectionTitle(questionModel.sectionTitle, questionModel.englishSectionTitle)
                , questionModel.indexQuestionOfSection, questionModel.totalQuestionOfSection, calculatedScoring);

        setQuestionName(sectionTitle, questionModel.getName(), txt_question, questionModel.index);
    }

    public static String getSectionTitle(String sectionTitle, String englishSectionTitle) {

        return RVAdapterTaskList.getSurveyTitle(sectionTitle, englishSectionTitle);
    }

    /**
     * Does nothing when the text or the view is missing; a section title goes on its own line
     * through <br/>.
     */
    public static void setQuestionName(String sectionTitle, String txtQuestion, TextView questionTitle_txt, int index) {
        if (txtQuestion == null || questionTitle_txt == null) {
            return;
        }

        if (sectionTitle == null) {
            // "<=" is turned into character entities so that Html.fromHtml does not read the "<"
            // as the start of a tag. With index 3, "x <= 5" becomes "Q3. x &#60;&#61; 5".
            questionTitle_txt.setText(Html.fromHtml(questionIndex(index) + txtQuestion.replaceAll("<=", "&#60;&#61;")));
        } else {
            questionTitle_txt.setText(Html.fromHtml(sectionTitle + "<br/>" + questionIndex(index) + txtQuestion.replaceAll("<=", "&#60;&#61;")));
        }
    }

    /**
     * Online editing is any rd_id other than null or "0".
     */
    public static boolean isEditTaskOnline() {
        return DataSingletonHelper.getInstance().rd_id != null && !DataSingletonHelper.getInstance().rd_id.equals("0");
    }

    public static boolean isSubmitNoAnswers(String submitNoAnswer) {
        return submitNoAnswer != null && submitNoAnswer.equals("1");
    }

    /**
     * Shows the note button and restores a saved note: the icon switches on, and the report-to
     * list is synced with the manager list in one direction or the other depending on whether the
     * note already has one. Saved note photos are restored only when the list is non-empty.
     */
    protected void initAddNote(boolean isEnable) {
        if (flAddNote != null) {
            flAddNote.setVisibility(isEnable ? View.VISIBLE : View.GONE);

            if (isEnable) {
                flAddNote.setOnClickListener(v -> {
                    showAddNote();
                });

                if (mQuestionModel.noteModel != null) {
                    noteModel = mQuestionModel.noteModel;
                    enableAddNoteIcon(true);
                    if (noteModel.getReportToList() != null)
                        KotlinHelper.Companion.updateReportingToUser(mQuestionModel.managerList, noteModel.getReportToList());
                    else noteModel.setReportToList(KotlinHelper.Companion.simpleManagerModelToSubmit(KotlinHelper.Companion.getSelectedManager(mQuestionModel.managerList)));
                }

                if (mQuestionModel.photoRegardless != null && mQuestionModel.photoRegardless.size() > 0)
                    photoRegardless = mQuestionModel.photoRegardless;
            }
        }
    }

    /**
     * The dialog's first callback syncs the chosen managers into the model; the second replaces
     * the note, and a null note switches back to the text label.
     */
    protected void showAddNote() {
        AddNoteDialog addNoteDialog = new AddNoteDialog(mQuestionModel.managerList, noteModel, listManagerModel -> {
            KotlinHelper.Companion.updateReportingToUser(mQuestionModel.managerList, listManagerModel);
            return null;
        }, callback -> {
            noteModel = callback;
            enableAddNoteIcon(noteModel != null);
            return null;
        });
        addNoteDialog.show(getChildFragmentManager(), "");
    }

    /**
     * The photo-only dialog edits the photo list, which replaces photoRegardless when saved.
     */
    protected void showAddNotePhotoOnly() {
        AddNotePhotoOnlyDialog addNoteDialog = new AddNotePhotoOnlyDialog(photoRegardless, callback -> {
            photoRegardless = callback;
            return null;
        });

        addNoteDialog.show(getChildFragmentManager(), "");
    }

    /**
     * Icon and label are mutually exclusive: the icon means a note exists, the label invites
     * adding one.
     */
    protected void enableAddNoteIcon(boolean isEnable) {
        if (ivAddNote != null && tvAddNote != null) {
            ivAddNote.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            tvAddNote.setVisibility(!isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The confirm action calls the caller's interface only when one was given; exceptions from
     * showing the dialog are logged.
     */
    public void showDialogMessage(String msg, String textButton, DialogInterface dialogInterface) {
        try {
            Function1 confirmFunction = dialog -> {
                if (dialogInterface != null) dialogInterface.onConfirm();
                return null;
            };
            new BaseWhiteDialog(null, msg, textButton, null, false, confirmFunction
                    , null).show(getChildFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the server's extra params and the chosen button value, then posts the same answer
     * again; an empty value does nothing.
     */
    private void callPostAnswerWithConfirmParams(PostAnswerModel postAnswerModel, String value, ConfirmationObject confirmationObject) {
        if (value != null && !value.isEmpty()) {
            postAnswerModel.postConfirmationObject = new PostConfirmationObject(confirmationObject.getExtraParams(), value);
            postAnswerQuestion(postAnswerModel);
        }
    }

    /**
     * Asks the server whether the phone number may be used for this survey, and requires a
     * connection. Success calls the callback on the UI thread, and a failure shows the message. An
     * error reaches onFailed only when it is the phone-exists error.
     */
    public void checkPhoneExists(String surveyId, String phone, ICheckPhoneNumber callback) {
        if (!AppHelper.hasInternetConnection()) {
            showDialogMessage(getResources().getString(R.string.not_both_data_storage_off));
            return;
        }

        if (isAddedActivity())
            questionActivity.showWaiting();

        Map<String, String> postParam = new HashMap<>();
        postParam.put("surveyid", surveyId);
        postParam.put("phone", phone);
        BaseObserver<String> baseObserver = new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject resultObject, String resultString) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    questionActivity.runOnUiThread(() -> {
                        if (callback != null)
                            callback.onSuccess();
                    });
                }
            }

            @Override
            public void onFailure(Throwable e, String toastMessage) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    showDialogMessage(toastMessage);
                }
            }

            @Override
            protected void onError(ErrorModel errorModel) {
                if (isAddedActivity()) {
                    if (KotlinHelper.Companion.isExistsPhoneNumber(errorModel))
                        callback.onFailed(errorModel);
                }
            }
        };

        HttpRetrofitClientBase.getInstance().executePost("/retail/CheckPhoneDuplicateCondition", postParam, baseObserver);
    }

    /**
     * Ends the survey by navigating with the end flag and the "-1" question id.
     */
    public void endSurvey(PostAnswerModel postAnswerModel, QuestionModel questionModel) {
        goNextQuestion(postAnswerModel, questionModel.index, null, true, "-1");
    }

    @Nullable
    @BindView(R.id.iv_search_question)
    ImageView ivSearchQuestion;

    /**
     * Icon and spacer are shown or hidden together; the click listener is set only when enabled.
     */
    protected void enableSearchQuestion(boolean isEnable) {
        if (ivSearchQuestion != null)
            ivSearchQuestion.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        if (viewSearchMargin != null)
            viewSearchMargin.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        if (isEnable) {
            if (ivSearchQuestion != null)
                ivSearchQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearchQuestionDialog();
                    }
                });
        }
    }

    /**
     * The dialog is created once and reused, so it keeps the jump list from its first creation;
     * the isAdded check stops it from opening twice.
     */
    void showSearchQuestionDialog() {
        if (searchQuestionDialog == null) {
            searchQuestionDialog = new SearchQuestionDialog(questionActivity.jump_list, questionActivity);
        }
        if (!searchQuestionDialog.isAdded()) {
            searchQuestionDialog.show(getChildFragmentManager(), "");
        }
    }

    SearchQuestionDialog searchQuestionDialog = null;

    /**
     * Search is offered only while editing, online or offline, on single-question screens that
     * subclasses do not opt out of.
     */
    public void checkToEnableSearchQuestion() {
        enableSearchQuestion((isEditTaskOnline() || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) && !isMultipleQuestion() && !isDisableSearchQuestion());
    }

    /**
     * The setters let a host supply search views from outside this fragment's layout.
     */
    public void setIvSearchQuestion(ImageView ivSearchQuestion) {
        this.ivSearchQuestion = ivSearchQuestion;
    }

    public void setViewSearchMargin(View viewSearchMargin) {
        this.viewSearchMargin = viewSearchMargin;
    }

    /**
     * The type helpers compare the raw type string with the VideoType values; an empty type never
     * matches.
     */
    private boolean isVimeo(String videoType) {
        return !TextUtils.isEmpty(videoType) && videoType.equals(VideoType.VIMEO.getType());
    }

    private boolean isYoutube(String videoType) {
        return !TextUtils.isEmpty(videoType) && videoType.equals(VideoType.YOUTUBE.getType());
    }

    private boolean isDirectLink(String videoType) {
        return !TextUtils.isEmpty(videoType) && videoType.equals(VideoType.DIRECT_LINK.getType());
    }

    /**
     * The listener is always set, but the button shows only if enableCloseButton ran before the
     * view was created.
     */
    void initCloseButton() {
        if (flClose != null) {
            flClose.setOnClickListener(v -> {
                questionActivity.showConfirmExitDialog(false);
            });
            if (enableCloseButton)
                flClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set through enableCloseButton before the view is built; initCloseButton reads it.
     */
    public boolean enableCloseButton = false;

    public void enableCloseButton() {
        enableCloseButton = true;
    }

    /**
     * Frees the embedded YouTube player if one was created.
     */
    private void releaseYoutube() {
        if (youTubePlayerView != null)
            youTubePlayerView.release();
    }

    /**
     * Both exist only on the online YouTube path; forYoutubePlayer reads videoAttachmentView's
     * play state and current second.
     */
    YouTubePlayerView youTubePlayerView;
    VideoAttachmentView videoAttachmentView;
}
