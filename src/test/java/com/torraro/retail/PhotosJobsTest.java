/*
 * Robolectric tests that drive the app's photo flows: choosing a photo source, capture with the
 * device camera or the in-app camera, gallery selection through preview, text editing, compression
 * with GPS data, and upload. Each test builds the activity with a start Intent and clicks its
 * views. It then runs the main looper with idle(), idleFor() or waitFor(), and reads the
 * started-activity or result Intent back from the shadow. photoFile writes solid-blue JPEGs into
 * the app files directory as input photos, and blue() recognises that colour in saved output.
 * Process-wide state (the mobile setting in DataSingletonHelper, FakeMedia.paths,
 * AppHelper.mCurrentPhotoPath) lives beyond a single test.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import com.torraro.retail.activities.CameraActivity;
import com.torraro.retail.activities.PhotoEditorActivity;
import com.torraro.retail.easyphotoupload.core.ImageCompressTask;
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.login.MobileOtherSetting;
import com.torraro.retail.utils.KotlinHelper;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import com.torraro.retail.activities.MultiPhotoSelectActivity;
import com.torraro.retail.activities.PhotoViewerActivity;
import com.torraro.retail.activities.ProductDetailActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.utils.ChoosePhotoDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class PhotosJobsTest extends AppTestBase {

    /**
     * Runs before every test. It clears the static singleton field, reports a camera feature and
     * grants CAMERA, so camera checks pass and CameraActivity can start capture.
     */
    @Before
    public void deviceHasCamera() throws Exception {
        // a fresh process: the double-tap guard has seen no tap yet
        java.lang.reflect.Field single = com.torraro.retail.utils.SurveyQuestionSingleton.class.getDeclaredField("instance");
        // getDeclaredField plus setAccessible reaches the field even when it is not public;
        // set(null, null) works only because the field is static.
        single.setAccessible(true);
        single.set(null, null);
        // Without this feature flag, a camera-availability check in the activities would see no
        // camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Default size is 64 x 48 pixels.
     */
    static String photoFile(String name) throws Exception {
        return photoFile(name, 64, 48);
    }

    /**
     * Fills a bitmap with solid blue and writes it as a JPEG at quality 90 under the given name,
     * returning the absolute path. A file with the same name is truncated and rewritten.
     */
    static String photoFile(String name, int width, int height) throws Exception {
        File f = new File(app().getFilesDir(), name);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        // try-with-resources closes the stream, so the JPEG is complete on disk before its path is
        // handed to the code under test.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The source picker sends the gallery choice to the album screen and the camera choice to the camera. */
    @Test
    public void choosePhotoSourceOpensGalleryOrCamera() {
        // setup() runs create, start and resume, so the host can show the dialog.
        Activity host = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        ChoosePhotoDialog chooser = new ChoosePhotoDialog(host, "Fish sauce");
        chooser.setShowAlbum(true);
        chooser.setLimitPhoto(3);
        chooser.showDialog();
        // Lets the dialog finish showing; getLatestDialog then returns it.
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_choose_library).performClick();
        // getNextStartedActivityForResult removes the recorded start, so the later call sees only
        // the camera launch.
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MultiPhotoSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(444, gallery.requestCode);
        // The limit set on the chooser travels to the album screen as the "limitPhoto" extra; 0 is
        // only the fallback if it were missing.
        assertEquals(3, gallery.intent.getIntExtra("limitPhoto", 0));

        // The dialog is shown again to take the camera branch; getLatestDialog now returns this
        // second instance.
        chooser.showDialog();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_camera).performClick();
        idle();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
    }

    /** Without the custom-camera setting the device camera app takes the photo; "Use photo" returns its path. */
    @Test
    public void cameraReturnsPhotoFromDeviceCamera() throws Exception {
        Intent start = new Intent(app(), CameraActivity.class).putExtra("limitPhoto", 2);
        // With no custom-camera setting, setup() alone makes CameraActivity launch the device
        // capture Intent.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Request code 102 is what the activity uses for this capture, so the result delivered
        // below is matched to it.
        assertEquals(102, capture.requestCode);
        // EXTRA_OUTPUT tells the camera app which file to write, so the full photo comes back as a
        // file rather than in the result data.
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the camera app writes the picture where it was asked to
        String expected = AppHelper.mCurrentPhotoPath;
        // AppHelper.mCurrentPhotoPath holds the output path chosen when the capture Intent was
        // built. Renaming a generated JPEG onto it gives the activity a real file there.
        new File(photoFile("shot.jpg")).renameTo(new File(expected));
        // The result data is null, so the activity can only find the photo through the saved path.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        camera.findViewById(R.id.tv_use_photo).performClick();
        idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Exactly one entry, the same path the capture was told to use.
        assertEquals(Arrays.asList(expected), shadowOf(camera).getResultIntent().getStringArrayListExtra("selectedItems"));
    }

    /** The preview hands the chosen photos back in order when done. */
    @Test
    public void photoViewerReturnsSelectedPhotos() throws Exception {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photoFile("a.jpg"), photoFile("b.jpg")));
        Intent start = new Intent(app(), PhotoViewerActivity.class).putStringArrayListExtra("selectedItems", photos);
        // visible() attaches the window so the views are shown and clickable.
        Activity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, start).setup().visible().get();
        viewer.findViewById(R.id.fl_done).performClick();
        assertTrue(viewer.isFinishing());
        // The list comes back equal, the same paths in the same order as passed in.
        assertEquals(photos, shadowOf(viewer).getResultIntent().getStringArrayListExtra("selectedItems"));
    }

    /** Custom camera: the in-app camera takes a frame (the stand-in's black frame), saves it and returns it. */
    @Test
    public void customCameraTakesAndReturnsPhoto() {
        // device storage with room for photos (CameraActivity checks for more than 40 MB free)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MobileOtherSetting setting = new MobileOtherSetting();
        setting.setCustom_camera("1");
        DataSingletonHelper.getInstance().setMobileOtherSetting(setting);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app(), CameraActivity.class).putExtra("limitPhoto", 1)).setup().visible().get();
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
        // Capture finishes asynchronously, so waitFor polls until the "Use photo" button is shown.
        camera.findViewById(R.id.take_picture).performClick();
        try {
            waitFor(() -> camera.findViewById(R.id.tv_use_photo).isShown());
        } catch (InterruptedException e) {
            // waitFor can throw InterruptedException; this method declares no exceptions, so it is
            // rethrown unchecked as a test failure.
            throw new AssertionError(e);
        }
        // Advances the main looper clock by one second so tasks posted with a delay during capture
        // run before "Use photo" is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        camera.findViewById(R.id.tv_use_photo).performClick();
        List<String> taken = shadowOf(camera).getResultIntent().getStringArrayListExtra("selectedItems");
        assertEquals(1, taken.size());
        // A non-zero length shows the frame was actually written to the returned file.
        assertTrue(new File(taken.get(0)).length() > 0);
    }

    /** Custom camera: "Retake" drops the photo and returns to capture; the next photo taken is the one returned. */
    @Test
    public void customCameraRetakeReturnsToCapture() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Keeps the current setting so the finally block can put it back.
        MobileOtherSetting before = DataSingletonHelper.getInstance().getMobileOtherSetting();
        MobileOtherSetting setting = new MobileOtherSetting();
        setting.setCustom_camera("1");
        DataSingletonHelper.getInstance().setMobileOtherSetting(setting);
        try {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                    new Intent(app(), CameraActivity.class).putExtra("limitPhoto", 1)).setup().visible().get();
            camera.findViewById(R.id.take_picture).performClick();
            waitFor(() -> camera.findViewById(R.id.tv_retake).isShown());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            camera.findViewById(R.id.tv_retake).performClick();
            idle();
            assertFalse("Retake must return to capture, not close the camera", camera.isFinishing());
            // mCameraView is read directly; the camera must be reopened after Retake for a second
            // capture to work.
            assertTrue(camera.mCameraView.isCameraOpened());
            assertTrue(camera.findViewById(R.id.take_picture).isShown());
            assertFalse(camera.findViewById(R.id.tv_use_photo).isShown());

            // Same one-second advance as after the first capture, so pending work settles before
            // the shutter is pressed again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            camera.findViewById(R.id.take_picture).performClick();
            waitFor(() -> camera.findViewById(R.id.tv_use_photo).isShown());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            camera.findViewById(R.id.tv_use_photo).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
            List<String> taken = shadowOf(camera).getResultIntent().getStringArrayListExtra("selectedItems");
            // Only one path: the dropped first photo is not in the result.
            assertEquals(1, taken.size());
            assertTrue(new File(taken.get(0)).length() > 0);
        } finally {
            DataSingletonHelper.getInstance().setMobileOtherSetting(before); // later cases use the device camera
        }
    }

    /** Device gallery for the album screen: two JPEG rows of MediaStore's "external" files table. */
    public static class FakeMedia extends ContentProvider {
        /**
         * One gallery row per path; static so a test can set it before the provider is queried.
         * Left empty, queries return an empty cursor.
         */
        static String[] paths = new String[0];
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, selection, arguments and sort order, so every query returns the same
         * rows. Each row follows the requested projection: path in DATA, "image/jpeg" in
         * MIME_TYPE, the file length as text in SIZE, the image media type in MEDIA_TYPE, and "1"
         * in any other column. For example, two paths with projection [DATA, SIZE] give two rows,
         * each holding a path and that file's byte count.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Files.FileColumns.DATA: row[i] = p; break;
                        case MediaStore.Files.FileColumns.MIME_TYPE: row[i] = "image/jpeg"; break;
                        case MediaStore.Files.FileColumns.SIZE: row[i] = String.valueOf(new File(p).length()); break;
                        case MediaStore.Files.FileColumns.MEDIA_TYPE: row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
                        default: row[i] = "1";
                    }
                }
                c.addRow(row);
            }
            return c;
        }
        /**
         * The remaining operations do nothing; insert returning null is what the thumbnail test
         * relies on.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Pick photos from the device gallery, preview them, and get them back with result 444. */
    @Test
    public void galleryPickThroughPreviewReturns444() throws Exception {
        // The paths must be set before the album screen queries the provider.
        FakeMedia.paths = new String[]{photoFile("g1.jpg"), photoFile("g2.jpg")};
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the album's media queries to FakeMedia.
        Robolectric.buildContentProvider(FakeMedia.class).create(info);
        // Grants the media read permission so the album's permission check passes.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        MultiPhotoSelectActivity album = Robolectric.buildActivity(MultiPhotoSelectActivity.class,
                new Intent(app(), MultiPhotoSelectActivity.class).putExtra("limitPhoto", 5)).setup().visible().get();
        RecyclerView grid = album.findViewById(R.id.rvAlbum);
        // Lets loading finish; the grid then holds one item per FakeMedia row.
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Picks only the second photo, so the chosen list must be exactly paths[1].
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        album.findViewById(R.id.btn_choose_photos).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(PhotoViewerActivity.class.getName(), preview.intent.getComponent().getClassName());
        ArrayList<String> chosen = preview.intent.getStringArrayListExtra("selectedItems");
        assertEquals(Arrays.asList(FakeMedia.paths[1]), chosen);

        Activity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, preview.intent).setup().visible().get();
        viewer.findViewById(R.id.fl_done).performClick();
        // Feeds the viewer's own result code and Intent back to the album, as the system would.
        // The album then finishes with 444 and the same list.
        shadowOf(album).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(album.isFinishing());
        assertEquals(444, shadowOf(album).getResultCode());
        assertEquals(chosen, shadowOf(album).getResultIntent().getStringArrayListExtra("selectedItems"));
    }

    static boolean blue(int pixel) {
        // Adds red, green and blue's shortfall from 255; under 40 counts as blue. For example,
        // pure blue (0,0,255) gives 0, white gives 510, and a JPEG-shifted (10,10,240) gives 35
        // and still passes.
        return Color.red(pixel) + Color.green(pixel) + 255 - Color.blue(pixel) < 40;
    }

    /** Text added in the editor is drawn into the saved photo (without its editing frame and close icon), a new file whose path is returned. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photo is really drawn
    public void photoEditorSavesEditedPhoto() throws Exception {
        // A 640 x 480 source gives the text room and leaves the corner clear of it.
        String source = photoFile("edit.jpg", 640, 480);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(app(), PhotoEditorActivity.class).putExtra("photo_url", source)).setup().visible().get();
        // The photo loads asynchronously; edits can only be placed once its drawable exists.
        waitFor(() -> ((ja.burhanrashid52.photoeditor.PhotoEditorView) editor.findViewById(R.id.photo_editor_view)).getSource().getDrawable() != null);
        // Opens the text tool in the edit tools list.
        OrdersJobsTest.row(editor.findViewById(R.id.rc_edit_tools), 1).performClick(); // Text
        idle();
        androidx.fragment.app.Fragment text = editor.getSupportFragmentManager().findFragmentByTag("");
        ((android.widget.EditText) text.requireView().findViewById(R.id.mAddTextEditText)).setText("Price tag missing");
        // Confirming the text adds a text view as the editor view's last child, read below.
        text.requireView().findViewById(R.id.mAddTextDoneTextView).performClick();
        idle();
        // where the words show on the photo: the photo's place in the editor, the text's place in the added view
        ja.burhanrashid52.photoeditor.PhotoEditorView view = editor.findViewById(R.id.photo_editor_view);
        // Drawable bounds mapped through the image matrix give the displayed photo's rectangle
        // inside the ImageView. The offset then adds the ImageView's position and padding, giving
        // editor-view coordinates.
        android.graphics.RectF area = new android.graphics.RectF(view.getSource().getDrawable().getBounds());
        view.getSource().getImageMatrix().mapRect(area);
        area.offset(view.getSource().getLeft() + view.getSource().getPaddingLeft(), view.getSource().getTop() + view.getSource().getPaddingTop());
        android.widget.TextView words = view.getChildAt(view.getChildCount() - 1).findViewById(R.id.tvPhotoEditorText);
        int[] in = new int[2], photoAt = new int[2];
        words.getLocationInWindow(in);
        view.getLocationInWindow(photoAt);
        // The text's window position minus the editor's window position and the photo's offset
        // gives the words' place on the photo. Padding is trimmed, and 2 pixels are added on each
        // side to allow for antialiased edges. The rectangle is compared directly with saved-photo
        // pixels below.
        android.graphics.Rect wordsOnPhoto = new android.graphics.Rect(in[0] - photoAt[0] - (int) area.left + words.getPaddingLeft() - 2,
                in[1] - photoAt[1] - (int) area.top + words.getPaddingTop() - 2,
                in[0] - photoAt[0] - (int) area.left + words.getWidth() - words.getPaddingRight() + 2,
                in[1] - photoAt[1] - (int) area.top + words.getHeight() - words.getPaddingBottom() + 2);
        editor.findViewById(R.id.fl_done).performClick();
        // Saving runs asynchronously; the result Intent is complete once the activity is
        // finishing.
        waitFor(editor::isFinishing);
        String saved = shadowOf(editor).getResultIntent().getStringExtra("photo_url");
        // A different path shows a new file was written rather than the source overwritten.
        assertFalse(source.equals(saved));
        Bitmap photo = android.graphics.BitmapFactory.decodeFile(saved);
        int covered = 0;
        // Counts pixels that fail blue(): the drawn text.
        for (int x = 0; x < photo.getWidth(); x++) for (int y = 0; y < photo.getHeight(); y++) if (!blue(photo.getPixel(x, y))) covered++;
        assertTrue(blue(photo.getPixel(0, 0))); // the photo ...
        assertTrue(covered > 0); // ... with the text over it ...
        // Every non-blue pixel must lie inside the words' rectangle, so any frame or icon drawn
        // elsewhere fails with its coordinates.
        for (int x = 0; x < photo.getWidth(); x++) for (int y = 0; y < photo.getHeight(); y++)
            if (!wordsOnPhoto.contains(x, y)) assertTrue("nothing but the words: " + x + "," + y, blue(photo.getPixel(x, y))); // ... without the editing frame and close icon
    }

    /** A photo taken south and west of 0,0 keeps its hemispheres in the compressed copy. */
    @Test
    public void compressedPhotoKeepsGpsHemispheres() throws Exception {
        String photo = photoFile("south.jpg");
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(photo);
        // Negative latitude and longitude are stored in EXIF as magnitudes with S and W reference
        // tags; the checks below fail if those tags are lost.
        exif.setLatLong(-33.87, -70.65);
        exif.saveAttributes();
        AtomicReference<List<String>> compressed = new AtomicReference<>();
        // The task is given a plain path list, a null third argument and a listener. onComplete
        // records the output paths; onError fails the test.
        new ImageCompressTask(app(), Arrays.asList(photo), null, new IImageCompressTaskListener() {
            @Override public void onComplete(List<String> paths) { compressed.set(paths); }
            @Override public void onError(Throwable error) { throw new AssertionError(error); }
        }).run();
        // Completion may be delivered later, so the test polls until the paths arrive.
        waitFor(() -> compressed.get() != null);
        double[] at = new androidx.exifinterface.media.ExifInterface(compressed.get().get(0)).getLatLong();
        // The 0.001 tolerance absorbs rounding from EXIF's rational degree, minute and second
        // encoding.
        assertEquals(-33.87, at[0], 0.001);
        assertEquals(-70.65, at[1], 0.001);
    }

    /** A camera app that returns only a thumbnail, which the media store fails to store, gives the error message. */
    @Test
    public void cameraThumbnailTheMediaStoreRefusesShowsError() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // FakeMedia's insert returns null, so saving the thumbnail to the media store fails.
        Robolectric.buildContentProvider(FakeMedia.class).create(info); // its insert stores nothing
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(app(), CameraActivity.class)).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // With no photo path, the activity falls back to the "data" bitmap in the result Intent.
        AppHelper.mCurrentPhotoPath = null; // no photo file: the camera app hands back the thumbnail
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
        // The error is shown in a dialog; android.R.id.message is where a standard alert dialog
        // puts its text.
        android.widget.TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(camera.getString(R.string.error_take_picture), message.getText().toString());
    }

    /** A photo is compressed and uploaded to the file server, which then holds it. */
    @Test
    public void compressAndUploadPhoto() throws Exception {
        OrdersJobsTest.loginAgent();
        Activity host = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        AtomicReference<List<String>> compressed = new AtomicReference<>();
        new ImageCompressTask(host, Arrays.asList(photoFile("up.jpg")), null, new IImageCompressTaskListener() {
            @Override public void onComplete(List<String> paths) { compressed.set(paths); }
            @Override public void onError(Throwable error) { throw new AssertionError(error); }
        }).run();
        waitFor(() -> compressed.get() != null);
        assertEquals(1, compressed.get().size());
        // The upload count is taken first so the check is relative and holds whatever earlier
        // tests uploaded.
        int uploadsBefore = server.state().uploadKeys().size();
        AtomicReference<Object> url = new AtomicReference<>();
        // Success stores the returned URL. Failure stores an AssertionError, so waitFor ends
        // either way and the assertion message shows the error text. Each lambda returns
        // Unit.INSTANCE as the Kotlin function type requires.
        KotlinHelper.Companion.uploadPhoto(compressed.get().get(0), r -> { url.set(r); return kotlin.Unit.INSTANCE; },
                e -> { url.set(new AssertionError(String.valueOf(e))); return kotlin.Unit.INSTANCE; }, host);
        waitFor(() -> url.get() != null);
        // The returned URL must point under the server's "/files/" path.
        assertTrue(String.valueOf(url.get()), String.valueOf(url.get()).startsWith(server.baseUrl() + "/files/"));
        assertEquals(uploadsBefore + 1, server.state().uploadKeys().size());
    }
}
