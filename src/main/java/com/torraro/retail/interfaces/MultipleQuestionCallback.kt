/*
 * Callback that hands a submitted answer over as a PostAnswerModel.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.PostAnswerModel

interface MultipleQuestionCallback {
    fun onSubmit(answer: PostAnswerModel)
}
