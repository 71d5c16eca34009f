/*
 * Shows a circular avatar that is either a photo loaded by Glide or a name drawn as white bold
 * uppercase text over a solid colour, with a default user icon when neither is available.
 * loadPhoto and loadPhotoMarker choose the source and set the shared fields textName and
 * backgroundNameColor. Each load call then invalidates the view so onDraw paints the text. Both
 * load methods clear textName first, so an earlier name is not drawn over a new photo.
 */
package com.torraro.retail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.torraro.retail.R
import com.torraro.retail.models.UserAvatarName
import com.torraro.retail.utils.AuditHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

class CircleAvatarName @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    CircleImageView(context, attrs) {

    /**
     * Drawn by onDraw only when non-null and not blank; the load methods set it and clear it.
     */
    var textName: String? = null
    /**
     * Fill behind the name text; null falls back to colorPrimary. The load methods never reset it,
     * so a colour that fails to parse leaves the earlier colour in place.
     */
    var backgroundNameColor: Int? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textName?.let {
            if (it.isNotBlank()) {
                // Locale.ROOT keeps the uppercasing the same on every device locale.
                drawText(canvas, it.uppercase(Locale.ROOT))
            }
        }
    }

    private fun drawText(canvas: Canvas?, text: String) {
        // A null canvas gives width 0, and no text is drawn further down.
        val canvasWidth: Float = canvas?.width?.toFloat() ?: 0f
        // set background color
        this.setImageDrawable(
            ColorDrawable(
                backgroundNameColor ?: resources.getColor(R.color.colorPrimary)
            )
        )

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.textAlign = Paint.Align.CENTER

        setTextSizeForWidth(paint, canvasWidth, text)

        val xPos = (canvas?.width?.toFloat() ?: 0f) / 2f
        // The baseline is moved down by half of (ascent + descent), because ascent is negative.
        // With width 100, ascent -30 and descent 8, y = 50 + 11 = 61. Using the width for the
        // vertical centre assumes the view is square.
        val yPos = ((canvas?.width ?: 0) / 2 - (paint.descent() + paint.ascent()) / 2)

        if (canvas != null) {
            canvas.drawText(text, xPos, yPos, paint)
        }
    }

    fun loadPhoto(photoUrl: String?, userAvatarName: UserAvatarName?) {
        textName = null
        photoUrl?.let {
            if (it.isNotBlank()) {
                // The listener handles the failure path; a successful load goes straight into this
                // view.
                Glide.with(this).load(it).fitCenter()
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // On failure, retry with no URL so the initials or the default icon
                            // are shown. Returning true keeps Glide from running its own failure
                            // handling on the target.
                            loadPhoto(null, userAvatarName)
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide put the loaded drawable into the view.
                            return false
                        }
                    })
                    .into(this)
                // Returns so the name or icon branch does not overwrite the photo while it loads.
                return
            }
        }
        val nameText = userAvatarName?.getName()
        if (nameText?.isNotBlank() == true) {
            textName = userAvatarName?.getName()
            // The colour is applied only when parseColor gives a non-null value.
            AuditHelper.parseColor(userAvatarName?.getColor())?.let {
                backgroundNameColor = it.toInt()
            }
            // Only loadPhoto removes the border for name avatars; loadPhotoMarker keeps it.
            disableBorder()
            invalidate()
        } else {
            setImageResource(R.drawable.ic_user_default)

            invalidate()
        }
    }

    /**
     * Matches loadPhoto step for step, except that the border stays on name avatars. Its failure
     * retry calls itself, not loadPhoto.
     */
    fun loadPhotoMarker(photoUrl: String?, userAvatarName: UserAvatarName?) {
        textName = null
        photoUrl?.let {
            if (it.isNotBlank()) {
                Glide.with(this).load(it).fitCenter()
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            loadPhotoMarker(null, userAvatarName)
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .into(this)
                return
            }
        }
        val nameText = userAvatarName?.getName()
        if (nameText?.isNotBlank() == true) {
            textName = userAvatarName?.getName()
            AuditHelper.parseColor(userAvatarName?.getColor())?.let {
                backgroundNameColor = it.toInt()
            }
            invalidate()
        } else {
            setImageResource(R.drawable.ic_user_default)

            invalidate()
        }
    }

    private fun disableBorder() {
        borderWidth = 0
    }

    companion object {
        private const val MAX_TEXT_SIZE = 40f

        /**
         * Measures the text at size 40, then scales the size so the text fills at most 70% of the
         * canvas width across and 40% of it in height, keeping the smaller size. For example,
         * canvas 100 and bounds 80×30 give sizeX 35 and sizeY about 53.3, so 35 is used. Short
         * text can end up larger than 40.
         */
        fun setTextSizeForWidth(paint: Paint, canvasWidth: Float, text: String) {
            paint.textSize = MAX_TEXT_SIZE

            // Compute the bounds for the text and get the
            // required height
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)

            val sizeX = canvasWidth * MAX_TEXT_SIZE * 0.7f / bounds.width()
            val sizeY = canvasWidth * MAX_TEXT_SIZE * 0.40f / bounds.height()


            paint.textSize = if (sizeX < sizeY) {
                sizeX
            } else {
                sizeY
            }

        }
    }

}
