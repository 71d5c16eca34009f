/*
 * Wraps the default SharedPreferences in a single instance created on first use and exposes
 * boolean flags for login, background state, leaving for another app, the chat screen and check-in
 * origin. Each setter writes with apply(), and each getter returns false when its key is absent.
 */
package com.torraro.retail.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Kept for the life of the process once created.
     */
    private static PreferenceHelper mInstance;
    private SharedPreferences mSharedPrefer;

    private PreferenceHelper(Context context) {
        mSharedPrefer = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the context passed to the first call is used; contexts passed to later calls are
     * ignored.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceHelper(context);
        }
        return mInstance;
    }

    public void seFromCheckInMe(boolean fromCheckInMe) {
        // The PREVIOUS_QUESTION_ID key holds this boolean value
        mSharedPrefer.edit().putBoolean("PREVIOUS_QUESTION_ID", fromCheckInMe).apply();
    }

    public boolean getFromCheckInMe() {
        // The PREVIOUS_QUESTION_ID key holds this boolean value
        return mSharedPrefer.getBoolean("PREVIOUS_QUESTION_ID", false);
    }

    /**
     * IS_LOG_IN is persisted, so it reports the last stored state across restarts until it is set
     * to false.
     */
    public void setIsLogIn(boolean isLogin) {
        mSharedPrefer.edit().putBoolean("IS_LOG_IN", isLogin).apply();
    }

    public boolean getIsLogin() {
        return mSharedPrefer.getBoolean("IS_LOG_IN", false);
    }

    public void setGotoOtherApp(boolean isGotoOtherApp) {
        mSharedPrefer.edit().putBoolean("IS_GO_TO_OTHER_APP", isGotoOtherApp).apply();
    }

    public boolean getIsGotoOtherApp() {
        return mSharedPrefer.getBoolean("IS_GO_TO_OTHER_APP", false);
    }

    public void setChatScreen(boolean isChatScreen) {
        mSharedPrefer.edit().putBoolean("IS_CHAT_SCREEN", isChatScreen).apply();
    }

    public void setIsBackGround(boolean value) {
        mSharedPrefer.edit().putBoolean("IS_BACK_GROUND", value).apply();
    }

    public boolean getIsBackGround() {
        return mSharedPrefer.getBoolean("IS_BACK_GROUND", false);
    }


}
