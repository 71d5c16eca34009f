/*
 * A WorkManager coroutine job that stops the route tracking service through the worker's context,
 * logs that it stopped, and reports success.
 */
package com.torraro.retail.worker

import android.content.Context
import android.content.Intent

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.torraro.retail.services.RouteTrackingService

import timber.log.Timber

class StopRouteTrackingWorker(
    private val context: Context,
    private val params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        stopServices(context)
        return Result.success();
    }

    private fun stopServices(context: Context) {
        // If the service is not running, stopService has no effect, so repeated runs of this
        // worker do no harm.
        context.stopService(Intent(context, RouteTrackingService::class.java))
        Timber.d("ROUTE_TRACKING ==> STOPPED")
    }
}
