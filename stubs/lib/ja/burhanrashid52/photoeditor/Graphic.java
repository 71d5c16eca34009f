// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; a view (text, emoji, ...) that the editor lays over the photo.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates its layout into the editor view and lets the subclass fill it in setupView. A graphic
 * made without a context or layout (as the bundled Emoji piece is) has no view.
 */
public abstract class Graphic {

    private final Context context;
    private final int layoutId;
    private final ViewType viewType;
    private final PhotoEditorView photoEditorView;
    private final GraphicManager graphicManager;
    private View rootView;

    protected Graphic(Context context, int layoutId, ViewType viewType, PhotoEditorView photoEditorView,
                      GraphicManager graphicManager) {
        this.context = context;
        this.layoutId = layoutId;
        this.viewType = viewType;
        this.photoEditorView = photoEditorView;
        this.graphicManager = graphicManager;
    }

    /** Fills in the freshly inflated view. */
    protected abstract void setupView(View rootView);

    /** The id the caller gave this graphic, or null. */
    protected String getViewId() {
        return null;
    }

    final View getRootView() {
        if (rootView == null && context != null && layoutId != 0) {
            rootView = LayoutInflater.from(context).inflate(layoutId, photoEditorView, false);
            setupView(rootView);
        }
        return rootView;
    }

    final ViewType getViewType() {
        return viewType;
    }

    final GraphicManager getGraphicManager() {
        return graphicManager;
    }
}
