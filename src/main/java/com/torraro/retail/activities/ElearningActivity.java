/*
 * Shows the intro screen of an e-learning survey and moves the user on to the quiz, a video, or a
 * result view. initData chooses the path from the intent extras and the shared DataSingletonHelper
 * state. Returning from the video activity opens the survey directly. A result model without a
 * retake shows a success or failure fragment. Otherwise initData fetches the survey details, fills
 * in the title, description and image, and enables the start button. btnStartClick then branches
 * on the loaded model, and replies to survey-open requests arrive in requestSuccess, which stores
 * the first question in the singleton and hands over to SurveyQuestionActivity.
 */
package com.torraro.retail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.fragment.elearning.ELearningFragment;
import com.torraro.retail.fragment.elearning.ElearningFailedFragment;
import com.torraro.retail.fragment.elearning.ElearningSuccessFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.RequestListener;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.models.GetElearningAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.VideoType;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ElearningActivity extends BaseActivity implements RequestListener {

  /**
   * The view fields are filled by ButterKnife.bind in onCreate and are null before that call.
   */
  @BindView(R.id.iv_introducing_photo)
  ImageView iv_introducing_photo;
  @BindView(R.id.tvTtile)
  TextView tv_title;
  @BindView(R.id.tv_description)
  HtmlTextView tv_description;
  @BindView(R.id.ll_container)
  LinearLayout ll_container;
  @BindView(R.id.btn_start)
  Button btn_start;

  /**
   * This model is replaced with the server's version when sendRequest succeeds. btnStartClick
   * reads have_content and videoType from it.
   */
  public ElearningSurveyModel elearningSurveyModel;
  public TaskModel taskModel;
  public boolean isFromVideoActivity;
  FragmentManager fragmentManager;
  GetResultModel getResultModel;

  private QuestionModel mQuestionModel;
  private TaskQuestionModel taskQuestionModel;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_elearning);
    // Binding has to come before initData, because initData immediately changes the visibility and
    // content of the bound views.
    ButterKnife.bind(this);

    initData();
  }

  public void initData() {
    if (getIntent() == null) return;
    // The fragment container stays hidden until one of the create*Fragment methods shows it.
    ll_container.setVisibility(View.GONE);

    Bundle params = getIntent().getExtras();
    if (params != null) {
      isFromVideoActivity = params.getBoolean("is_from_elearning_video_activity");
    }

    if (isFromVideoActivity) {
      showWaiting();
      if (DataSingletonHelper.getInstance().elearningSurveyModel != null) {
        // Passing this activity as the listener sends the server reply to requestSuccess.
        CustomRequest.openSurvey(ElearningActivity.this,
            DataSingletonHelper.getInstance().elearningSurveyModel.surveyid, "0", ElearningActivity.this);
      }
    } else {
      if (params != null) {
        taskModel = (TaskModel) params.getSerializable("task_model");
      }

      // If the intent carried no task, the task model stored in the shared singleton is used
      // instead.
      if (taskModel == null) {
        taskModel = DataSingletonHelper.getInstance().taskModel;
      }

      // With no task from either source, the app returns to MainActivity. CLEAR_TOP together with
      // SINGLE_TOP reuses an existing MainActivity in the task and removes the activities stacked
      // above it.
      if (taskModel == null) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        return;
      }

      // The fragment manager is assigned only on this branch, and the create*Fragment methods
      // depend on it being set.
      fragmentManager = getSupportFragmentManager();
      elearningSurveyModel = new ElearningSurveyModel();

      if (params != null) {
        getResultModel = (GetResultModel) params.getSerializable( "result_model");
      }

      // The stored result is shown only when the user is not retaking the quiz. During a retake
      // the intro flow runs again even if a result model was passed.
      if (getResultModel != null && !DataSingletonHelper.getInstance().isRetakeTheQuiz) { // Show result of ELearning
        // The locally stored questions for this survey are deleted before the result is displayed.
        AppHelper.dbHelper.deleteQuestion(DataSingletonHelper.getInstance().surveyId);

        // A status of "1" counts as a pass. Any other value shows the failure fragment.
        if (getResultModel.status.equals("1")) {
          createELearningSuccessFragment();
        } else {
          createELearningFailedFragment();
        }
      } else {
        if (taskModel == null) return;

        // The retake flag is cleared here so that the next entry that carries a result model shows
        // that result again.
        DataSingletonHelper.getInstance().isRetakeTheQuiz = false;

        // The start button stays selected and unclickable until the details request succeeds and
        // re-enables it.
        btn_start.setSelected(true);
        btn_start.setClickable(false);

        // When the screen is opened from a push notification, the task model's text and image are
        // not pre-filled. The screen waits for the values from the server instead.
        if (DataSingletonHelper.getInstance().isFromPush) {
          sendRequest();
        } else {
          tv_title.setText(RVAdapterTaskList.getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
          tv_description.setHtml(taskModel.description != null ? taskModel.description : "");

          Glide.with(this)
              .load(taskModel.image)
              .fitCenter()
              .into(iv_introducing_photo);

          sendRequest();
        }
      }
    }
  }

  @OnClick(R.id.btn_start)
  public void btnStartClick() {
    // Hiding the button stops a second tap from starting the flow twice.
    btn_start.setVisibility(View.GONE);

    // If have_content is anything other than "1", there is no intro content, so the survey
    // questions are requested straight away.
    if (!elearningSurveyModel.have_content.equals("1")) {
      showWaiting();
      CustomRequest.openSurvey(ElearningActivity.this, elearningSurveyModel.surveyid, "0", ElearningActivity.this);
    } else if (VideoType.VIMEO.getType().equals(elearningSurveyModel.videoType)) {
      ll_container.setVisibility(View.VISIBLE);
      createELearningFragment();
    } else if (VideoType.YOUTUBE.getType().equals(elearningSurveyModel.videoType)) {
      startELearningVideoActivity();
    } else {
      ll_container.setVisibility(View.VISIBLE);
      createELearningFragment();
    }
  }

  private void createELearningFragment() {
    ll_container.setVisibility(View.VISIBLE);
    final String tag = "fragment_elearning";
    // An existing fragment with this tag is reused. Its current arguments Bundle is overwritten in
    // place rather than passed through setArguments, which is not allowed once the fragment's
    // state has been saved.
    ELearningFragment elearningFragment = (ELearningFragment)fragmentManager.findFragmentByTag(tag);

    Bundle args = new Bundle();
    args.putSerializable("elearning_survey_model", elearningSurveyModel);
    // Only a newly created fragment is added to the back stack, so Back returns to the intro view.
    // Reusing a fragment adds no extra back-stack entry.
    if (elearningFragment == null) {
      elearningFragment = new ELearningFragment();
      elearningFragment.setArguments(args);
      fragmentManager.beginTransaction()
          .replace(R.id.ll_container, elearningFragment, tag)
          .addToBackStack(tag)
          .commit();
    } else {
      Bundle arg = elearningFragment.getArguments();
      if (arg != null) {
        arg.clear();
        arg.putAll(args);
      }
      fragmentManager.beginTransaction()
          .replace(R.id.ll_container, elearningFragment, tag)
          .commit();
    }
  }

  private void startELearningVideoActivity() {
    Intent intent = new Intent(this, ElearningVideoActivity.class);
    Bundle params = new Bundle();
    params.putSerializable("elearning_survey_model", elearningSurveyModel);
    // CLEAR_TOP with SINGLE_TOP brings an existing video activity to the front with the new extras
    // instead of stacking another copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtras(params);
    startActivity(intent);
  }

  /**
   * Posts the task's surveyid to the detail endpoint. On success the returned "survey" object
   * becomes the current model and fills the intro screen. On failure an error dialog is shown.
   */
  private void sendRequest() {
    showWaiting();
    Map<String, String> params = new HashMap<>();
    params.put("surveyid", taskModel.surveyid);

    String endPoint = "/RetailElearning/GetElearningDetail";

    BaseObserver<String> surveyETCObserver = new BaseObserver<String>(false) {
      @Override
      public void onSuccess(JSONObject jsonObject, String data) {
        hideWaiting();

        // The view updates are posted to the main thread, because the observer callback is not
        // guaranteed to run there.
        runOnUiThread(() -> {
          try {
            JSONObject survey = jsonObject.getJSONObject("survey");
            elearningSurveyModel = new Gson().fromJson(survey.toString(), ElearningSurveyModel.class);
            // The model, question count and survey id are published to the singleton so that later
            // screens and requestSuccess can read them.
            DataSingletonHelper.getInstance().elearningSurveyModel = elearningSurveyModel;
            DataSingletonHelper.getInstance().totalquestion = elearningSurveyModel.total_question;
            DataSingletonHelper.getInstance().surveyId = elearningSurveyModel.surveyid;

            // This writes through the singleton's task model, which may be a different object from
            // the taskModel field read from the intent.
            DataSingletonHelper.getInstance().taskModel.displaytitle = elearningSurveyModel.displaytitle;
            DataSingletonHelper.getInstance().taskModel.description = elearningSurveyModel.description;
            DataSingletonHelper.getInstance().taskModel.image = elearningSurveyModel.image;

            tv_title.setText(elearningSurveyModel.displaytitle);
            tv_description.setHtml(elearningSurveyModel.description);

            Glide.with(ElearningActivity.this)
                .load(elearningSurveyModel.image)
                .fitCenter()
                .into(iv_introducing_photo);

            btn_start.setSelected(false);
            btn_start.setClickable(true);
            btn_start.setVisibility(View.VISIBLE);
          } catch (Exception error) {
            error.printStackTrace();
          }
        });
      }

      @Override
      public void onFailure(Throwable e, String errorMessage) {
        hideWaiting();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Dismissing the error dialog closes the activity. The callback returns null to
            // satisfy its return type.
            DialogHelper.Companion.showDialogMessage(errorMessage, ElearningActivity.this, false, () -> {
              finish();
              return null;
            });
          }
        });
      }
    };

    HttpRetrofitClientBase.getInstance().executePost(endPoint, params, surveyETCObserver);
  }

  /**
   * Called with the reply to CustomRequest.openSurvey. A result of 0 shows the server's message in
   * an alert and keeps the user on this screen. Any other result stores the parsed first question
   * in the singleton and switches to SurveyQuestionActivity.
   */
  @Override public void requestSuccess(JSONObject jsonObject) {
    try {
      taskQuestionModel = ApiHelper.parseElearningNextQuestion(jsonObject.toString());
      // The survey id comes from the singleton's task model, not from the parsed reply.
      taskQuestionModel.surveyid = DataSingletonHelper.getInstance().taskModel.surveyid;

      mQuestionModel = taskQuestionModel.questionModel;
      if (mQuestionModel.result == 0) {
        String title = getResources().getString(R.string.app_name);
        GeneralHelper.showAlertDialog(getBaseContext(), title, taskQuestionModel.questionModel.message + "");
      } else {
        DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyname = DataSingletonHelper.getInstance().elearningSurveyModel.displaytitle;

        // Redirect to SurveyQuestionActivity
        Intent intent = new Intent(this, SurveyQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_elearning_activity", true);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing here means Back from the question screen does not return to this intro.
        finish();
      }
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

  /**
   * Shows the pass view with getResultModel, using the same find-or-create and argument-reuse
   * pattern as createELearningFragment. The start button is hidden because the quiz is already
   * over.
   */
  public void createELearningSuccessFragment() {
    ll_container.setVisibility(View.VISIBLE);
    btn_start.setVisibility(View.GONE);
    final String tag = "fragment_elearning_success";
    ElearningSuccessFragment elearningSuccessFragment = (ElearningSuccessFragment)fragmentManager.findFragmentByTag(tag);

    Bundle args = new Bundle();
    args.putSerializable("result_model", getResultModel);
    if (elearningSuccessFragment == null) {
      elearningSuccessFragment = new ElearningSuccessFragment();
      elearningSuccessFragment.setArguments(args);

      fragmentManager.beginTransaction()
          .replace(R.id.ll_container, elearningSuccessFragment, tag)
          .addToBackStack(tag)
          .commit();
    } else {
      if (elearningSuccessFragment.getArguments() != null) {
        elearningSuccessFragment.getArguments().clear();
        elearningSuccessFragment.getArguments().putAll(args);
      }

      fragmentManager.beginTransaction()
          .replace(R.id.ll_container, elearningSuccessFragment, tag)
          .commit();
    }
  }

  /**
   * This is the failure counterpart of createELearningSuccessFragment, with its own tag so that
   * the two fragments are tracked separately.
   */
  public void createELearningFailedFragment() {
    ll_container.setVisibility(View.VISIBLE);
    btn_start.setVisibility(View.GONE);
    final String tag = "fragment_elearning_failed";
    ElearningFailedFragment elearningFailedFragment = (ElearningFailedFragment)fragmentManager.findFragmentByTag(tag);

    Bundle args = new Bundle();
    args.putSerializable("result_model", getResultModel);
    if (elearningFailedFragment == null) {
      elearningFailedFragment = new ElearningFailedFragment();
      elearningFailedFragment.setArguments(args);

      fragmentManager.beginTransaction()
          .replace(R.id.ll_container, elearningFailedFragment, tag)
          .addToBackStack(tag)
          .commit();
    } else {
      if (elearningFailedFragment.getArguments() != null) {
        elearningFailedFragment.getArguments().clear();
        elearningFailedFragment.getArguments().putAll(args);
      }

      fragmentManager.beginTransaction()
          .replace(R.id.ll_container, elearningFailedFragment, tag)
          .commit();
    }
  }

  /**
   * Fetches the user's recorded answers for the current survey and opens SurveyQuestionActivity in
   * answer-review mode. This activity stays open underneath. The response must contain at least
   * one question, because the first one is read by index.
   */
  public void sendGetAnswerRequest() {
    showWaiting();

    final Map<String, String> params = new HashMap<>();
    // The panelist id is the stored "userid" preference, or an empty string when that preference
    // is not set.
    params.put("panelistid", AppHelper.sp.getString("userid", ""));
    params.put("surveyid", DataSingletonHelper.getInstance().surveyId);
    String endPoint = "/RetailElearning/GetElearningAnswers";

    BaseObserver<String> surveyETCObserver = new BaseObserver<String>(true) {
      @Override
      public void onSuccess(JSONObject jsonObject, String data) {
        hideWaiting();

        runOnUiThread(() -> {

          DataSingletonHelper.getInstance().getElearningAnswerModel = new Gson().fromJson(jsonObject.toString(), GetElearningAnswerModel.class);
          taskQuestionModel = ApiHelper.parseElearningNextQuestion(DataSingletonHelper.getInstance().getElearningAnswerModel.questions.get(0), 0);
          // The total is the number of returned questions. For example, a reply with 5 questions
          // makes the first question report a total of 5.
          taskQuestionModel.questionModel.totalquestion = DataSingletonHelper.getInstance().getElearningAnswerModel.questions.size();

          taskQuestionModel.surveyid = DataSingletonHelper.getInstance().surveyId;

          mQuestionModel = taskQuestionModel.questionModel;

          DataSingletonHelper.getInstance().currentQuestionModel = mQuestionModel;
          DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
          // The survey name here comes from this activity's taskModel field, whereas
          // requestSuccess takes it from the singleton's survey model.
          DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyname = taskModel.displaytitle;

          Intent intent = new Intent(ElearningActivity.this, SurveyQuestionActivity.class);
          Bundle bundle = new Bundle();
          bundle.putBoolean("is_show_answer", true);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtras(bundle);
          startActivity(intent);
        });
      }

      @Override
      public void onFailure(Throwable e, String errorMessage) {
        // A failure only removes the waiting indicator, and no message is shown to the user.
        hideWaiting();
      }
    };

    HttpRetrofitClientBase.getInstance().executePost(endPoint, params, surveyETCObserver);
  }

  @OnClick(R.id.iv_close)
  public void ivCloseClickec() {
    // Tapping the close icon behaves exactly like the Back key.
    onBackPressed();
  }

  /**
   * Clears the e-learning entries of the shared singleton and the saved-offline close flag, so the
   * next survey starts without leftover models or ids.
   */
  public void resetStaticVariable() {
    DataSingletonHelper.getInstance().taskModel = null;
    DataSingletonHelper.getInstance().elearningSurveyModel = null;
    DataSingletonHelper.getInstance().getElearningAnswerModel = null;
    DataSingletonHelper.getInstance().totalquestion = null;
    DataSingletonHelper.getInstance().surveyId = null;
    DataSingletonHelper.getInstance().getResultModel = null;
    DataSingletonHelper.getInstance().jump_list = null;
    SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(false);
  }
}
