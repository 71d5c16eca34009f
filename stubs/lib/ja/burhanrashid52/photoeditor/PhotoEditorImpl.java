// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; keeps the added text, brush settings and writes what the editor shows on save.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

/**
 * Text views are really added to the editor view, with undo and redo. Brush strokes are a drawing
 * surface's work and are not recorded; the brush mode and shape are kept. Saving writes the photo
 * at its size on screen with the added views drawn over it where they show, without their editing
 * frame (frmBorder's background) and close icon (imgPhotoEditorClose), in the requested format and
 * quality.
 */
final class PhotoEditorImpl implements PhotoEditor {

    private final PhotoEditor.Builder builder;
    private final GraphicManager graphicManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean brushDrawingMode;
    private ShapeBuilder shapeBuilder;

    PhotoEditorImpl(PhotoEditor.Builder builder) {
        this.builder = builder;
        this.graphicManager = new GraphicManager(builder.photoEditorView);
        builder.photoEditorView.getSource().setOnTouchListener((v, event) -> {
            OnPhotoEditorListener listener = graphicManager.getOnPhotoEditorListener();
            if (listener != null) {
                listener.onTouchSourceImage(event);
            }
            return false;
        });
    }

    @Override
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
    }

    @Override
    public void setShape(ShapeBuilder shapeBuilder) {
        this.shapeBuilder = shapeBuilder;
    }

    @Override
    public void addText(String text, TextStyleBuilder styleBuilder) {
        addText(text, styleBuilder, null);
    }

    @Override
    public void addText(String text, TextStyleBuilder styleBuilder, String viewId) {
        // Adding text ends brush drawing, as in the library.
        brushDrawingMode = false;
        graphicManager.addView(new TextGraphic(builder.context, builder.photoEditorView, graphicManager,
                text, styleBuilder, viewId));
    }

    @Override
    public boolean undo() {
        return graphicManager.undo();
    }

    @Override
    public boolean redo() {
        return graphicManager.redo();
    }

    @Override
    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        graphicManager.setOnPhotoEditorListener(onPhotoEditorListener);
    }

    @Override
    public void saveAsFile(final String imagePath, SaveSettings saveSettings, final OnSaveListener onSaveListener) {
        ImageView source = builder.photoEditorView.getSource();
        Drawable drawable = source.getDrawable();
        if (drawable == null) {
            deliverFailure(onSaveListener, new IllegalStateException("There is no photo to save"));
            return;
        }
        Bitmap bitmap = shown(toBitmap(drawable, source, saveSettings.isTransparencyEnabled()));
        try (FileOutputStream out = new FileOutputStream(new File(imagePath))) {
            if (!bitmap.compress(saveSettings.getCompressFormat(), saveSettings.getCompressQuality(), out)) {
                throw new IOException("Could not encode the photo");
            }
            out.flush();
        } catch (IOException e) {
            deliverFailure(onSaveListener, e);
            return;
        }
        if (saveSettings.isClearViewsEnabled()) {
            graphicManager.clearAll();
        }
        mainHandler.post(() -> onSaveListener.onSuccess(imagePath));
    }

    private void deliverFailure(final OnSaveListener listener, final Exception error) {
        mainHandler.post(() -> listener.onFailure(error));
    }

    /** The photo scaled to where it shows in the editor view, with the views added on it drawn at their places. */
    private Bitmap shown(Bitmap photo) {
        PhotoEditorView view = builder.photoEditorView;
        ImageView source = view.getSource();
        RectF area = new RectF(source.getDrawable().getBounds());
        source.getImageMatrix().mapRect(area);
        area.offset(source.getLeft() + source.getPaddingLeft(), source.getTop() + source.getPaddingTop());
        if (area.width() < 1 || area.height() < 1) {
            return photo;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(photo, Math.round(area.width()), Math.round(area.height()), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child == source || child.getVisibility() != View.VISIBLE || child.getWidth() == 0 || child.getHeight() == 0) {
                continue;
            }
            // what was added, without its editing helpers: the frame around the text and its close icon
            View frame = child.findViewById(R.id.frmBorder), close = child.findViewById(R.id.imgPhotoEditorClose);
            Drawable frameBackground = frame == null ? null : frame.getBackground();
            int closeVisibility = close == null ? View.GONE : close.getVisibility();
            if (frame != null) frame.setBackground(null);
            if (close != null) close.setVisibility(View.INVISIBLE);
            Bitmap added = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(added));
            canvas.drawBitmap(added, child.getLeft() - area.left, child.getTop() - area.top, null);
            if (frame != null) frame.setBackground(frameBackground);
            if (close != null) close.setVisibility(closeVisibility);
        }
        return bitmap;
    }

    /** The drawable's own bitmap when it has one, else the drawable painted at its size. */
    private static Bitmap toBitmap(Drawable drawable, ImageView source, boolean transparency) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && (transparency || !bitmap.hasAlpha())) {
                return bitmap;
            }
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, source.getWidth());
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, source.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparency) {
            canvas.drawColor(Color.WHITE);
        }
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
