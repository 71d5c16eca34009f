package com.torraro.retail;

import android.content.Context;
import android.content.SharedPreferences;

/** Points the app at the local backend stand-in: the preferences that HttpRetrofitClientBase reads. */
public final class ServerSetting {
    private ServerSetting() {
    }

    public static void pointAt(Context context, String baseUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences("preference_file", Context.MODE_PRIVATE).edit();
        int countries = context.getResources().getIdentifier("country", "array", context.getPackageName());
        if (countries != 0) {
            for (String country : context.getResources().getStringArray(countries)) {
                if (country != null) editor.putString("api_url_" + country.replaceAll(" ", ""), baseUrl);
            }
        }
        // the outside services' stand-ins (stubs/server OutsideRoutes) at the same address
        editor.putString("url_google_maps", baseUrl).putString("url_google_translation", baseUrl).putString("url_vimeo_player", baseUrl);
        editor.putString("api_url_", baseUrl).putString("urlMain", baseUrl).putString("url", baseUrl + "/retail").commit();
    }
}
