/*
 * Runs a one-minute countdown in a background Service; when it ends, it posts a
 * ShowRandomCheckEvent on the default EventBus and stops itself. Each start command restarts the
 * timer from the full minute. onDestroy cancels any pending timer, so the event is not posted
 * after the service is stopped early.
 */
package com.torraro.retail.services

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder

import com.torraro.retail.event.ShowRandomCheckEvent

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class RandomCheckCountDownService : Service() {

    companion object {
        /**
         * Stops the service only when the context is an Activity; for any other context the as?
         * cast yields null and nothing is stopped.
         */
        fun stopRandomCheckService(context: Context) {
            try {
                val serviceIntent = Intent(context, RandomCheckCountDownService::class.java)
                (context as? Activity)?.stopService(serviceIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private var countDownTimer: CountDownTimer? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startCountDown()
        return START_STICKY
    }

    private fun startCountDown() {
        val countDownInterval: Long = 1000
        // 1 * 60 * 1000 = 60000 ms with a 1000 ms tick, so onTick logs about 60 times before
        // onFinish runs.
        val totalMillis = 1 * 60 * 1000L

        // Cancels the timer from an earlier start before replacing it, so repeated onStartCommand
        // calls do not leave two countdowns running.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(totalMillis, countDownInterval) {
            override fun onTick(l: Long) {
                Timber.d("COUNTDOWN ===> $l")
            }

            override fun onFinish() {
                EventBus.getDefault().post(
                    ShowRandomCheckEvent()
                )
                stopSelf()
            }
        }

        (countDownTimer as CountDownTimer).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }
}
