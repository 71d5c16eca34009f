/*
 * Backs a survey question whose layout holds an email field and a phone field, handing the
 * question data on to BaseQuestionView. Each method looks up the EditText in view again on every
 * call instead of keeping a reference. Callers can check that something was entered, validate it,
 * and read or prefill both fields.
 */
package com.torraro.retail.view

import android.app.Activity
import android.widget.EditText
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.AppUtils

class EmailPhoneInputView(
    var activity: Activity?,
    @set:JvmName("setId")
    var id_2: String?,
    title: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?
) : BaseQuestionView(activity,
    R.layout.item_email_phone_input,
    id_2,
    title,
    questionImages,
    categoryImage,
    questionVideo,
    questionModel) {

    fun isValidation(): Boolean {
        val email = view?.findViewById<EditText>(R.id.et_email)?.text.toString()
        val nplNumber = view?.findViewById<EditText>(R.id.et_phone_number)?.text.toString()

        // A blank email is accepted. Only a non-blank one that AppUtils.isEmailValid rejects
        // fails, and then a dialog is shown if the host is a SurveyQuestionActivity. The phone
        // number is never checked here.
        if (email.isNotBlank() && !AppUtils.isEmailValid(email)) {
            (activity as? SurveyQuestionActivity)?.showDialogMessage(resources.getText(R.string.msg_incorrect_email).toString())
            return false
        }

        return true
    }

    fun isEnterData(): Boolean {
        val email = view?.findViewById<EditText>(R.id.et_email)?.text.toString()
        val nplNumber = view?.findViewById<EditText>(R.id.et_phone_number)?.text.toString()

        // One filled field is enough: a blank email with phone "555" returns true.
        return email.isNotBlank() || nplNumber.isNotBlank()
    }

    fun getEmail(): String? {
        return view?.findViewById<EditText>(R.id.et_email)?.text.toString()
    }

    fun getPhoneNumber(): String? {
        return view?.findViewById<EditText>(R.id.et_phone_number)?.text.toString()
    }

    fun setEmail(value: String?) {
        // A null value leaves the field's current text untouched.
        value?.let {
            view?.findViewById<EditText>(R.id.et_email)?.setText(value)
        }
    }

    fun setPhoneNumber(value: String?) {
        value?.let {
            view?.findViewById<EditText>(R.id.et_phone_number)?.setText(value)
        }
    }
}
