// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; added text, in the fork's view_photo_editor_text layout.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the text in tvPhotoEditorText, tags the view with its id under R.id.view_id, removes itself
 * when imgPhotoEditorClose is tapped and reports a tap on the text for editing.
 */
final class TextGraphic extends Graphic {

    private final String text;
    private final TextStyleBuilder style;
    private final String viewId;

    TextGraphic(Context context, PhotoEditorView photoEditorView, GraphicManager graphicManager,
                String text, TextStyleBuilder style, String viewId) {
        super(context, R.layout.view_photo_editor_text, ViewType.TEXT, photoEditorView, graphicManager);
        this.text = text;
        this.style = style;
        this.viewId = viewId;
    }

    @Override
    protected String getViewId() {
        return viewId;
    }

    @Override
    protected void setupView(final View rootView) {
        final TextView textView = rootView.findViewById(R.id.tvPhotoEditorText);
        if (textView != null) {
            textView.setText(text);
            if (style != null) {
                style.applyStyle(textView);
            }
            rootView.setOnClickListener(v -> {
                OnPhotoEditorListener listener = getGraphicManager().getOnPhotoEditorListener();
                if (listener != null) {
                    listener.onEditTextChangeListener(rootView, textView.getText().toString(), textView.getCurrentTextColor());
                }
            });
        }
        rootView.setTag(R.id.view_id, viewId);
        View close = rootView.findViewById(R.id.imgPhotoEditorClose);
        if (close != null) {
            close.setOnClickListener(v -> getGraphicManager().removeView(this));
        }
    }
}
