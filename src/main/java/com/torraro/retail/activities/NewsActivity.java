/*
 * Shows one message task full screen and lets the user move on to the surveys that follow it. The
 * message arrives either as a serialized MessageModel in the launching intent, which puts the
 * screen in offline mode, or is fetched from the server by its survey id; either way setData fills
 * the title, time, text, attachment row, an image and video pager, and the next-survey button.
 * Tapping the attachment opens a local copy through another app when offline, or the remote link
 * in a BrowserDialog when online. Tapping next survey opens the single follow-up task directly, or
 * a task list when there are several. Loading state lives in one AlertDialog held in
 * loadingDialog, and survey data is handed to SurveyQuestionActivity through DataSingletonHelper
 * rather than the intent.
 */
package com.torraro.retail.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.NewsMessageViewPagerAdapter;
import com.torraro.retail.fragment.notification.BrowserDialog;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.NewsMessageViewPagerModel;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.VideoType;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {

    /**
     * Id sent as the only parameter to /retail/GetMessageTask; read from the intent only when no
     * MessageModel extra was given.
     */
    private String surveyid;
    /**
     * Set from the isFromPush extra; makes close() start MainActivity before finishing.
     */
    private boolean isFromPush;
    /**
     * Either the intent extra or the parsed server reply; every later step reads it, and setData
     * does nothing while it is null.
     */
    private MessageModel messageModel;
    @BindView(R.id.iv_background)
    ImageView iv_background;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.rl_view_pager)
    RelativeLayout rl_view_pager;
    protected AlertDialog loadingDialog;
    /**
     * Day-month, a bar, then 24-hour time; Locale.US keeps the digits ASCII whatever the device
     * language is.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM | HH:mm", Locale.US);
    /**
     * Last dot-separated piece of the attachment path, recomputed by each method that needs it.
     */
    private String extendsion;
    private String[] attachmentParts;
    @BindView(R.id.iv_attachment)
    ImageView iv_attachment;
    @BindView(R.id.tv_attachment)
    TextView tv_attachment;
    @BindView(R.id.ll_attachment)
    LinearLayout ll_attachment;
    @BindView(R.id.txt_survey_title)
    TextView txt_survey_title;
    /**
     * True only when the MessageModel came in the intent; picks local file opening, direct Vimeo
     * sources and AppUtils image loading over the network paths.
     */
    private boolean isOffline;
    @BindView(R.id.rl_next_survey)
    RelativeLayout rl_next_survey;
    @BindView(R.id.iv_close)
    ImageView iv_close;

    /**
     * fileName is the attachment's last path segment, used by openFile to find the local copy;
     * image is the background URL from the intent, used only online.
     */
    private String fileName, image;
    /**
     * Static, so shared by every instance; here it is only reset to false in getData.
     */
    public static boolean isShowingWaiting;
    @BindView(R.id.rl_webview_close)
    RelativeLayout rl_webview_close;
    @BindView(R.id.wv_attachment)
    WebView wv_attachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before ButterKnife.bind, and initView relies on the bound pager.
        setContentView(R.layout.activity_news_full_screen);
        ButterKnife.bind(this);
        initView();

        messageModel = (MessageModel) getIntent().getSerializableExtra("messageModel");

        // No model extra means the data must be downloaded; setData then runs from the request
        // callback instead of here.
        if (messageModel == null) {
            getData();
        } else {
            isOffline = true;
            setData();
        }
    }

    private void initView() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The pager takes half the screen height, for example 960 px on a 1920 px tall display.
        pager.getLayoutParams().height = displayMetrics.heightPixels / 2;
    }

    private void getData() {
        this.surveyid = getIntent().getStringExtra("surveyid");
        this.isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        this.image = getIntent().getStringExtra("image");

        // The request is sent before fileName is cleared, so the order of these three steps does
        // not affect the reply handling.
        isShowingWaiting = false;
        getNews();
        fileName = null;
    }

    public void getNews() {
        // The server looks the message up by surveyid alone; a null surveyid is sent as is.
        Map map = new HashMap();
        map.put("surveyid", surveyid);
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetMessageTask", map, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable ex, String errorMsg) {
                // On failure the loader closes and the screen stays empty; no message is shown
                // here.
                hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                // View updates are posted to the main thread because they touch widgets from the
                // network callback.
                runOnUiThread(() -> {
                    hideWaiting();
                    Gson gson = new Gson();
                    // A reply without a "message" object leaves messageModel unchanged, so setData
                    // then fills nothing when it was null.
                    if (json.has("message")) {
                        JSONObject object = json.optJSONObject("message");
                        if (object != null) {
                            messageModel = gson.fromJson(object.toString(), MessageModel.class);
                        }
                    }
                    setData();
                });
            }
        });
    }

    private void setData() {
        if (messageModel != null) {
            txt_survey_title.setText(messageModel.title);

            // The time is set only when a background image is present, in both branches; online it
            // shows dateCreated exactly as received, offline it is reformatted with
            // simpleDateFormat.
            if (!isOffline) {
                if (this.image != null) {
                    try {
                        tv_time.setText(messageModel.dateCreated);
                        // Glide errors are caught so a bad URL cannot stop the text and attachment
                        // from being filled.
                        Glide.with(this).load(this.image.trim()).centerCrop().into(iv_background);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                if (messageModel.image != null) {
                    AppUtils.loadImageToImageView(this, iv_background, messageModel.image.trim(), false);
                    Calendar dateCalendar = AppUtils.convertStrToDate(messageModel.dateCreated);
                    tv_time.setText(String.format("%s", simpleDateFormat.format(dateCalendar.getTime())));
                }
            }

            tv_content.setText(messageModel.content);

            // Underlines the whole attachment name; failures here are only logged so the rest of
            // the screen still fills.
            try {
                SpannableString content = new SpannableString(messageModel.attachmentName);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tv_attachment.setText(content);
            } catch (Exception ex) {
                com.torraro.retail.utils.Log.e("NewsActivity", "Exception: " + ex);
            }

            if (messageModel.attachment != null && !messageModel.attachment.equals("")) {
                // Splitting on a literal dot, "files/report.final.xlsx" gives "xlsx" as the last
                // piece and the Excel icon; a name with no dot yields the whole string and falls
                // to the PDF icon.
                attachmentParts = messageModel.attachment.split("\\.");
                ll_attachment.setVisibility(View.VISIBLE);
                extendsion = attachmentParts[attachmentParts.length - 1];
                switch (extendsion) {
                    case "ppt":
                    case "pptx":
                        iv_attachment.setImageResource(R.drawable.ic_file_ppt);
                        break;
                    case "doc":
                    case "docx":
                        iv_attachment.setImageResource(R.drawable.ic_file_doc);
                        break;
                    case "xls":
                    case "xlsx":
                        iv_attachment.setImageResource(R.drawable.ic_file_excel);
                        break;
                    default:
                        iv_attachment.setImageResource(R.drawable.ic_file_pdf);
                        break;
                }
            } else {
                ll_attachment.setVisibility(View.GONE);
            }

            List<NewsMessageViewPagerModel> urls = new ArrayList<>();

            // Null entries are skipped and each URL is trimmed before it becomes a pager page.
            if (messageModel.images != null && messageModel.images.length > 0) {
                for (int i = 0; i < messageModel.images.length; i++) {
                    if (messageModel.images[i] != null) {
                        NewsMessageViewPagerModel model = new NewsMessageViewPagerModel();
                        model.url = messageModel.images[i].trim();
                        urls.add(model);
                    }
                }
            }

            NewsMessageViewPagerAdapter pagerAdapter = new NewsMessageViewPagerAdapter(this);
            // The adapter is told the mode so it can load pages from local storage or the network.
            pagerAdapter.isOffline = isOffline;

            // Only the Vimeo type takes the special path; an empty or other videoType falls to the
            // generic branch below.
            if (!TextUtils.isEmpty(messageModel.videoType) && messageModel.videoType.equals(VideoType.VIMEO.getType())) {
                if (isOffline) {
                    NewsMessageViewPagerModel model = new NewsMessageViewPagerModel();
                    model.url = messageModel.videoSrc;
                    model.isVimeo = VideoType.VIMEO.getType().equals(messageModel.videoType);
                    urls.add(model);
                } else {
                    // Resolve the playable Vimeo URL first, then show the pager once it is known
                    HttpRetrofitClientBase.getInstance().executeGetVimeo(messageModel.videoSrc, new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject object, String message) {
                            String videoSrc = AppUtils.parseVimeoUrl(object);
                            // An empty parse result adds no page, and nothing else is shown for
                            // the video.
                            if (!TextUtils.isEmpty(videoSrc)) {
                                NewsMessageViewPagerModel viewPagerModel = new NewsMessageViewPagerModel();
                                viewPagerModel.url = videoSrc;
                                viewPagerModel.isVimeo = true;
                                urls.add(viewPagerModel);
                                runOnUiThread(() -> {
                                    rl_view_pager.setVisibility(View.VISIBLE);
                                    pagerAdapter.setList(urls);
                                    pager.setAdapter(pagerAdapter);
                                    if (urls.size() > 1) {
                                        indicator.setViewPager(pager);
                                        indicator.setVisibility(View.VISIBLE);
                                    } else {
                                        indicator.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable ex, String errorMsg) {
                            // Do nothing handler on failure
                        }
                    });
                }
            } else {
                if (!TextUtils.isEmpty(messageModel.videoSrc)) {
                    NewsMessageViewPagerModel model = new NewsMessageViewPagerModel();
                    model.url = messageModel.videoSrc;
                    // Any video source is added; it is flagged as a video only when its type is
                    // YouTube, otherwise it goes in as a plain page.
                    model.isVideo = VideoType.YOUTUBE.getType().equals(messageModel.videoType);
                    urls.add(model);
                }
            }

            if (urls.size() > 0) {
                rl_view_pager.setVisibility(View.VISIBLE);
                pagerAdapter.setList(urls);
                pager.setAdapter(pagerAdapter);

                // The dot indicator appears only with two or more pages.
                if (urls.size() > 1) {
                    indicator.setViewPager(pager);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }

            } else {
                rl_view_pager.setVisibility(View.GONE);
            }

            // The next-survey button is shown only when at least one follow-up task exists.
            if (messageModel.nextSurvey != null && messageModel.nextSurvey.size() > 0) {
                rl_next_survey.setVisibility(View.VISIBLE);
            } else {
                rl_next_survey.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both helpers delegate to showLoading, which may be called from network callbacks.
     */
    public void showWaiting() {
        showLoading(true);
    }

    public void hideWaiting() {
        showLoading(false);
    }

    @OnClick(R.id.ll_attachment)
    public void onAttachmentClick() {

        // The path is split before the empty check, and the pieces are recomputed in both branches
        // below.
        attachmentParts = messageModel.attachment.split("\\.");

        if (messageModel.attachment == null || messageModel.attachment.equals("")) {
            return;
        }

        // Offline opens a stored file named by the path's last segment, e.g. "docs/plan.pptx"
        // gives "plan.pptx"; online passes the full attachment string to the browser dialog.
        if (isOffline) {
            ll_attachment.setVisibility(View.VISIBLE);
            extendsion = attachmentParts[attachmentParts.length - 1];
            String[] arr = messageModel.attachment.split("/");
            fileName = arr[arr.length - 1];
            openFile();
        } else {
            ll_attachment.setVisibility(View.VISIBLE);
            extendsion = attachmentParts[attachmentParts.length - 1];
            gotoBrowser(messageModel.attachment);
            String[] arr = messageModel.attachment.split("/");
            fileName = arr[arr.length - 1];
        }
    }

    @OnClick(R.id.rl_webview_close)
    public void iviv_webview_closeClick() {
        // Hides only the overlay layout; the web view itself is left as is.
        rl_webview_close.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        // With isFromPush set, MainActivity is started before this screen finishes.
        if (isFromPush) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }


    private void openFile() {
        // fileName is null until onAttachmentClick has set it, so nothing opens before that.
        if (this.fileName != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The read grant lets the viewer app open the URI from AppUtils.getUri for the
                // file in AppUtils.getStoragePath().
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = AppUtils.getUri(this, new File(AppUtils.getStoragePath() + "/" + fileName));
                attachmentParts = messageModel.attachment.split("\\.");
                if (!messageModel.attachment.equals("")) {
                    ll_attachment.setVisibility(View.VISIBLE);
                    extendsion = attachmentParts[attachmentParts.length - 1];
                    // MIME types follow the same extension groups as the icons in setData, with
                    // PDF as the fallback for every other extension.
                    switch (extendsion) {
                        case "xlsx":
                        case "xls":
                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                            break;
                        case "ppt":
                        case "pptx":
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                            break;
                        case "doc":
                        case "docx":
                            intent.setDataAndType(uri, "application/msword");
                            break;
                        default:
                            intent.setDataAndType(uri, "application/pdf");
                            break;
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                DialogUtils.showAlertDialogOneButton(this, getResources().getString(R.string.cant_open_file), null, true);
                Toast.makeText(this,
                        "You have no applications to open this file",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close icon, including the MainActivity launch for push
        // opens.
        close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so events reach this
        // screen only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageEventEnum != null) {
            switch (event.messageEventEnum) {
                case REQUEST_ERROR: {
                    DialogUtils.showAlertDialogOneButton(this, event.content, null, false);
                    break;
                }
            }
        }
    }

    @OnClick(R.id.rl_next_survey)
    public void rlNextSurvey() {
        if (messageModel != null) {
            if (messageModel.nextSurvey != null && (messageModel.nextSurvey.size() > 0)) {
                // A single follow-up opens directly; several go to the task list with the stored
                // store location and record id, which default to empty strings.
                if (messageModel.nextSurvey.size() == 1) {
                    openTask();
                } else {
                    startTaskListAfterCheckinActivity(AppHelper.sp.getString("storelocationid", ""), AppHelper.sp.getString("record_id", ""), messageModel.nextSurvey);
                }
            }
        }
    }

    private void openTask() {
        // Only the first entry is used, since rlNextSurvey calls this only when the list holds
        // exactly one.
        NextSurvey nextSurvey = messageModel.nextSurvey.get(0);
        if (nextSurvey != null) {
            if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9") /*Task Elearning*/) {
                // Verification type "9" opens only while online; offline the tap does nothing.
                if (AppHelper.isOnline()) {
                    AppUtils.openElearning(this, nextSurvey);
                }
            } else if ("552".equals(nextSurvey.getVerificationtype()))
            /*Task Message*/ {
                if (AppHelper.isOnline()) {
                    // Online, the follow-up message opens as a fresh NewsActivity through
                    // AppUtils; offline it opens from local data.
                    AppUtils.openNewsActivity(this, nextSurvey.getSurveyid(), true, null);

                } else {
                    AppUtils.openTaskListNewsOffline(this, nextSurvey.getSurveyid(), null);
                }
            } else {
                // Every other type is treated as a survey. Its locally saved answers are
                // deleted before it is opened, but only for an id that passes isValideId.
                if (AppUtils.isValideId(nextSurvey.getSurveyid())) {
                    // The flag goes to SurveyQuestionSingleton before the saved answers are
                    // deleted and either opening path runs.
                    SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                    AppHelper.dbHelper.deleteQuestion(nextSurvey.getSurveyid());
                    if (AppHelper.isOnline()) {
                        openSurveyOnline(nextSurvey.getSurveyid());
                    } else {
                        // openSurveyOffline opens DataSingletonHelper.currentTaskQuestionModel, so
                        // the survey's downloaded copy is put there first.
                        TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson(nextSurvey.getSurveyid()), null);
                        // If no downloaded copy parses, nothing opens and no message is shown.
                        if (taskQuestionModel != null) {
                            DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel.surveyid;
                            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                            openSurveyOffline();
                        }
                    }
                }
            }
        }
    }

    private void openSurveyOnline(String surveyid) {
        try {
            Map map = new HashMap<>();
            map.put("surveyid", surveyid);

            // Empty stored store location and record id are both sent as "0"; client_time is added
            // only when stored, after AppUtils.setTimeToDate converts it.
            if (!AppHelper.sp.getString("storelocationid", "").equals("")) {
                map.put("storelocationid", AppHelper.sp.getString("storelocationid", ""));
            } else {
                map.put("storelocationid", "0");
            }

            if (!AppHelper.sp.getString("record_id", "").equals("")) {
                map.put("record_id", AppHelper.sp.getString("record_id", ""));
            } else {
                map.put("record_id", "0");
            }

            if (!AppHelper.sp.getString("client_time", "").equals("")) {
                String setTime = AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", ""));
                map.put("client_time", setTime);
            }

            map.put("rd_id", "0");
            // The "0" default applies only when userid was never stored; a stored empty string is
            // sent as is.
            map.put("panelistid", AppHelper.sp.getString("userid", "0"));

            getTaskDetail(map);
        } catch (Exception ex) {
            com.torraro.retail.utils.Log.e("NewsActivity", "Exception: " + ex);
        }
    }

    private void getTaskDetail(Map map) {
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", map, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                // When the server reply says an elearning must be completed first, a long toast
                // shows its message and the survey is not opened.
                if (KotlinHelper.Companion.isRequiredCompleteELearning(json)) {
                    hideWaiting();
                    Toast.makeText(NewsActivity.this, KotlinHelper.Companion.getRequiredCompleteElearningMessage(json, NewsActivity.this), Toast.LENGTH_LONG).show();
                } else {
                    hideWaiting();
                    runOnUiThread(() -> getTaskDetailSuccess(json));
                }
            }

            @Override
            public void onFailure(Throwable ex, String errorMsg) {
                hideWaiting();
                // A failed request closes this screen.
                runOnUiThread(() -> finish());
            }
        });
    }

    private void getTaskDetailSuccess(JSONObject jsons) {

        // Skips the reply only when the activity is both finishing and destroyed.
        if (isFinishing() && isDestroyed()) {
            return;
        }

        TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(jsons.toString());
        QuestionModel questionModel = taskQuestionModel.questionModel;

        // A result of 0 shows the server's message in an alert and keeps this screen open.
        if (questionModel.result == 0) {
            GeneralHelper.showAlertDialog(getBaseContext(), getResources().getString(R.string.title_alert), "" + taskQuestionModel.questionModel.message);
        } else {
            // The question and task models go through DataSingletonHelper; the intent carries only
            // the isOpenSurveyOnline flag.
            DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
            Intent intent = new Intent(NewsActivity.this, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOpenSurveyOnline", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    private void openSurveyOffline() {
        try {
            Intent intent = new Intent(NewsActivity.this, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();

            // With an empty question list no activity is started, but the finish() after the try
            // still closes this screen.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {

                // Clear previously entered answers before the task is started again
                for (int n = 0; n < DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size(); n++) {
                    QuestionModel questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(n);

                    // Questions with a summary, of type "40", or without a type keep their values;
                    // type "1" clears each answer's number only when inputtype is "100", and type
                    // "2" clears anserValues.
                    if (questionModel != null && questionModel.getType() != null && questionModel.summary == null
                            && !questionModel.getType().equals("40")) {
                        if (questionModel.getType().equals("1")) {
                            if (questionModel.inputtype.equals("100")) {
                                if (questionModel.lstAnswer != null && questionModel.lstAnswer.size() > 0) {
                                    for (int i = 0; i < questionModel.lstAnswer.size(); i++) {
                                        questionModel.lstAnswer.get(i).number = null;
                                    }
                                }
                            }
                        } else if (questionModel.getType().equals("2")) {
                            questionModel.anserValues = null;
                        }
                    }
                }

                // The first question becomes the current one, so the survey starts from the
                // beginning.
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(0);
                DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;
                bundle.putBoolean("isDoingTaskOffline", true);
                bundle.putLong("recordIdOffline", -10);
                bundle.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            com.torraro.retail.utils.Log.e("NewsActivity", "Exception: " + ex);
        }
        // Runs on every path, including after an exception or an empty list, so this screen always
        // closes.
        finish();
    }

    private void startTaskListAfterCheckinActivity(String locationn, String recordId, List<NextSurvey> surveys) {
        // Offline, entries of verification type "9" are dropped through the iterator, which avoids
        // a ConcurrentModificationException; the list is messageModel.nextSurvey itself, so the
        // model loses them too.
        if (!AppHelper.isOnline()) {
            for (Iterator<NextSurvey> it = surveys.iterator(); it.hasNext(); ) {
                NextSurvey nextSurvey = it.next();
                if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9")) {
                    it.remove();
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", locationn);
        bundle.putString("record_id", recordId);
        bundle.putLong("recordIdOffline", -10);
        // The cast needs the runtime list to be an ArrayList whose items are Parcelable.
        bundle.putParcelableArrayList("nextSurveys", (ArrayList<? extends Parcelable>) surveys);
        Intent intent = new Intent(this, TaskListAfterCheckinActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showLoading(boolean show) {
        // Nothing happens once the activity is finishing or destroyed, so no dialog is attached to
        // a dead window.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            if (show) {
                // A new dialog is built only when none exists, so repeated show calls never stack
                // dialogs.
                if (loadingDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewsActivity.this);
                    builder.setView(R.layout.progress_dialog_splash_screen);
                    loadingDialog = builder.create();
                    loadingDialog.setCancelable(false);
                    if (loadingDialog.getWindow() != null) {
                        // The spinner layout sits on a transparent, undimmed window that cannot be
                        // cancelled by the user.
                        loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    loadingDialog.show();
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Clearing the reference lets the next show build a fresh dialog.
                    loadingDialog = null;
                }
            }
        });
    }

    private void gotoBrowser(String url) {
        try {
            BrowserDialog browserDlg = new BrowserDialog();
            browserDlg.setLink(url);
            // Errors from showing the dialog are only printed, and the screen stays as it was.
            browserDlg.show(getSupportFragmentManager(), "BrowserDialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
