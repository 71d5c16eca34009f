/*
 * Draws a yes/no toggle with three looks: neutral shows only the middle thumb, on shows the right
 * thumb over bg_toggle_on, and off shows the left thumb over bg_toggle_off. Only the boolean
 * isChecked is stored, so neutral is purely visual and isChecked() keeps returning the last value
 * set. Clicks on the labels and containers, wired by ButterKnife after inflation, set the value,
 * redraw and then tell the listener.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.ButterKnife
import butterknife.OnClick

import com.torraro.retail.R
import com.torraro.retail.utils.AppUtils

class CustomToggleView3State(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * changeBackgroundStatus is not called from init, so until setChecked, setNeutral or a click
     * runs, the view shows whatever the inflated layout declares.
     */
    private var isChecked: Boolean = false
    /**
     * Every callback receives a null CompoundButton because this view is not one, so listeners can
     * rely only on the boolean.
     */
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        setView(context)
    }

    private fun setView(context: Context) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_custom_toggle_3_state, this)
        // Must follow inflate, because the @OnClick methods below bind to child views that exist
        // only once the layout is added to this view.
        ButterKnife.bind(this)
    }

    /**
     * Leaves isChecked and the side thumbs' visibility alone and only clears their backgrounds, so
     * the next changeBackgroundStatus call restores one side and hides the middle thumb again.
     */
    fun setNeutral() {
        findViewById<ImageView>(R.id.iv_middle_thumb)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.rl_toggle)?.background = AppUtils.getDrawable(context, R.drawable.bg_toggle_neutral)
        findViewById<ImageView>(R.id.iv_left_thumb)?.background = null
        findViewById<ImageView>(R.id.iv_right_thumb)?.background = null
    }

    /**
     * Redraws from isChecked alone: each branch shows its own side thumb, gives only that side the
     * thumb drawable, hides the middle thumb and swaps the track background.
     */
    private fun changeBackgroundStatus() {
        if (isChecked) {
            findViewById<ImageView>(R.id.iv_right_thumb)?.visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_right_thumb)?.background = AppUtils.getDrawable(context, R.drawable.bg_toggle_thumb)
            findViewById<ImageView>(R.id.iv_left_thumb)?.background = null
            findViewById<ImageView>(R.id.iv_middle_thumb)?.visibility = INVISIBLE
            findViewById<ConstraintLayout>(R.id.rl_toggle)?.background = AppUtils.getDrawable(context, R.drawable.bg_toggle_on)
        } else {
            findViewById<ImageView>(R.id.iv_left_thumb)?.visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_right_thumb)?.background = null
            findViewById<ImageView>(R.id.iv_left_thumb)?.background = AppUtils.getDrawable(context, R.drawable.bg_toggle_thumb)
            findViewById<ImageView>(R.id.iv_middle_thumb)?.visibility = INVISIBLE
            findViewById<ConstraintLayout>(R.id.rl_toggle)?.background = AppUtils.getDrawable(context, R.drawable.bg_toggle_off)
        }
    }

    @OnClick(R.id.tv_no_label)
    fun leftClick() {
        isChecked = false
        changeBackgroundStatus()
        // Fires even when isChecked was already false, so a repeated tap notifies again.
        onCheckedChangeListener?.onCheckedChanged(null, isChecked)
    }

    /**
     * The container and its label route to the same handler, so tapping either area selects no.
     */
    @OnClick(R.id.no_container)
    fun noClick() {
        leftClick()
    }

    @OnClick(R.id.tv_yes_label)
    fun rightClick() {
        isChecked = true
        changeBackgroundStatus()
        onCheckedChangeListener?.onCheckedChanged(null, isChecked)
    }

    @OnClick(R.id.yes_container)
    fun yesClick() {
        rightClick()
    }

    fun isChecked(): Boolean {
        return isChecked
    }

    /**
     * Redraws without calling the listener; setCheckedAndNotify is the variant that reports the
     * change.
     */
    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
        changeBackgroundStatus()
    }

    fun setCheckedAndNotify(isChecked: Boolean) {
        this.isChecked = isChecked
        changeBackgroundStatus()
        onCheckedChangeListener?.onCheckedChanged(null, this.isChecked)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    fun setNoText(noText: String?) {
        findViewById<TextView>(R.id.tv_no_label)?.text = noText
    }

    fun setYesText(yesText: String?) {
        findViewById<TextView>(R.id.tv_yes_label)?.text = yesText
    }
}
