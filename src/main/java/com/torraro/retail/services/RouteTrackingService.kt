/*
 * Runs a foreground service that receives fused location updates, stores each fix through
 * AppHelper and sends a tracking POST for it. onCreate builds the location callback before
 * requesting updates. It then creates the notification channel before calling startForeground, so
 * on Android O and later the notification has a channel. The update interval comes from a server
 * setting given in minutes, and onDestroy unregisters the same callback that onCreate registered.
 */
package com.torraro.retail.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.torraro.retail.R
import com.torraro.retail.activities.LoginActivity
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.RouteTrackingHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import org.json.JSONObject

import timber.log.Timber

class RouteTrackingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback

    override fun onCreate() {
        super.onCreate()

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Uses only the first location in each result batch, so an empty batch is ignored; each
        // fix that is used updates the stored location and triggers one POST.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                val location = locationResult.locations.firstOrNull()
                location?.let {
                    Timber.d("ROUTE_TRACKING ==>  ${"Location: ${it.latitude}, ${it.longitude}"}")
                    AppHelper.setCurrentLocation(it)
                    recordLocationTracking()
                }
            }
        }

        startLocationUpdates()

        createNotificationChannel()
        // Notification id 1 keeps the service in the foreground while it tracks, and tapping the
        // notification opens LoginActivity.
        startForeground(1, createNotification())
        RouteTrackingHelper.checkToStopServiceSchedule(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY // Ensures the service restarts if it's killed
    }

    /**
     * The channel id here and in createNotificationChannel both come from
     * R.string.route_tracking_service, so they must stay the same string.
     */
    private fun createNotification(): Notification = NotificationCompat.Builder(this, resources.getString(R.string.route_tracking_service))
        .setContentTitle(resources.getString(R.string.app_name))
        .setContentIntent(pendingIntent())
        .setOngoing(true)
        .setSmallIcon(R.drawable.ic_notification)
        .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        .setContentText(resources.getString(R.string.running_in_background))
        .build()

    private fun pendingIntent(): PendingIntent {
        var PENDING_INTENT_FLAGS = 0
        // From Android 12 (S) on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there; on older versions the flags stay 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PENDING_INTENT_FLAGS = PENDING_INTENT_FLAGS or PendingIntent.FLAG_IMMUTABLE
        }
        // Builds a launcher-style intent for LoginActivity, with MAIN action and LAUNCHER
        // category, started in a new task.
        val intent = Intent(this, LoginActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        return PendingIntent.getActivity(
            this, 0, intent,
            PENDING_INTENT_FLAGS
        )
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = resources.getString(R.string.route_tracking_service)
            val name = resources.getString(R.string.running_in_background)
            // A channel's importance is fixed when the channel is first created; later creates
            // with the same id do not change it.
            val importance = NotificationManager.IMPORTANCE_HIGH

            val channel = NotificationChannel(channelId, name, importance)

            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    private fun startLocationUpdates() {
        // Interval and fastest interval are both trackingInterval(), so updates come about once
        // per interval, for example every 600000 ms with the default setting.
        val locationRequest = LocationRequest.create().apply {
            interval = trackingInterval()
            fastestInterval = trackingInterval()
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // On Android M and later, updates are requested only if ACCESS_COARSE_LOCATION is granted,
        // and nothing is requested otherwise. Below M there is no runtime check, because
        // permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                null
            )
        } else
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    null
                )
    }

    /**
     * Removing the callback instance registered in startLocationUpdates stops further fixes from
     * reaching recordLocationTracking after the service ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Sends an empty params map and ignores both success and failure, so a failed post is dropped
     * and not retried.
     */
    fun recordLocationTracking() {
        var params = hashMapOf<String, String>()
        HttpRetrofitClientBase.getInstance().executePost("/retail/RecordLocationTracking",
            params, object: BaseObserver<String?>(false){
                override fun onFailure(error: Throwable?, response: String?) {
                }

                override fun onSuccess(json: JSONObject?, response: String?) {
                }

            })
    }

    /**
     * Reads durationTracking as minutes: "15" gives 15 * 60 * 1000 = 900000 ms. A missing setting
     * or a non-numeric value falls back to 10 minutes, 600000 ms.
     */
    fun trackingInterval(): Long {
        return DataSingletonHelper.getInstance().mobileOtherSetting?.durationTracking
            ?.toLongOrNull()?.let { it * 60 * 1000 } ?: (10 * 60 * 1000L)
    }

    companion object {
    }
}
