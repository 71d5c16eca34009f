/*
 * Listens for system clock, time zone and date change broadcasts, and ignores a null intent, an
 * empty action and any other action. For each change it logs and reports the previously stored
 * change time next to the current time. It then saves the current time in shared preferences,
 * ready for the next change.
 */
package com.torraro.retail.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.Log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TimeChangeBroadcastReceiver", "Service tried to stop");
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(Intent.ACTION_DATE_CHANGED)) {
            try {
                // The stored value is epoch milliseconds as a string, empty before the first change.
                // A non-numeric value throws here, and the new time below is then not saved.
                String request_time_change = AppHelper.sp.getString("request_time_change", "");
                // Locale.US keeps the formatted digits and separators the same on every device.
                Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String currentTime = TextUtils.isEmpty(request_time_change)
                        ? "" : formatter.format(Long.valueOf(request_time_change));

                long newRequestTimeChange = System.currentTimeMillis();
                String newTime = formatter.format(newRequestTimeChange);
                // The saved value becomes the previous time in the next report. For example, the
                // first change ever reports an empty previous time, and the second reports the
                // time of the first.
                AppHelper.sp.edit().putString("request_time_change", "" + newRequestTimeChange).apply();
                Log.i("TimeChangeBroadcastReceiver", "currentTime: " + currentTime + ", newTime: " + newTime);
                FireBaseEvent.sendEvent("Time Change", "currentTime: " + currentTime + " , newTime:" + newTime,
                        "Email: " + AppHelper.sp.getString("email", ""));
            } catch (Exception e) {
                // A failure at any step is only logged, so the receiver never throws back to the
                // system.
                Log.i("TimeChangeBroadcastReceiver", "Exception: " + e);
                e.printStackTrace();
            }
        }
    }
}
