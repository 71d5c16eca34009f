// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; the view holding the photo and the views added on it.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The source image fills the view; added text views are centred over it. */
public class PhotoEditorView extends RelativeLayout {

    private final ImageView source;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setId(generateViewId());
        source.setAdjustViewBounds(true);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(source, params);
    }

    public ImageView getSource() {
        return source;
    }
}
