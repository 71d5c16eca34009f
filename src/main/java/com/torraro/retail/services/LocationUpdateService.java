/*
 * Runs as a foreground service that watches device location while the user is checked in at a
 * store, and checks them out once they have left it. onStartCommand builds and connects a Google
 * API client. Fused location updates are requested from two places: onConnected, when the stored
 * auto-checkout flag is 1, and a check one second after start, which instead stops the service if
 * there is no check-in or auto checkout is disabled. onLocationChanged compares each fix with two
 * stored store positions and counts the fixes that lie beyond the configured distance from both.
 * Every third counted fix may trigger a checkout, either online through checkout() or offline by
 * storing a record. Paths that succeed post a notification and stop the service through canStop.
 */
package com.torraro.retail.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torraro.retail.R;
import com.torraro.retail.activities.LoginActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdateService extends Service implements GoogleApiClient.ConnectionCallbacks,
        LocationListener, GoogleApiClient.OnConnectionFailedListener {
    private final static String TAG = "LocationUpdateService";
    /**
     * Built while the system constructs the service on the main thread, so it posts there; its
     * only use is the one-second delayed start check.
     */
    private final Handler handler = new Handler();
    private final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    private boolean isStarting = false;
    private boolean shouldStop = false;
    /**
     * A raw list holding one Boolean true for each fix found outside the limit from both store
     * positions. Its size decides when the checkout check runs, and it is cleared after an
     * auto-checkout attempt.
     */
    private List countOutRange = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Becomes true once the first fix with status_in_out 1 has disconnected the client, so that
     * disconnect happens at most once per service instance.
     */
    private boolean isFirstTime = false;

    /**
     * Sets the start flags on this instance and starts the service through ContextCompat. On
     * Android O and later this uses startForegroundService, which obliges the service to call
     * startForeground shortly afterwards.
     */
    public void startService(Context context, Intent serviceIntent) {
        Log.i(TAG, "LocationUpdateService startService");
        isStarting = true;
        shouldStop = false;
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reuses one request object but reapplies every setting, so a changed timeBackground
     * preference takes effect on the next startLocationUpdates. The interval is timeBackground
     * seconds in milliseconds; for example, the default 1 gives 1000 ms. The fastest interval is
     * fixed at 5000 ms, and an update needs at least 1 m of movement.
     */
    private void createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
        }
        mLocationRequest.setFastestInterval(1000 * 5);
        mLocationRequest.setInterval(1000 * AppHelper.sp.getInt("timeBackground", 1));
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(1);
    }

    private boolean checkHasGPS() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private boolean checkEnableGPS() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        return service != null && service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Also runs when a connect() issued by startLocationUpdates completes, which is how a request
     * skipped for a disconnected client gets retried; the retry happens only when isAutoChekout is
     * 1.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        boolean auto_checkout = AppHelper.sp.getInt("isAutoChekout", 0) == 1;
        if (auto_checkout) {
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "LocationUpdateService onLocationChanged: " + location.getLatitude() + " - " + location.getLongitude());
        try {
            // Store coordinates are stored as strings, with "0" meaning unset. A non-numeric value
            // throws into the catch below, which skips the whole fix, including saving it as the
            // current location.
            String storeLat = AppHelper.sp.getString("curStorelatitude", "0");
            String storeLng = AppHelper.sp.getString("curStorelongitude", "0");
            double dis = DataSingletonHelper.distance2Points(location.getLatitude(), location.getLongitude(), Double.parseDouble(storeLat), Double.parseDouble(storeLng));

            // Narrowing to float and widening back rounds the distance to float precision before
            // the comparison.
            double distance = Float.valueOf((float) dis);

            // The second store position comes from the server; a fix counts as out of range only
            // when it lies beyond the limit from both positions.
            String storeLat_server = AppHelper.sp.getString("curStorelatitude_server", "0");
            String storeLng_server = AppHelper.sp.getString("curStorelongitude_server", "0");
            double vAlue_server = DataSingletonHelper.distance2Points(location.getLatitude(), location.getLongitude(), Double.parseDouble(storeLat_server), Double.parseDouble(storeLng_server));
            double serverStoreDistance = Float.valueOf((float) vAlue_server);

            // The limit defaults to 200 in whatever unit distance2Points returns; a non-integer
            // string throws into the catch.
            String distan = AppHelper.sp.getString("distance", "200");
            int limitDistance = Integer.parseInt(distan);

            Log.d(TAG, "distance: " + distance);
            Log.d(TAG, "serverStoreDistance: " + serverStoreDistance);
            Log.e(TAG, "limitedDistance: " + limitDistance);

            AppHelper.setCurrentLocation(location);

            // Nothing is counted unless the local store coordinates are set.
            if (!"0".equals(storeLat) && !"0".equals(storeLng)) {
                // Fixes inside the range never remove earlier entries, so the counted fixes need
                // not be consecutive.
                if (distance > limitDistance && serverStoreDistance > limitDistance) {
                    countOutRange.add(true);
                    Log.w(TAG, "onLocationChanged countOutRange.size(): " + countOutRange.size() + "  % 3 :" + countOutRange.size() % 3);
                    // The check runs whenever the count reaches a multiple of 3. Example: three
                    // out-of-range fixes give size 3; if required tasks are unfinished, the method
                    // returns without clearing the list, fixes 4 and 5 pass unchecked, and fix 6
                    // checks again.
                    if (!countOutRange.isEmpty() && countOutRange.size() % 3 == 0) {
                        if ((boolean) countOutRange.get(0) == true && (boolean) countOutRange.get(1) == true) {
                            // Returning here also skips the first-fix disconnect and the
                            // mock-location report below for this fix.
                            if (!CheckInHelper.Companion.isCompletedEntireRequiredTask(CheckInHelper.Companion.getCurrentCheckedInTime())) {
                                pushNotificationCompleteTaskBeforeCheckOut();
                                return;
                            }
                            Log.d(TAG, "onLocationChanged countOutRange.get(0) : " + countOutRange.get(0) + " - " + countOutRange.get(1));
                            Log.d(TAG, "onLocationChanged IS_AUTO_CHECKOUT : " + AppHelper.sp.getInt("isAutoChekout", 0));
                            // With auto checkout off the list is never cleared, so it keeps
                            // growing and the check repeats at every third counted fix.
                            if (AppHelper.sp.getInt("isAutoChekout", 0) == 1) {
                                // auto check out
                                if (AppHelper.sp.getBoolean("is_checkin", false)) {
                                    if (AppHelper.isOnline()) {
                                        // check out online
                                        checkout();
                                    } else {
                                        // When offline with an online check-in, the check-in state
                                        // is saved with "1" and cleared, and the service is
                                        // stopped, but only if no checkout rows are pending;
                                        // otherwise only the count below is reset.
                                        if (AppHelper.dbHelper.getAllCheckOut().isEmpty()) {
                                            Log.i(TAG, "saveOnlineCheckIn 191: ");
                                            AppUtils.saveOnlineCheckIn("1");
                                            AppUtils.clearOnlineCheckedIn();
                                            showNotification();
                                            canStop();
                                        }
                                    }
                                } else {
                                    // Without an online check-in, only an offline check-in leads
                                    // to a checkout; with neither, nothing is checked out, yet the
                                    // count is still cleared.
                                    boolean checkin_offline = AppHelper.sp.getBoolean("isCheckinOffline", false);
                                    if (checkin_offline) {
                                        // check out offline
                                        check_out_offline();
                                    }
                                }
                                // Runs after every auto-checkout branch, even one that did
                                // nothing, so the next attempt again needs three more counted
                                // fixes.
                                SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(0);
                                countOutRange.clear();
                            }
                        } else {
                            countOutRange.remove(0);
                        }
                    }
                }
            }

            // status_in_out defaults to 1; the first fix seen while it is 1 disconnects the
            // client, and this runs whether or not the fix was counted.
            int status_in_out = AppHelper.sp.getInt("status_in_out", 1);
            if (!isFirstTime) {
                if (status_in_out == 1) {
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.disconnect();
                    }
                    isFirstTime = true;
                }
            }
            // A mock location is only reported, not rejected; the fix has already been used for
            // the distance check above.
            if (AppUtils.isMockLocationOn(location, this)) {
                Log.e(TAG, "Fake GPS");
                FireBaseEvent.sendEvent("Fake GPS", "onLocationChanged service: " + location.getLongitude() + " , " + location.getLatitude(), "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: " + AppHelper.sp.getString("key_device_id", ""));
            }
        } catch (Exception ex) {
            // Any parse or runtime failure is logged and reported. Entries already added to the
            // count stay, and the next fix carries on from there.
            Log.e(TAG, "Exception: " + ex.toString());
            FireBaseEvent.sendEvent("/CheckOut Exception service " + ex, "By GPS", ", Email: " + AppHelper.sp.getString("email", ""));
        }
    }

    /**
     * Stores a checkout record holding the saved user id, the last saved coordinates, the current
     * epoch milliseconds as the checkout time, and checkout_type "1". The offline check-in is
     * cleared, the user notified and the service stopped only when createRecord returns a status
     * above -1; the analytics event is sent either way.
     */
    private void check_out_offline() {
        Log.i(TAG, "check_out_offline: ");
        String checkouttime = "" + Calendar.getInstance().getTimeInMillis();
        OfflineModel record = new OfflineModel(AppHelper.sp.getString("userid", ""),
                AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"),
                "0",
                checkouttime, "", "", "0", ""
        );
        record.checkout_type = "1";
        long status = AppHelper.dbHelper.createRecord(record);

        if (status > -1) {
            AppUtils.clearOnlineCheckedIn();
            AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
            showNotification();
            canStop();
        }
        FireBaseEvent.sendEvent("/CheckOut", "check_out_offline gps Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "LocationUpdateService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called for every start request, including a restart after START_STICKY, so every step
        // below repeats on each one.
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "LocationUpdateService onStartCommand");

        // Replaces any previous client after disconnecting it, so repeated starts keep a single
        // client field.
        buildGoogleApiClient();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // The foreground notification is needed on each start, because callers using
        // startForegroundService expect startForeground soon after; startServiceForeground calls
        // it only on Android O and later.
        startServiceForeground();

        // After one second the service stops itself if there is no online or offline check-in, or
        // if auto checkout is disabled. Otherwise it requests updates, which may only connect the
        // client if it is not yet connected.
        handler.postDelayed(() -> {
            boolean hasCheckIn = CheckInHelper.Companion.hasCheckedInOnlineOrOffline();
            if (!hasCheckIn) {
                canStop();
            } else {
                if (!MainActivity.enableAutoCheckOut()) {
                    canStop();
                } else {
                    startLocationUpdates();
                }
            }
        }, 1000);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Posts the ongoing notification, id 300, whose tap opens LoginActivity as a launcher entry.
     * On Android S and later a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
     * there and no flag is used before.
     */
    private void startServiceForeground() {
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, flag);

        String channelId = getString(R.string.default_notification_channel_id);

        // Create a Notification for the foreground service
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setSmallIcon(R.drawable.location_checked)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.launcher_icon))
                .setContentText(getResources().getString(R.string.checkout_notification))
                .build();

        // Start the service in the foreground
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created with low importance, and startForeground is called only on
        // Android O and later; below O the service is never promoted to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            startForeground(300, notification);
        }
    }

    /**
     * Synchronized so the shared client field is replaced by one caller at a time. The old client
     * is disconnected before a new one is built with this service as its connection and failure
     * listener, and then connected.
     */
    private synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * From Android 6 on, both fine and coarse permission must be granted; before that, either one
     * is enough. If the client is not yet connected this only connects it, and onConnected calls
     * back here.
     */
    private void startLocationUpdates() {
        // Devices with GPS hardware but the GPS provider switched off get no updates; devices
        // without GPS hardware skip this check.
        if (checkHasGPS() && !checkEnableGPS()) {
            return;
        }
        createLocationRequest();
        if (android.os.Build.VERSION.SDK_INT < 23) {
            if (mGoogleApiClient.isConnected()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, LocationUpdateService.this);
            } else {
                mGoogleApiClient.connect();
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Reads the check-in JSON saved under the current user id and sends a checkout of type "1"
     * with its record_id and storelocationid. No request is sent when the JSON is empty or the
     * store id is missing or "0".
     */
    private void checkout() {
        String checkInDataModel = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
        if (!TextUtils.isEmpty(checkInDataModel)) {
            try {
                JSONObject checkInDataModelJsonObject = new JSONObject(checkInDataModel);
                if (checkInDataModelJsonObject.has("storelocationid") && !"0".equals(checkInDataModelJsonObject.getString("storelocationid"))) {
                    String storeLocationId = checkInDataModelJsonObject.getString("storelocationid");

                    AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject baseResponse, String message) {
                            // On success the service notifies the user, clears the online
                            // check-in, deletes the pending checkout row for this store and
                            // disconnects the client. It then tells listeners through EventBus
                            // that the checkout happened and stops.
                            showNotification();

                            AppUtils.clearOnlineCheckedIn();
                            AppHelper.dbHelper.deleteCheckOut(storeLocationId);

                            // stop get location update
                            if (mGoogleApiClient != null) {
                                mGoogleApiClient.disconnect();
                            }
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.isCheckedOut = true;
                            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                            EventBus.getDefault().post(messageEvent);
                            canStop();
                        }

                        @Override
                        public void onFailure(Throwable error, String errorMsg) {
                            // An error whose message is "unsuccessful" leaves the service running,
                            // so later fixes can retry; any other error stops the service and
                            // saves the check-in state with "1".
                            if (!"unsuccessful".equals(error.getMessage())) {
                                canStop();
                                AppUtils.saveOnlineCheckIn("1");
                            }
                            FireBaseEvent.sendEvent("/CheckOut Fail", "By GPS", ", Email: " + AppHelper.sp.getString("email", "") + ", errorMsg: " + errorMsg);
                        }
                    }, "1", checkInDataModelJsonObject.getString("record_id"), checkInDataModelJsonObject.getString("storelocationid"));
                }
            } catch (JSONException e) {
                // A missing record_id or storelocationid throws here, so no request is sent and
                // only the stack trace is printed.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared whether or not a request was made, so any retry needs three new counted fixes.
        countOutRange.clear();
        FireBaseEvent.sendEvent("/CheckOut", "By GPS", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
    }

    /**
     * Posts the automatic-checkout notice unless push_auto_checkout holds a value other than its
     * default of 1. Any failure while building or posting is swallowed.
     */
    private void showNotification() {
        if (AppHelper.sp.getInt("push_auto_checkout", 1) != 1) {
            return;
        }
        try {
            Intent notificationIntent = new Intent(this, LoginActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // On Android S and later FLAG_MUTABLE replaces FLAG_ONE_SHOT rather than being
            // combined with it.
            int flag = PendingIntent.FLAG_ONE_SHOT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_MUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, flag);

            String channelId = getString(R.string.new_default_notification_channel_id);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentText(getResources().getString(R.string.checked_out_automatically))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.new_default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(getResources().getColor(R.color.colorAccent))
                        .setSmallIcon(R.drawable.location_checked)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.launcher_icon));
            } else {
                builder.setSmallIcon(R.drawable.location_checked);
            }
            Notification notification = builder.build();
            if (notificationManager != null) {
                // The app_name resource id serves as the notification id, so each new notice
                // replaces the previous one.
                notificationManager.notify(R.string.app_name, notification);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Disconnects the client and, on Android O and later where startForeground was called, removes
     * the foreground notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        FireBaseEvent.sendEvent("/CheckOut onDestroy service", "By GPS", ", Email: " + AppHelper.sp.getString("email", ""));
    }

    /**
     * Removes the foreground notification first, then asks the system to stop the service, which
     * leads to onDestroy.
     */
    private void canStop() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * Reminds the user to finish the required tasks; a tap opens LoginActivity with the PushModel,
     * serialized by Gson, under the push_model extra. Id 301 keeps a single reminder, replaced on
     * each repeat, apart from the foreground notification 300.
     */
    void pushNotificationCompleteTaskBeforeCheckOut() {
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle extras = new Bundle();
        PushModel pushModel = checkOutRequiredTaskPushModel();
        Gson gson = new Gson();
        String push_model_gson = gson.toJson(pushModel);
        extras.putString("push_model", push_model_gson);
        intent.putExtras(extras);
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, flags);
        String channelId = getString(R.string.new_default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentText(getResources().getString(R.string.complete_required_task_before_checkout))
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.launcher_icon))
                .setSmallIcon(R.drawable.location_checked)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.new_default_notification_channel_name), importance);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setPriority(Notification.PRIORITY_MAX);
        } else {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        if (notificationManager != null) {
            notificationManager.notify(301, builder.build());
        }
    }

    /**
     * Sets only the type "30"; every other PushModel field keeps its default.
     */
    PushModel checkOutRequiredTaskPushModel() {
        PushModel pushModel = new PushModel();
        pushModel.type = "30";
        return pushModel;
    }
}
