/*
 * An emoji graphic that finds a text view in the given root view and sets its typeface, centred
 * gravity and software rendering.
 */
package ja.burhanrashid52.photoeditor

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * Emoji is a subclass of [Graphic] which shows an emoji in a text view
 *
 */
class Emoji protected constructor() : ja.burhanrashid52.photoeditor.Graphic(
    null,
    0,
    null,
    null,
    null
) {
    /**
     * Applied only when non-null; otherwise the text view keeps the typeface it already has.
     */
    private var mDefaultEmojiTypeface: Typeface? = null
    private var txtEmoji: TextView? = null

    override fun setupView(rootView: View) {

        // If the root view has no view with this id, txtEmoji is null and the setup below is
        // skipped.
        txtEmoji = rootView.findViewById(R.id.tvPhotoEditorText)
        txtEmoji?.let { view ->
            mDefaultEmojiTypeface?.let { typeface ->
                view.typeface = typeface
            }
            view.gravity = Gravity.CENTER
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

}
