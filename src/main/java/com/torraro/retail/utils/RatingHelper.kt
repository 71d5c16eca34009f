/*
 * Decides when to prompt for an app rating from values kept in AppHelper.sp: a login count, the
 * first installation time, how often the prompt was shown and an already-rated flag. The prompt is
 * due when the flag is unset, more than a week has passed since installation and there have been
 * more than three logins. nextTimes is meant to follow a prompt: the first call grants one more
 * round by resetting logins, the second sets the flag and stops further prompts.
 */
package com.torraro.retail.utils

import com.torraro.retail.helpers.AppHelper
import timber.log.Timber

class RatingHelper {
    companion object {
        private const val LOGIN_TIMES = "login_times"
        private const val INSTALLATION_TIME = "installation_time"
        private const val ALREADY_RATING = "already_rating"
        private const val SHOW_RATING_TIMES = "show_rating_times"
        /**
         * 604,800,000 ms; the Int product stays below Int.MAX_VALUE, so it does not overflow
         * before widening to Long.
         */
        private const val ONE_WEEK : Long = 1000 * 60 * 60 * 24 * 7

        fun loginTimes(): Int {
            return AppHelper.sp.getInt(LOGIN_TIMES, 0)
        }

        fun loginTimes(value: Int) {
            AppHelper.sp.edit().putInt(LOGIN_TIMES, value).apply()
        }

        fun increaseLoginTimes() {
            loginTimes(loginTimes() + 1)
        }

        fun resetLoginTimes() {
            loginTimes(0)
        }

        fun isShowRating(): Boolean {
            ratingLogs()

            // If no installation time was ever stored it reads 0, so usedTime equals the current
            // epoch millis and the week check passes.
            return !alreadyShowEvaluate() && usedTime() > ONE_WEEK && loginTimes() > 3
        }

        fun setFirstInstallationTime() {
            // Stores the time only once; later calls keep the first timestamp.
            if (installationTime() == 0L) {
                AppHelper.sp.edit().putLong(INSTALLATION_TIME, System.currentTimeMillis()).apply()
            }
        }

        fun installationTime(): Long {
            return AppHelper.sp.getLong(INSTALLATION_TIME, 0L)
        }

        fun usedTime(): Long {
            return System.currentTimeMillis() - installationTime()
        }

        fun alreadyShowEvaluate(): Boolean {
            return AppHelper.sp.getBoolean(ALREADY_RATING, false)
        }

        fun alreadyShowEvaluate(value: Boolean) {
            AppHelper.sp.edit().putBoolean(ALREADY_RATING, value).apply()
        }

        fun nextTimes() {
            // E.g. at 0 shows the count becomes 1 and logins reset to 0, so four more logins are
            // needed; at 1 the flag is set.
            if (showRatingTimes() < 1) {
                increaseShowRatingTimes()
                resetLoginTimes()
            } else {
                alreadyShowEvaluate(true)
            }
        }

        fun showRatingTimes(): Int {
            return AppHelper.sp.getInt(SHOW_RATING_TIMES, 0)
        }

        fun increaseShowRatingTimes() {
            showRatingTimes(showRatingTimes() + 1)
        }

        fun showRatingTimes(value: Int) {
            AppHelper.sp.edit().putInt(SHOW_RATING_TIMES, value).apply()
        }

        fun ratingLogs() {
            Timber.d("login_times: ${loginTimes()}")
            Timber.d("USED_TIME: ${usedTime()}")
            Timber.d("show_rating_times: ${showRatingTimes()}")
            Timber.d("already_rating: ${alreadyShowEvaluate()}")
        }
    }
}
