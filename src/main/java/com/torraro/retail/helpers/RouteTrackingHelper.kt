/*
 * Decides from the route tracking settings in DataSingletonHelper whether route tracking should
 * run now, and starts or stops RouteTrackingService to match. checkToStartRouteTracking first
 * calls isEnableTracking, which looks for a setting on today's weekday, flagged "1", whose HH:mm
 * window contains now. It then checks location permission before starting the service, and does
 * not start it a second time. checkToStopServiceSchedule takes today's first enabled setting,
 * turns its end time into a Calendar for today and enqueues a StopRouteTrackingWorker delayed
 * until then. The day and window checks and the scheduling all rely on getCalendarFromTime, which
 * places an HH:mm string on the date of a given Calendar.
 */
package com.torraro.retail.helpers

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.torraro.retail.models.routetracking.RouteTrackingSetting
import com.torraro.retail.services.RouteTrackingService
import com.torraro.retail.worker.StopRouteTrackingWorker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import timber.log.Timber

class RouteTrackingHelper {
    companion object {
        fun checkToStartRouteTracking(context: Context) {
            // Settings are checked before permissions, so no permission prompt appears on a
            // non-tracking day or outside the tracking window.
            if (!isEnableTracking()) {
                return
            }
            if (isPermissionsGranted(context)) {
                startRouteTracking(context)
            } else {
                CheckInHelper.updatePreciseLocation(context)
            }
        }

        private fun startRouteTracking(context: Context) {
            // Returns early when the service is already listed as running, so no second start
            // intent is sent.
            if (isServiceRunning(
                    context,
                    RouteTrackingService::class.java
                )
            ) return
            val intent = Intent(context,
                RouteTrackingService::class.java)
            // From Android O a background start must use startForegroundService, and the service
            // must then call startForeground shortly after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stopRouteTracking(context: Context) {
            context.stopService(Intent(context,
                RouteTrackingService::class.java))
        }

        private fun isServiceRunning(
            context: Context,
            serviceClass: Class<*>
        ): Boolean {
            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans the running services the system reports and matches them by fully qualified
            // class name; returns false when none match.
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        fun isPermissionsGranted(context: Context): Boolean {
            // Either fine or coarse location is enough; the request is made only when both are
            // missing, and only when the context is an Activity, because requestPermissions needs
            // one.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (context is Activity) {
                    // The user's answer arrives later through the Activity's permission result
                    // callback with request code 9993, and this call still returns false.
                    ActivityCompat.requestPermissions(
                        context,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ),
                        9993
                    )
                }

                return false
            }
            return true
        }

        fun isEnableTracking(): Boolean {
            // One Calendar is shared, so every setting is compared against the same moment.
            val currentCalendar = Calendar.getInstance()

            // A missing singleton, other-setting object or settings list falls through to false,
            // and an empty list also gives false through any.
            DataSingletonHelper.getInstance()?.mobileOtherSetting?.routeTrackingSettings?.let { routeTrackingSettings ->
                return routeTrackingSettings.any { trackingSetting ->
                    val isTrackingToday = isTrackingToday(currentCalendar, trackingSetting)
                    val isTrackingThisTime =
                        isTrackingThisTime(currentCalendar, trackingSetting)

                    isTrackingToday && isTrackingThisTime
                }
            }
            return false
        }

        fun stopRouteTrackingSchedule(
            calendar: Calendar,
            context: Context
        ) {
            // The delay is the gap from now to calendar; for example, now 17:00 and calendar 18:30
            // give 5,400,000 ms.
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(StopRouteTrackingWorker::class.java)
                    .setConstraints(constraints())
                    .setInitialDelay(delayDuration(calendar), TimeUnit.MILLISECONDS)
                    .build()
            )
            Timber.d(
                "ROUTE_TRACKING ==> ENQUEUE STOP ROUTE TRACKING - DELAY: ${
                    delayDuration(
                        calendar
                    )
                } MILLISECONDS"
            )
        }

        private fun delayDuration(calendar: Calendar): Long {
            val futureMillis = calendar.timeInMillis

            return futureMillis - System.currentTimeMillis()
        }

        /**
         * An empty Constraints lets the stop worker run without waiting for network, charging or
         * other conditions.
         */
        private fun constraints(): Constraints {
            val constraints = Constraints.Builder()
                .build()
            return constraints
        }

        fun checkToStopServiceSchedule(
            context: Context
        ) {
            // Only the first setting that matches today with tracking "1" is used; a null or
            // unparsable end time means nothing is enqueued.
            DataSingletonHelper.getInstance()?.mobileOtherSetting?.routeTrackingSettings?.let { routeTrackingSettings ->
                routeTrackingSettings.firstOrNull {
                    isTrackingToday(
                        Calendar.getInstance(),
                        it
                    )
                }?.let {
                    it.endTime?.let { endTime ->
                        getCalendarFromTime(
                            endTime,
                            Calendar.getInstance()
                        )?.let { calendar ->
                            stopRouteTrackingSchedule(
                                calendar,
                                context
                            )
                        }
                    }
                }
            }
        }

        fun isTrackingToday(now: Calendar, item: RouteTrackingSetting): Boolean {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday setting must have
            // day "2", and tracking must be exactly "1".
            return item.day == now.get(Calendar.DAY_OF_WEEK)
                .toString() && item.tracking == "1"
        }

        fun isTrackingThisTime(
            now: Calendar,
            setting: RouteTrackingSetting?
        ): Boolean {
            // A null setting passes two null bounds, which currentTimeInStartEndRange treats as in
            // range.
            return currentTimeInStartEndRange(
                now,
                setting?.startTime,
                setting?.endTime
            )
        }

        fun currentTimeInStartEndRange(
            currentCalendar: Calendar,
            startTime: String?,
            endTime: String?
        ): Boolean {
            // When both bounds are null or blank, the window covers the whole day and true is
            // returned.
            if (!(startTime.isNullOrBlank() && endTime.isNullOrBlank())) {
                // In `x && return false`, false is returned only when x is true. An unparsable
                // bound becomes null, and Calendar.before and after return false for anything that
                // is not a Calendar, so that side sets no limit. Example: with 08:00–17:00, a time
                // of 12:15 passes both checks, but 17:00:30 is after 17:00:00.000 and fails.
                currentCalendar.before(getCalendarFromTime(startTime, currentCalendar)) && return false
                currentCalendar.after(getCalendarFromTime(endTime, currentCalendar)) && return false
            }
            return true
        }

        fun getCalendarFromTime(
            time: String?,
            currentCalendar: Calendar
        ): Calendar? {
            return try {
                // Parsing HH:mm gives a Date on the epoch day in the default time zone, with
                // seconds and milliseconds at zero. Copying year, month and day from
                // currentCalendar moves it to that date, so "18:30" becomes 18:30:00.000 on the
                // given day.
                val sdf = SimpleDateFormat("HH:mm")
                val res = Calendar.getInstance()
                res.time = sdf.parse(time)
                res.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR))
                res.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH))
                res.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH))
                res
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
