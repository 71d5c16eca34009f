/*
 * Keeps app-wide state in one instance that is created on first use. Screens read and write its
 * public fields directly, such as the current question, task, store, location and survey ids, so a
 * value set in one place is seen everywhere. Ministry info and the product-database token live
 * only in memory. Unread notification and action counts are stored in the shared preferences held
 * by AppHelper.sp, so they survive a restart. Static helpers convert dp to pixels and measure the
 * distance between two coordinates, and getListAnswerDataRedo looks up redo answers in the jump
 * list.
 */
package com.torraro.retail.helpers;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.models.GetElearningAnswerModel;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.models.login.LoginModel;
import com.torraro.retail.models.login.MobileOtherSetting;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.pup.model.BlueMemberQRCodeResult;

import java.util.List;

import org.json.JSONObject;

public class DataSingletonHelper extends BaseDataSingletonHelper {
    /**
     * Created by the first call to getInstance and kept for the rest of the process.
     */
    private static DataSingletonHelper INSTANCE;
    public boolean isInputBlue;
    public String repeat;
    public String storeLocationId;
    public QuestionModel currentQuestionModel;
    public QuestionModel badCodeQuestionModel;
    public boolean isAllItemRequested;

    public BlueMemberQRCodeResult.BlueMemberQRCodeInfo blueUserInfo;
    public TaskQuestionModel currentTaskQuestionModel;
    public TaskQuestionModel currentTaskQuestionModelBundle;
    public TaskModel taskModel;
    public SelectStoreModel selectStoreModel;
    public GetResultModel getResultModel;
    public ElearningSurveyModel elearningSurveyModel;
    public GetElearningAnswerModel getElearningAnswerModel;
    public TimelineParser timelineParser;
    public Location currentLocation = null;
    public String currentSurveyId;
    public String surveyId;
    public String recordId;
    public JSONObject customerInfo;
    public JSONObject statisticInfo;
    public boolean isMenuDialogFragmentShowing;
    public boolean isSyncDialogFragmentShowing;
    public boolean isOnLineDialogFragmentShowing;
    public int currentDownloadPercent;
    public boolean isFromCamera;
    public boolean isFromPush;
    public boolean isRetakeTheQuiz;
    public float x1 = 0;
    public String pastDateSelectedInCheckin;
    public String currentActivity;
    public boolean isOpen;
    public boolean isQuestionAnswered = false;
    public boolean isPreventTaskList;
    public String ALLOW_DECIMAL_COMMA = "#,###";
    public DataModel dataModel;
    public boolean netStatusByManual;
    /**
     * This is a raw list, and getListAnswerDataRedo casts every element to JumpList, so storing
     * any other type here makes that lookup throw ClassCastException.
     */
    public List jump_list;
    public String jump_display;
    int allow_decimal_number = 0;
    public String taskImage;
    public String rd_id;
    public String totalquestion;
    boolean isShowBluePoint = false;
    private LoginModel.MinistryInfo ministryInfo;
    private String tokenPanelProductDb = null;

    /**
     * Creates the instance only on the first call, and every later call returns that same object,
     * so all callers share one set of fields.
     */
    public static DataSingletonHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataSingletonHelper();
        }
        return INSTANCE;
    }

    /**
     * Multiplies by the screen density, adds 0.5, then truncates, which rounds to the nearest
     * pixel for non-negative dp; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so
     * 28. For negative dp the int cast truncates toward zero and the result is not rounded to
     * nearest.
     */
    public static int dpToPixel(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds two temporary Location objects, whose provider strings are only labels, and returns
     * Location.distanceTo in metres. A null argument throws NullPointerException when it is
     * unboxed for setLatitude or setLongitude.
     */
    public static Float distance2Points(Double lat1, Double long1, Double lat2, Double long2) {
        Location locationA = new Location("point A");

        locationA.setLatitude(lat1);
        locationA.setLongitude(long1);

        Location locationB = new Location("point B");

        locationB.setLatitude(lat2);
        locationB.setLongitude(long2);

        return locationA.distanceTo(locationB);
    }

    /**
     * Returns the data_redo list of the first entry whose question id matches and whose list is
     * non-empty; a matching entry with an empty list is skipped and the scan continues. Returns
     * null when the id is null or empty, when jump_list is null or empty, or when no usable match
     * exists. The list returned is the entry's own object, so changes to it show up in jump_list.
     */
    public List<AnswerSaleOut> getListAnswerDataRedo(String questionId) {
        if (TextUtils.isEmpty(questionId)) return null;
        if (jump_list != null && !jump_list.isEmpty()) {
            for (Object obj : jump_list) {
                JumpList model = (JumpList) obj;
                if (questionId.equals(model.getQuestionid())) {
                    if (model.data_redo != null && !model.data_redo.isEmpty()) {
                        return model.data_redo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reading and writing this setting both delegate to the base class, which holds the stored
     * value.
     */
    public MobileOtherSetting getMobileOtherSetting() {
        return mobileOtherSetting();
    }

    /**
     * Ministry info and the panel product token are held only in this in-memory instance and are
     * lost when the process ends.
     */
    public LoginModel.MinistryInfo getMinistryInfo() {
        return this.ministryInfo;
    }

    public void setMinistryInfo(LoginModel.MinistryInfo ministryInfo) {
        this.ministryInfo = ministryInfo;
    }

    public void setMobileOtherSetting(MobileOtherSetting mobileOtherSetting) {
        saveMobileOtherSetting(mobileOtherSetting);
    }

    /**
     * Stored as a string under unread_notification and returned as an empty string when never set.
     * AppHelper.sp must be set up before this is called.
     */
    public String getUnread_notification() {
        String rs = "";
        rs = AppHelper.sp.getString("unread_notification", rs);
        return rs;
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public void setUnread_notification(String unreadNotificationCount) {
        AppHelper.sp.edit().putString("unread_notification", unreadNotificationCount).apply();
    }

    public void setTokenPanelProductDb(String token) {
        this.tokenPanelProductDb = token;
    }

    public String getTokenPanelProductDb() {
        return this.tokenPanelProductDb;
    }

    /**
     * Unlike the notification count, this value is stored as an int and defaults to 0.
     */
    public int getUnreadActions() {
        int unreadActions = 0;
        unreadActions = AppHelper.sp.getInt("unread_actions", unreadActions);
        return unreadActions;
    }

    public void setUnreadActions(int count) {
        AppHelper.sp.edit().putInt("unread_actions", count).apply();
    }
}
