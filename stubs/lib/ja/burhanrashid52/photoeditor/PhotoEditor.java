// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; the editor's operations.
package ja.burhanrashid52.photoeditor;

import android.content.Context;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

public interface PhotoEditor {

    void setBrushDrawingMode(boolean brushDrawingMode);

    void setShape(ShapeBuilder shapeBuilder);

    void addText(String text, TextStyleBuilder styleBuilder);

    /** Adds text whose view carries viewId; removing it reports that id to the listener. */
    void addText(String text, TextStyleBuilder styleBuilder, String viewId);

    boolean undo();

    boolean redo();

    void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener);

    /** Writes the photo to imagePath; the listener hears the result on the main thread. */
    void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener);

    interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    class Builder {
        final Context context;
        final PhotoEditorView photoEditorView;
        boolean isTextPinchScalable = true;
        boolean clipSourceImage;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean textPinchScalable) {
            this.isTextPinchScalable = textPinchScalable;
            return this;
        }

        public Builder setClipSourceImage(boolean clip) {
            this.clipSourceImage = clip;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditorImpl(this);
        }
    }
}
