// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; keeps the added views in order for undo and redo.
package ja.burhanrashid52.photoeditor;

import android.widget.RelativeLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class GraphicManager {

    private final PhotoEditorView photoEditorView;
    private final List<Graphic> addedViews = new ArrayList<>();
    private final Deque<Graphic> redoViews = new ArrayDeque<>();
    private OnPhotoEditorListener listener;

    GraphicManager(PhotoEditorView photoEditorView) {
        this.photoEditorView = photoEditorView;
    }

    void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    OnPhotoEditorListener getOnPhotoEditorListener() {
        return listener;
    }

    void addView(Graphic graphic) {
        attach(graphic);
        redoViews.clear();
    }

    /** Removes a view the user closed; it can be brought back with redo. */
    void removeView(Graphic graphic) {
        if (addedViews.remove(graphic)) {
            photoEditorView.removeView(graphic.getRootView());
            redoViews.push(graphic);
            notifyRemoved(graphic);
        }
    }

    boolean undo() {
        if (!addedViews.isEmpty()) {
            Graphic graphic = addedViews.remove(addedViews.size() - 1);
            photoEditorView.removeView(graphic.getRootView());
            redoViews.push(graphic);
            notifyRemoved(graphic);
        }
        return !addedViews.isEmpty();
    }

    boolean redo() {
        if (!redoViews.isEmpty()) {
            attach(redoViews.pop());
        }
        return !redoViews.isEmpty();
    }

    void clearAll() {
        for (Graphic graphic : addedViews) {
            photoEditorView.removeView(graphic.getRootView());
        }
        addedViews.clear();
        redoViews.clear();
    }

    private void attach(Graphic graphic) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoEditorView.addView(graphic.getRootView(), params);
        addedViews.add(graphic);
        if (listener != null) {
            listener.onAddViewListener(graphic.getViewType(), addedViews.size());
        }
    }

    private void notifyRemoved(Graphic graphic) {
        if (listener != null) {
            listener.onRemoveViewListener(graphic.getViewType(), addedViews.size(), graphic.getViewId());
        }
    }
}
