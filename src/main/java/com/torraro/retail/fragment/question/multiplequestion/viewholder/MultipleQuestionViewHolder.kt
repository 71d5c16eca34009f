/*
 * Declares a plain class with no supertype, fields or constructor parameters.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

class MultipleQuestionViewHolder {

}
