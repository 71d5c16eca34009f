/*
 * Lets the user pick the app's display language from twelve tappable rows, highlights the chosen
 * row and applies the choice app-wide. When the view is created, the stored "current_language"
 * code in AppHelper.sp is mapped to an internal numeric id, and that id drives the highlight. Each
 * row click sets the id. When online it reports the choice to the server first, and otherwise it
 * applies the choice directly. Applying stores the code, sets the locale through Lingver and
 * relaunches MainActivity in a cleared task. The activity reference exists only between onAttach
 * and onDetach, and the server callbacks check it for null.
 */
package com.torraro.retail.fragment.commonMain;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.yariksoffice.lingver.Lingver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LanguageFragment extends Fragment {

    /**
     * Extra key that restartApp puts on the relaunch intent with the value true.
     */
    public static String IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE = "IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE";
    /**
     * Text labels recolored by changeColor. LanguageFragment_ViewBinding assigns them directly, so
     * they must not be private.
     */
    @BindView(R.id.tv_english)
    TextView tv_english;
    @BindView(R.id.tv_french)
    TextView tv_french;
    @BindView(R.id.tv_thai)
    TextView tv_thai;
    @BindView(R.id.tv_vietnam)
    TextView tv_vietnam;
    @BindView(R.id.tv_chinese)
    TextView tv_chinese;
    @BindView(R.id.tv_taiwan)
    TextView tv_taiwan;
    @BindView(R.id.tv_indonesian_language)
    TextView tv_indonesian_language;
    @BindView(R.id.tv_malaysian_language)
    TextView tv_malaysian_language;
    @BindView(R.id.tv_tagalog)
    TextView tv_tagalog;
    @BindView(R.id.tv_myanmar)
    TextView tv_myanmar;
    @BindView(R.id.tv_japanese)
    TextView tv_japanese;
    @BindView(R.id.tv_korean)
    TextView tv_korean;

    /**
     * Host activity, set in onAttach and cleared in onDetach. It is used for colors, the waiting
     * indicator, the locale change and the relaunch.
     */
    private MainActivity activity;
    /**
     * Id of the highlighted language: 1 English, 2 Thai, 3 Vietnamese, 4 Tagalog, 1000 Indonesian,
     * 1001 Malay, 1002 "zh_cn", 1003 "zh_tw", 1004 Myanmar, 1005 Japanese, 1006 French, 1007
     * Korean. It stays 0 until onCreateView calls changeColor.
     */
    private int currentLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.frm_language, container, false);
        // Binding must come before the changeColor calls below, because changeColor dereferences
        // every bound label.
        ButterKnife.bind(this, rootView);

        // Maps the stored code to its id. An empty value (the default when nothing is stored yet)
        // or any unknown code falls through to the final else and highlights English. For example,
        // "zh_tw" gives 1003, which colors tv_taiwan.
        if (AppHelper.sp.getString("current_language", "").equals("en"))
            changeColor(1);
        else if (AppHelper.sp.getString("current_language", "").equals("th"))
            changeColor(2);
        else if (AppHelper.sp.getString("current_language", "").equals("in"))
            changeColor(1000);
        else if (AppHelper.sp.getString("current_language", "").equals("ms"))
            changeColor(1001);
        else if (AppHelper.sp.getString("current_language", "").equals("zh_cn"))
            changeColor(1002);
        else if (AppHelper.sp.getString("current_language", "").equals("zh_tw"))
            changeColor(1003);
        else if (AppHelper.sp.getString("current_language", "").equals("vi"))
            changeColor(3);
        else if (AppHelper.sp.getString("current_language", "").equals("tl"))
            changeColor(4);
        else if (AppHelper.sp.getString("current_language", "").equals("my_MM"))
            changeColor(1004);
        else if (AppHelper.sp.getString("current_language", "").equals("ja"))
            changeColor(1005);
        else if (AppHelper.sp.getString("current_language", "").equals("fr"))
            changeColor(1006);
        else if (AppHelper.sp.getString("current_language", "").equals("ko"))
            changeColor(1007);
        else
            changeColor(1);

        return rootView;
    }

    /**
     * Tapping the row that is already selected does nothing, so there is no request and no
     * restart. For example, tapping English while currentLanguage is 1 returns at once.
     */
    @OnClick(R.id.ll_english)
    public void llEnglishClick() {
        if (currentLanguage != 1) {
            // Set before the network call, so a second tap on the same row while the request is
            // pending fails the guard above.
            currentLanguage = 1;
            changeColor(1);
            // Online, the server is told first and its callbacks apply the language locally.
            // Offline, the language is applied at once and the server is not contacted.
            if (AppHelper.isOnline())
                sendLanguageRequest("en");
            else
                changeLanguage(activity, "en");
        }
    }

    @OnClick(R.id.ll_french)
    public void llFrenchClick() {
        if (currentLanguage != 1006) {
            currentLanguage = 1006;
            changeColor(1006);
            if (AppHelper.isOnline())
                sendLanguageRequest("fr");
            else
                changeLanguage(activity, "fr");
        }
    }

    @OnClick(R.id.ll_thai)
    public void llThaiClick() {
        if (currentLanguage != 2) {
            currentLanguage = 2;
            changeColor(2);
            if (AppHelper.isOnline())
                sendLanguageRequest("th");
            else
                changeLanguage(activity, "th");
        }
    }

    @OnClick(R.id.ll_vietnam)
    public void llVietNamClick() {
        if (currentLanguage != 3) {
            currentLanguage = 3;
            changeColor(3);
            if (AppHelper.isOnline())
                sendLanguageRequest("vi");
            else
                changeLanguage(activity, "vi");
        }
    }

    @OnClick(R.id.ll_malay)
    public void llMalayClick() {
        if (currentLanguage != 1001) {
            currentLanguage = 1001;
            changeColor(1001);
            if (AppHelper.isOnline())
                sendLanguageRequest("ms");
            else
                changeLanguage(activity, "ms");
        }
    }

    @OnClick(R.id.ll_chinese)
    public void llChineseClick() {
        if (currentLanguage != 1002) {
            currentLanguage = 1002;
            changeColor(1002);
            if (AppHelper.isOnline())
                sendLanguageRequest("zh_cn");
            else
                changeLanguage(activity, "zh_cn");
        }
    }

    /**
     * Uses the app code "zh_tw", which changeLanguage turns into locale zh-TW. The simplified row
     * sends "zh_cn", which becomes zh-CN.
     */
    @OnClick(R.id.ll_taiwan)
    public void llTaiwanClick() {
        if (currentLanguage != 1003) {
            currentLanguage = 1003;
            changeColor(1003);
            if (AppHelper.isOnline())
                sendLanguageRequest("zh_tw");
            else
                changeLanguage(activity, "zh_tw");
        }
    }

    /**
     * The app code "tl" is sent to the server as is, but changeLanguage applies locale fil-PH.
     */
    @OnClick(R.id.ll_tagalog)
    public void llTagalogClick() {
        if (currentLanguage != 4) {
            currentLanguage = 4;
            changeColor(4);
            if (AppHelper.isOnline())
                sendLanguageRequest("tl");
            else
                changeLanguage(activity, "tl");
        }
    }

    @OnClick(R.id.ll_indo)
    public void llIndoClick() {
        if (currentLanguage != 1000) {
            currentLanguage = 1000;
            changeColor(1000);
            if (AppHelper.isOnline())
                sendLanguageRequest("in");
            else
                changeLanguage(activity, "in");
        }
    }

    /**
     * The code "my_MM" is sent to the server, while changeLanguage applies the bare language "my".
     */
    @OnClick(R.id.ll_myanmar)
    public void llMyanmarClick() {
        if (currentLanguage != 1004) {
            currentLanguage = 1004;
            changeColor(1004);
            if (AppHelper.isOnline())
                sendLanguageRequest("my_MM");
            else
                changeLanguage(activity, "my_MM");
        }
    }

    @OnClick(R.id.ll_japanese)
    public void llJapaneseClick() {
        if (currentLanguage != 1005) {
            currentLanguage = 1005;
            changeColor(1005);
            if (AppHelper.isOnline())
                sendLanguageRequest("ja");
            else
                changeLanguage(activity, "ja");
        }
    }

    @OnClick(R.id.ll_korean)
    public void llKoreanClick() {
        if (currentLanguage != 1007) {
            currentLanguage = 1007;
            changeColor(1007);
            if (AppHelper.isOnline())
                sendLanguageRequest("ko");
            else
                changeLanguage(activity, "ko");
        }
    }

    // Resets all labels to the normal color and highlights the selected language
    private void changeColor(int language) {
        // Keeping the id here means the initial highlight from onCreateView also sets the value
        // that the click guards compare against.
        currentLanguage = language;
        tv_english.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_french.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_thai.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_vietnam.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_chinese.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_indonesian_language.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_taiwan.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_malaysian_language.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_tagalog.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_myanmar.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_japanese.setTextColor(ContextCompat.getColor(activity, R.color.text));
        tv_korean.setTextColor(ContextCompat.getColor(activity, R.color.text));

        // An id with no case leaves every label in the normal text color.
        switch (language) {
            case 1:
                tv_english.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1006:
                tv_french.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 2:
                tv_thai.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 3:
                tv_vietnam.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1002:
                tv_chinese.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1000:
                tv_indonesian_language.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1003:
                tv_taiwan.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1001:
                tv_malaysian_language.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 4:
                tv_tagalog.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1004:
                tv_myanmar.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1005:
                tv_japanese.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            case 1007:
                tv_korean.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                break;
            default:
                break;
        }
    }

    /**
     * Must be called while the fragment is attached, because activity is dereferenced immediately.
     * After this call the waiting indicator stays visible until a callback hides it.
     */
    public void sendLanguageRequest(String language) {
        activity.showWaiting();

        Map<String, String> map = new HashMap<>();
        map.put("language", language);
        map.put("devicetype", "1");
        map.put("version", "79");
        // The OS field is the numeric SDK level turned into a string, for example "33".
        map.put("os", "" + Build.VERSION.SDK_INT);

        // accessKey is added only when the stored value is neither empty nor "0". Otherwise the
        // key is left out of the request.
        if (!AppHelper.sp.getString("accessKey", "").equals("") && !AppHelper.sp.getString("accessKey", "").equals("0"))
            map.put("accessKey", AppHelper.sp.getString("accessKey", ""));

        // The stored "userid" is sent under the key "panelistid", with the same empty-or-"0" rule.
        if (!AppHelper.sp.getString("userid", "").equals("") && !AppHelper.sp.getString("userid", "").equals("0"))
            map.put("panelistid", AppHelper.sp.getString("userid", ""));

        HttpRetrofitClientBase.getInstance().executePost("/retail/ChangeLanguage", map, new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the language is still applied locally, so the user's choice does not
                // depend on the server. If the fragment has detached by then, nothing happens at
                // all.
                if (activity != null) {
                    activity.hideWaiting();
                    // The label recoloring and relaunch are posted to the UI thread because they
                    // touch views and start an activity.
                    activity.runOnUiThread(() -> {
                        changeColor(currentLanguage);
                        changeLanguage(activity, language);
                    });
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                // If the fragment detached before success, only a toast is shown through the
                // application context. The stored language and locale are left unchanged in that
                // case.
                if (activity == null) {
                    Toast.makeText(AppHelper.getAppContext(), R.string.language_change, Toast.LENGTH_SHORT).show();
                } else {
                    activity.hideWaiting();
                    activity.runOnUiThread(() -> {
                        changeColor(currentLanguage);
                        changeLanguage(activity, language);
                    });
                }
            }
        });
    }

    /**
     * The code is saved first, so the next onCreateView highlights it. It is then translated to a
     * Lingver locale: "zh_cn" gives zh-CN, "zh_tw" gives zh-TW, "tl" gives fil-PH and "my_MM"
     * gives "my". Any other code, such as "in" or "ko", is passed unchanged.
     */
    public void changeLanguage(Context context, String language) {
        AppHelper.sp.edit().putString("current_language", language).apply();
        if (language.equals("zh_cn"))
            Lingver.getInstance().setLocale(activity, "zh", "CN");
        else if (language.equals("zh_tw"))
            Lingver.getInstance().setLocale(activity, "zh", "TW");
        else if (language.equals("tl"))
            Lingver.getInstance().setLocale(activity, "fil", "PH");
        else if (language.equals("my_MM"))
            Lingver.getInstance().setLocale(activity, "my");
        else
            Lingver.getInstance().setLocale(activity, language);
        // The relaunch comes after the locale is set, so the new MainActivity is created with the
        // new language.
        restartApp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference is what lets the network callbacks detect a detached fragment.
        activity = null;
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task's activities and starts a fresh
     * MainActivity carrying the refresh flag. It uses the fragment's startActivity, so it needs an
     * attached fragment.
     */
    private void restartApp() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE, true);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
