/*
 * Serves as the application object and a static helper shared by the rest of the app. In the main
 * process only, onCreate opens the shared preferences, resolves the API base URLs, creates the
 * database helper and analytics, and starts watching connectivity, the process lifecycle and the
 * language. Most static methods depend on sp and dbHelper having been set there. The sync methods
 * post to fixed server paths and, on success, replace or add to local tables for surveys, route
 * stores and the menu, keeping update markers in preferences for the next request. Going to the
 * background and back drives an idle timer, which sets a preference flag once a configured limit
 * is passed.
 */
package com.torraro.retail.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.Room;

import com.torraro.retail.R;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.models.MenuModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.parser.GetStoreMappingByUserParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.NetworkConnectionStatus;
import com.torraro.retail.utils.URLUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.yariksoffice.lingver.Lingver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AppHelper extends Application implements LifecycleObserver {
  private static AppHelper instance;
  public static String mCurrentPhotoPath;

  /**
   * Longitude and latitude are stored as strings built by concatenation. The is_fake_gps flag is
   * only ever set to true here and is never reset.
   */
  public static void setCurrentLocation(Location currentLocation) {
    sp.edit()
        .putString("current_longitude", currentLocation.getLongitude() + "")
        .putString("current_latitude", currentLocation.getLatitude() + "")
        .apply();
    DataSingletonHelper.getInstance().currentLocation = currentLocation;
    if(currentLocation.isFromMockProvider()){
      sp.edit().putBoolean("is_fake_gps",true).apply();
    }
  }

  /**
   * Preferences file "preference_file". It is assigned only in onCreate in the main process, so it
   * stays null in any other process.
   */
  public  static SharedPreferences sp;
  public static DataDBHelper dbHelper;
  private static FirebaseAnalytics firebaseAnalytics;

  private void initURL() {
    String apiURL = sp.getString(URLUtil.Companion.APIURLByCountry(), "");
    // A non-empty per-country URL takes priority and gets "/retail" appended, so "base" becomes
    // "base/retail". Otherwise the plain "url" preference is used, or "" if that is absent too.
    AppConstant.URL = !TextUtils.isEmpty(apiURL) ? apiURL + "/retail" : sp.getString("url", "");
    AppConstant.URL_MAIN = sp.getString("urlMain", "");
  }

  public static Context getAppContext() {
    return instance.getApplicationContext();
  }


  @Override
  public void onCreate() {
    super.onCreate();
    // getAppNameByPID returns "" when the pid is not found, which also triggers this early return.
    // In that case instance, sp and dbHelper stay null.
    if (!getPackageName().equals(getAppNameByPID(android.os.Process.myPid()))) {
      return;
    }
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);
    DataSingletonHelper.getInstance().netStatusByManual = true;
    instance = this;
    // sp must be assigned before initURL, initNetworkState and initLocalization, because each of
    // them reads or writes preferences.
    sp = getApplicationContext().getSharedPreferences("preference_file", Context.MODE_PRIVATE);
    initURL();
    dbHelper = new DataDBHelper(getApplicationContext());
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    initNetworkState();
    registerLifecycleEvent();
    initLocalization();
  }

  private void initLocalization() {
    String currentLanguage = getCurrentLanguage();

    Lingver.init(this,currentLanguage);

    // The chosen language is written back, so later launches keep it even if the device locale
    // changes.
    sp.edit().putString("current_language", currentLanguage).apply();

  }

    private String getCurrentLanguage() {
     return sp.getString("current_language", Locale.getDefault().getLanguage());

    }

  private String getAppNameByPID(int pid) {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    if(manager != null && manager.getRunningAppProcesses() != null){
      for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
        if (processInfo.pid == pid) {
          return processInfo.processName;
        }
      }
    }

    return "";
  }

  /**
   * The base 586 is raised by 2000 when isMeatDeli is true, giving 2586. With the flags below,
   * isPup and isBusiness are both false, so the result is 586.
   */
  public static int getVersionCode() {
    int code = 0;
    if (isMeatDeli()){
      code = 2000;
    }

    return code + 586;
  }



  public static boolean isRetail(){
    return true;
  }

  public static boolean isPup(){
    return false;
  }

  public static boolean isMeatDeli(){
    return isPup() || isBusiness();
  }

  public static boolean isBusiness(){
    return false;
  }

  public static boolean isUseBlue(){
    return false;
  }

 public static boolean isNewQAndMe(){
        return false;
 }

  public static String getVersionName() {

    return "6.2.7";
  }

  @Override
  protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
 }

    public static String getMessageError(Context context, String errorCode) {
    try {
      // The resource name is built from the code, so "101" looks up ERROR_CODE_101. If no such
      // string exists, getIdentifier returns 0, getString throws, and the offline label is
      // returned instead.
      return context.getString(context.getResources().getIdentifier("ERROR_CODE_" + errorCode, "string", context.getPackageName()));
    } catch (Exception e) {
      return context.getString(R.string.label_internet_offline);
    }
  }

  public static void setViewAndChildrenEnabled(boolean enabled, final View view) {
    // A YouTubePlayerView is skipped together with all of its children, so it keeps its current
    // enabled state.
    if(view==null || view instanceof YouTubePlayerView){
      return;
    }
    view.setEnabled(enabled);
    try {
      if (view instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
          setViewAndChildrenEnabled(enabled, viewGroup.getChildAt(idx));
        }
      }
    } catch (Exception x) {
    }
  }

  public static void hideKeyboard(Activity activity) {
    View currentFocus = activity.getCurrentFocus();
    if (currentFocus != null) {
      InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      if(inputManager != null){
        // Focus is cleared after the keyboard is hidden, so the view no longer holds the input
        // cursor.
        inputManager.hideSoftInputFromWindow((null != currentFocus.getWindowToken()) ? currentFocus.getWindowToken() : null, 0);
      }

      currentFocus.clearFocus();
    }
  }



  public static void setupUIwithTouch(View view, final Activity activity) {
    if (!(view instanceof EditText)) {
      // The listener returns false, so the touch is not consumed and the view still handles taps
      // and scrolls normally after the keyboard is hidden.
      view.setOnTouchListener((v, event) -> {
        hideKeyboard(activity);
        return false;
      });
    }

    // The recursion walks the whole tree. EditText children still get visited, but they get no
    // listener themselves, so touching a field does not hide the keyboard.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View innerView = ((ViewGroup) view).getChildAt(i);
        setupUIwithTouch(innerView, activity);
      }
    }
  }

  public static void getDefaultQuestion(Activity activity) {
    HashMap<String, String> data = new HashMap<>();
    HttpRetrofitClientBase.getInstance().executePost("/retail/GetDefaultSurvey", data, new BaseObserver<String>(false) {
      @Override
      public void onFailure(Throwable e, String errorMessage) {
        activity.runOnUiThread(() -> AppUtils.dismissProgressDialog(activity, false, true));
      }

      @Override
      public void onSuccess(JSONObject jsonObject, String errorMessage) {
        AppUtils.updateProgressDialog(0, 20);
        try {
          sp.edit().putString("default_survey", errorMessage).apply();
          // each survey is also kept as the offline copy its task opens from (getTaskListQuestionJson)
          JSONArray surveys = jsonObject.optJSONArray("survey");
          // Old records are deleted only when the response has a survey array. A response without
          // one leaves the stored copies as they are.
          if (surveys != null) dbHelper.deleteAllTaskListQuestionRecord();
          for (int i = 0; surveys != null && i < surveys.length(); i++) {
            com.torraro.retail.models.question.TaskListQuestionModel copy = new com.torraro.retail.models.question.TaskListQuestionModel();
            // Every record is tagged with the current userid preference, "" if none is saved, and
            // its questions field keeps the whole survey object as JSON text.
            copy.panelistid = sp.getString("userid", "");
            copy.surveyid = surveys.optJSONObject(i).optString("surveyid");
            copy.questions = surveys.optJSONObject(i).toString();
            copy.updated_date = surveys.optJSONObject(i).optString("updated_date");
            dbHelper.createTaskListQuestionRecord(copy);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  public static void getRouteSettingStore(Activity activity) {
    Map<String, String> data = new HashMap<>();
    // The saved timestamp makes the request incremental. On the first call nothing is saved, so no
    // updated_datetime is sent.
    String updateDateTime = sp.getString(URLUtil.Companion.UPDATE_DATE_TIME_ROUTE_BY_USER_ID(), "");
    if (updateDateTime != null && !updateDateTime.isEmpty()) {
      data.put("updated_datetime", updateDateTime);
    }

    HttpRetrofitClientBase.getInstance().executePost("/retail/getroutesettingstore", data, new BaseObserver<String>(true) {
      @Override
      public void onFailure(Throwable e, String errorMessage) {
        if (activity != null)
          activity.runOnUiThread(() -> AppUtils.dismissProgressDialog(activity, false, true));
      }

      @Override
      public void onSuccess(JSONObject jsonObject, String errorMessage) {
        // Only result == 1 is processed. Any other result leaves both the table and the saved
        // timestamp untouched.
        if (jsonObject.optInt("result") == 1) {
          //Store List have new update. Need to reset the DB
          if(!hasNoChange(jsonObject)){
            dbHelper.deleteRouteSettingStoreList();
          }

          if (jsonObject.has("updatedatetime") && jsonObject.optString("updatedatetime").trim().length() > 0) {
            sp.edit().putString(URLUtil.Companion.UPDATE_DATE_TIME_ROUTE_BY_USER_ID(), jsonObject.optString("updatedatetime")).apply();
          }
          if (jsonObject.optJSONArray("store") != null && jsonObject.optJSONArray("store").length() > 0) {
            JSONArray jsonArray = jsonObject.optJSONArray("store");
            Gson gson = new Gson();
            if (jsonArray != null) {
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                StoreModel model = gson.fromJson(object.toString(), StoreModel.class);
                dbHelper.createRouteSettingStore(model);
              }
            }
          }
        }
      }
    });
  }

  public static void getMenu() {
    Map<String, String> data = new HashMap<>();
    if(!TextUtils.isEmpty(sp.getString("registration_id",""))){
      data.put("device_token",sp.getString("registration_id",""));
    }

    HttpRetrofitClientBase.getInstance().executePost("/retail/GetListMenu", data, new BaseObserver<String>(false) {
      @Override
      public void onNext(String s) {
        try {
          // If the body is not a JSON array, this line throws before deleteMenu runs, so the
          // stored menu is kept.
          JSONArray jsonArray = new JSONArray(s);


            dbHelper.deleteMenu();
            Gson gson = new Gson();
            MenuModel model;

            for (int i = 0; i < jsonArray.length(); i++) {
              model = gson.fromJson(jsonArray.optJSONObject(i).toString(), MenuModel.class);
              dbHelper.createMenu(model);
            }
        } catch (JSONException x) {
          x.printStackTrace();
        }
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onSuccess(JSONObject jsonObject, String errorMessage) {

      }

      @Override
      public void onFailure(Throwable e, String errorMessage) {
      }
    });
  }


  public static boolean isOnline() {
    // Unlike hasInternetConnection, this also requires netStatusByManual, which onCreate sets to
    // true.
    return DataSingletonHelper.getInstance().netStatusByManual && sp.getBoolean("net_work_status", false);
  }

  public static boolean hasInternetConnection() {
    return sp.getBoolean("net_work_status", false);
  }

  public static void getStoreMappingByUser(Activity activity) {
    HashMap<String, String> data = new HashMap<>();
    String lastMappingId = sp.getString(URLUtil.Companion.LAST_MAPPING_ID_BY_USER_ID(), "");

    HttpRetrofitClientBase.getInstance().executePost("/retail/GetStoreMappingByUser", data, new BaseObserver<String>(false) {
      @Override
      public void onFailure(Throwable e, String errorMessage) {
        if (activity != null)
          activity.runOnUiThread(() -> AppUtils.dismissProgressDialog(activity, false, true));
      }

      @Override
      public void onSuccess(JSONObject jsonObject, String errorMessage) {
        Gson gson = new Gson();
        GetStoreMappingByUserParser getStoreMappingByUserParser = gson.fromJson(jsonObject.toString(), GetStoreMappingByUserParser.class);
        if (getStoreMappingByUserParser != null) {
          // optString gives "" when last_mapping_id is absent, and that "" replaces any earlier
          // saved value.
          sp.edit().putString(URLUtil.Companion.LAST_MAPPING_ID_BY_USER_ID(), jsonObject.optString("last_mapping_id")).apply();

          if(!hasNoChange(jsonObject)){
            dbHelper.deleteRouteSettingStoreList();
          }

          if (getStoreMappingByUserParser.data != null && getStoreMappingByUserParser.data.size() > 0) {
            for (int i = 0; i < getStoreMappingByUserParser.data.size(); i++) {
              // The response-level start_date, end_date and pastdate_limit are copied onto each
              // store before it is saved, so every row carries the same range.
              getStoreMappingByUserParser.data.get(i).start_date = getStoreMappingByUserParser.start_date;
              getStoreMappingByUserParser.data.get(i).end_date = getStoreMappingByUserParser.end_date;
              getStoreMappingByUserParser.data.get(i).pastdate_limit = getStoreMappingByUserParser.pastdate_limit;
              dbHelper.createRouteSettingStore(getStoreMappingByUserParser.data.get(i));
            }
          }
        }
      }
    });
  }

  /**
   * Synchronized lazy creation. onCreate normally sets the instance already, so this path covers
   * calls that arrive while it is still null.
   */
  public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
    if (firebaseAnalytics == null) {
      firebaseAnalytics = FirebaseAnalytics.getInstance(getAppContext());
    }
    return firebaseAnalytics;
  }

  public static void checkIfValidLogin(){
    // Without a saved member_version, no request is made.
    if(sp.getString("member_version","").equals("")){return;}

    Map<String,String> data = new HashMap<>();
    data.put("member_version", sp.getString("member_version",""));
    HttpRetrofitClientBase.getInstance().executePost("/retail/MemberVersion", data, new BaseObserver<String>(false) {
      @Override
      public void onFailure(Throwable e, String errorMessage) {

      }

      @Override
      public void onSuccess(JSONObject jsonObject, String errorMessage) {

      }
    });

  }

  private void initNetworkState() {
    NetworkConnectionStatus networkConnectionStatus = new NetworkConnectionStatus(getApplicationContext());
    // observeForever has no lifecycle owner, so the observer stays attached for as long as the
    // process runs.
    networkConnectionStatus.observeForever(isConnected -> {
      if (isConnected != null) {
        // The preference is written before the event is posted, so subscribers that call isOnline
        // or hasInternetConnection already see the new state.
        sp.edit().putBoolean("net_work_status", isConnected).apply();
        // An automatic check-out runs only on a connected update while isSaveCheckInOnline is
        // true.
        if (isConnected && sp.getBoolean("isSaveCheckInOnline", false)) {
          AppUtils.autoCheckOutFromOfflineToOnline(true);
        }
        EventBus.getDefault().post(new NetworkStateChangeEvent(isConnected));
      }
    });
  }


  public static boolean isShowBluePoint() {
    return DataSingletonHelper.getInstance().isShowBluePoint;
  }

  public static void setShowBluePoint(Boolean showBluePoint) {
    DataSingletonHelper.getInstance().isShowBluePoint = showBluePoint;
  }

  private void registerLifecycleEvent() {
    // The observer is a separate AppHelper object. Its foreground handler reaches preferences
    // through the static instance.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppHelper());
  }

  /*
   * To check when app enter Foreground
   * */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppDidEnterForeground() {
    // The foreground check compares the time since onAppDidEnterBackground last recorded
    // idle_start against the configured limit.
    PreferenceHelper.getInstance(instance).setIsBackGround(false);
    checkIdleTimeToLogout();
  }

  /**
   * To check when app enter Background
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppDidEnterBackground() {
    PreferenceHelper.getInstance(this).setIsBackGround(true);
    if (PreferenceHelper.getInstance(this).getIsGotoOtherApp()) {
      PreferenceHelper.getInstance(this).setGotoOtherApp(false);
    }
    setStartIdleTime();
  }

  private static AppDatabase appDatabase;
  public static AppDatabase getAppDatabase() {
    // Created on first use. fallbackToDestructiveMigration rebuilds the database, dropping its
    // data, when the schema version changes without a migration, and allowMainThreadQueries lets
    // callers query on the UI thread.
    if (appDatabase == null) {
      appDatabase = Room.databaseBuilder(getAppContext(),
              AppDatabase.class, "QMeRetail.db")
              .fallbackToDestructiveMigration()
              .allowMainThreadQueries()
              .build();
    }
    return appDatabase;
  }

  public static boolean allowSelectStoreOffline() {
    // Returns true only when the setting exists and enableCheckInOffline is exactly "1". A null
    // value gives false.
    return DataSingletonHelper.getInstance().getMobileOtherSetting() != null &&
        DataSingletonHelper.getInstance().getMobileOtherSetting().enableCheckInOffline != null &&
        DataSingletonHelper.getInstance().getMobileOtherSetting().enableCheckInOffline.equals("1");
  }

  public static void firebaseAnalyticsCurrentScreen(String screen_name) {
    try {
      Bundle bundle = new Bundle();
      // The same string is sent as both the screen name and the screen class.
      bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen_name);
      bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screen_name);
      if (AppHelper.getFirebaseAnalytics() != null)
        AppHelper.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
      Timber.d("SCREEN_VIEW" + " ==> " + screen_name );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* IDLE TIME */
  private static long DEFAULT_MAX_IDLE=-1;
  public static void setStartIdleTime() {
    // The write is skipped when sp is null, as in a process where onCreate returned early.
    if (sp != null)
      sp.edit().putLong("idle_start", System.currentTimeMillis()).apply();
    Timber.d("IDLE_TIME_START" + " ==> %s", System.currentTimeMillis());
  }

  public static long getIdleItem() {
    Timber.d("IDLE_TIME_END" + " ==> %s", System.currentTimeMillis());
    long lastIdleTime = System.currentTimeMillis();
    // With no saved start, the default is the current time, so the result is 0.
    long savedIdleTime =  sp.getLong("idle_start",lastIdleTime);
    long idleTimeInMilliSeconds = lastIdleTime - savedIdleTime;
    // Integer division truncates the result. A start at 10:00:00.000 and a check at 10:05:30.500
    // give 330500 ms, which becomes 330 seconds.
    long idleTimeInSeconds = idleTimeInMilliSeconds / 1000;
    return idleTimeInSeconds;
  }

  private void checkIdleTimeToLogout() {
    long idleTime = getIdleItem();
    Timber.d("IDLE_TIME" + " ==> %s", idleTime);

    // With a limit of 900 and an idle time of 901, a logged-in user gets the flag. A limit of -1
    // turns the check off. This method only records the flag; the logout happens elsewhere.
    if (isLoggedIn() && getMaxIdleDuration() != DEFAULT_MAX_IDLE && idleTime > getMaxIdleDuration()) {
      shouldEnableIdleLogout(true);
    }
  }

  private long getMaxIdleDuration() {
    long maxIdle =  DEFAULT_MAX_IDLE;
    try {
      // A missing value falls back to "-1", which parses to the disabled marker. An empty or
      // non-numeric value also leaves maxIdle at -1, the latter because the parse failure is
      // caught.
      String maxIdleDuration = sp.getString("max_idle_duration",DEFAULT_MAX_IDLE+"");
      if(maxIdleDuration != null && !maxIdleDuration.isEmpty()) {
        maxIdle = Long.parseLong(maxIdleDuration);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Timber.d("IDLE_TIME_MAX" + " ==> %s",maxIdle);

    return maxIdle;
  }
  private boolean isLoggedIn() {
    return   PreferenceHelper.getInstance(instance).getIsLogin();
  }
  private static void shouldEnableIdleLogout(boolean enableIdleLogout) {
    sp.edit().putBoolean("should_show_idle_logout", enableIdleLogout).apply();
  }

  public static void resetIdleTime() {
    // Restarts the idle clock and clears any pending idle-logout flag.
    setStartIdleTime();
    shouldEnableIdleLogout(false);
  }

  static boolean hasNoChange(JSONObject jsonObject){
    try {
      // Returns true only when no_change is present and reads as the string "1". A missing or
      // other value returns false, which makes the callers clear their store list.
      return jsonObject != null && jsonObject.has("no_change") && jsonObject.getString("no_change").equals("1");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }


}
