/*
 * Holds app-wide constants and the two mutable API base addresses. URL and URL_MAIN stay empty
 * until setURL runs. setURL picks one of two hosts by comparing the chosen country index with the
 * index of the country_code_singapore resource string in listCountries. It then stores both values
 * in AppHelper.sp so they can be read back later, which means AppHelper.sp must already be set
 * before setURL is called.
 */
package com.torraro.retail.constants;

import android.content.Context;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.utils.KotlinHelper;

import java.util.regex.Pattern;

public class AppConstant {
    public static final Integer ENABLE_INT = 1;
    /**
     * Empty until setURL assigns it, after which it is always URL_MAIN followed by "/retail".
     */
    public static String URL = "";
    public static String URL_MAIN = "";
    public static int DELAY_TIME_TO_PREVENT_COUNT_AT_THE_SAME_TIME = 500;
    public static int DELAY_TIME_TO_PREVENT_COUNT_AT_THE_SAME_TIME_OFFLINE = 500;

    public class HttpExceptionCode {
    }

    /**
     * Matches a run of two or more line breaks, each an LF with an optional CR before it; for
     * example "a\n\r\n\nb" holds one run of three breaks.
     */
    public static final Pattern MERGE_LINEBREAKS = Pattern.compile("(\\r?\\n){2,}");
    public class OtherType {
    }

    public class QueryConditionType {
    }

    public class QueryCondition {
    }

    public class RequestError {
    }

    public class Permission {
    }

    public class AchievementCategory {
    }

    public class MenuItem {
    }

    public class FreeTextInputType {
    }

    public class CommonViewType {
    }

    public class NotiDetailViewType {
    }

    public class NotiDetailDetailViewType {
    }

    public class SellthroughItemViewType {
    }

    public class MatrixItemViewType {
    }

    public class MatrixInputType {
    }

    public class SingleChoiceInputType {
    }

    public class QuestionInputType {
    }

    public class QuestionType {
    }

    public class PushNotificationType {
    }

    public class Performance {
    }

    // Chooses the API host depending on the selected country.
    private static void setReleaseURL(int indexCountry, String[] listCountries, Context context) {
        // Only an exact match with the index found for country_code_singapore selects the first
        // host; every other index takes the second one.
        if (indexCountry == KotlinHelper.Companion.getCountryIndex(context.getResources().getString(R.string.country_code_singapore), listCountries)) {
            URL_MAIN = "https://api.retail.example";
            URL = URL_MAIN + "/retail";
        } else {
            URL_MAIN = "https://api.field.example";
            URL = URL_MAIN + "/retail";
        }

        // Stores both values under the keys "url" and "urlMain"; apply() commits asynchronously,
        // so the caller is not blocked, and the static fields already hold the new values by this
        // point.
        saveToPreferences(URL, URL_MAIN);
    }

    /**
     * Public entry point that simply delegates, so callers never touch the private host choice
     * directly.
     */
    public static void setURL(int indexCountry, String[] listCountries, Context context) {
        setReleaseURL(indexCountry, listCountries, context);
    }

    private static void saveToPreferences(String URL, String URL_MAIN) {
        AppHelper.sp.edit()
                .putString("url", URL)
                .putString("urlMain", URL_MAIN)
                .apply();
    }
}
