package com.torraro.retail.event

import android.content.Intent

/**
 * SurveyQuestionActivity's onActivityResult, forwarded on the bus to the dialogs and adapters that
 * started a picker or camera from inside the survey.
 */
class OnActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
