// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; the look of added text.
package ja.burhanrashid52.photoeditor;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

public class TextStyleBuilder {

    private Integer textColor;
    private Float textSize;
    private Drawable background;

    public void withTextColor(int color) {
        this.textColor = color;
    }

    /** In sp. */
    public void withTextSize(float size) {
        this.textSize = size;
    }

    public void withBackgroundDrawable(Drawable drawable) {
        this.background = drawable;
    }

    void applyStyle(TextView textView) {
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        if (textSize != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (background != null) {
            textView.setBackground(background);
        }
    }
}
