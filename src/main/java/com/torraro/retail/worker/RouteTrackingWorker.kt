/*
 * A WorkManager coroutine job that only writes a debug log message and reports success on each
 * run.
 */
package com.torraro.retail.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import timber.log.Timber

class RouteTrackingWorker(
    private var context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Timber.d("ROUTE_TRACKING ==> PLEASE UPDATE LOCATION HERE!")
        // Success is returned unconditionally, so WorkManager never retries this work.
        return Result.success()
    }
}
