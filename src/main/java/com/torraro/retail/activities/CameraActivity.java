/*
 * Runs a photo-capture screen that collects photos up to a limit and returns their file paths to
 * the caller as "selectedItems". Depending on a shared mobile setting, photos come either from the
 * embedded CameraView or from a camera intent. CameraView bitmaps are resized, rotated,
 * timestamped and written as JPEG on a background thread; a camera-intent result has its path
 * resolved in onActivityResult. Both routes end by adding the path to listImages and to the
 * thumbnail adapter, then switching to review mode with showConfirmImage(true). From review the
 * user can retake, shoot more, delete thumbnails, open an editor that replaces the selected file,
 * or confirm. isTaken, mFilePath and selectedPhoto are shared by the click handler, the capture
 * callbacks and the activity results, so their updates must stay in step.
 */
package com.torraro.retail.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.ImageFreeTextAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.login.MobileOtherSetting;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.FolderUtil;
import com.torraro.retail.utils.ImageHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LoadingDialog;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PhotoNameUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.utils.TagsUtil;
import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the permission-result callback so that the request code 1 sent by
 * checkCameraPermission is answered in onRequestPermissionsResult.
 */
public class CameraActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "CameraTestActivity";

    @BindView(R.id.camera)
    public CameraView mCameraView;
    @BindView(R.id.iv_show_confirm)
    public AppCompatImageView iv_show_confirm;
    @BindView(R.id.tv_retake)
    public TextView tv_retake;
    @BindView(R.id.tv_use_photo)
    public TextView tv_use_photo;
    @BindView(R.id.tv_retake_more)
    public TextView tv_retake_more;
    @BindView(R.id.ll_review)
    public LinearLayout ll_review;
    @BindView(R.id.take_picture)
    public AppCompatImageView take_picture;
    @BindView(R.id.turn)
    public ImageView turn;
    /**
     * True from the moment a bitmap arrives until saving succeeds or fails; while it is set, every
     * button click is ignored, so no second capture or navigation overlaps a save.
     */
    private boolean isTaken = false;
    /**
     * Path of the most recent capture; it is the only file that retake deletes, and it is cleared
     * after retake, shoot-more and any thumbnail deletion.
     */
    private String mFilePath;
    /**
     * Percentage used twice when saving: as the factor scale / 100f and as the JPEG quality, so 40
     * gives a 0.4 factor and quality 40. onCreate replaces it with KotlinHelper's value.
     */
    private int scale = 40;
    /**
     * Used only by the turn button, to run the camera switch 200 ms later.
     */
    private Handler Handler = new Handler();

    /**
     * Only the first entry is read, as the flash mode set before each camera switch.
     */
    private static final int[] FLASH_OPTIONS = {0, 3, 1};
    public static int REQUEST_EDIT_PHOTO = 139;
    private LoadingDialog progressDialog;
    /**
     * Untyped list of photo path strings kept in the same order as the adapter's items; it is
     * created as an ArrayList, which the cast in the "use photo" case relies on.
     */
    private List listImages = new ArrayList();
    private ImageFreeTextAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Shoot-more is refused once listImages reaches this count; the "limitPhoto" extra overrides
     * it and also defaults to 10.
     */
    private int limitPhoto = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title removal and
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // ButterKnife fills the @BindView fields here; every listener registration below needs
        // them non-null.
        ButterKnife.bind(this);

        tv_use_photo.setOnClickListener(mOnClickListener);
        tv_retake.setOnClickListener(mOnClickListener);
        progressDialog = new LoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        take_picture.setOnClickListener(mOnClickListener);
        tv_retake_more.setOnClickListener(mOnClickListener);
        turn.setOnClickListener(mOnClickListener);

        // Starts in capture mode, with the live camera and shutter visible and the review controls
        // hidden.
        showConfirmImage(false);

        scale = KotlinHelper.Companion.getScalePhotoNumber();
        Log.d(TAG, "oncreate scale: " + scale);
        initRecyclerView();
        limitPhoto = getIntent().getIntExtra("limitPhoto", 10);
        productName = getIntent().getStringExtra("product_name");
        // The custom camera is used only when a setting object exists and enables it; a missing
        // setting falls back to the camera intent.
        isCustomCamera = DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                && DataSingletonHelper.getInstance().getMobileOtherSetting().isCustomCamera();
        // On the intent route the review layout is shown at once and the camera app is launched
        // with request code 102, whose result arrives in onActivityResult.
        if (!isCustomCamera) {
            showConfirmImage(true);
            AppUtils.startTakePictureIntent(this, 102, productName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Successful results for request codes 102, 905 and 904 are all treated as a new photo;
        // this screen itself only starts 102.
        if ((requestCode == 102 && resultCode == Activity.RESULT_OK)
                || (requestCode == 905 && resultCode == Activity.RESULT_OK)
                || (requestCode == 904 && resultCode == Activity.RESULT_OK)) {
            onSelfiePhotoTaken(resultCode, intent);

        }

        // Result of the editor opened by startEditPhoto; the edited file takes the selected
        // photo's place and the old file is deleted.
        if (requestCode == REQUEST_EDIT_PHOTO && resultCode == Activity.RESULT_OK) {
            replaceOriginalImage(intent, true);
        }
        // Cancelling the camera app before any photo has been kept closes the screen instead of
        // leaving an empty review layout.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 102 && listImages.isEmpty()) {
            this.finish();
        }
    }
    /**
     * Path shown in the large preview and passed to the editor; it is set on capture, thumbnail
     * tap, deletion and edit.
     */
    String selectedPhoto = null;
    /**
     * Resolves the captured photo's path from several sources in turn, then adds it exactly as a
     * custom-camera capture is added. It is only called with RESULT_OK, so the cancellation checks
     * below always pass here.
     */
    private void onSelfiePhotoTaken(int resultCode, Intent intent) {
        String path = "";

        if (intent != null) {
            path = (String) intent.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH");
        }
        // When the result carries no data URI, a non-empty AppHelper.mCurrentPhotoPath overrides
        // the extra; when it has a URI, the URI is converted to a file path instead.
        if ((intent == null || intent.getData() == null)
                && AppHelper.mCurrentPhotoPath != null
                && !AppHelper.mCurrentPhotoPath.equals("")
                && resultCode != RESULT_CANCELED) {
            path = AppHelper.mCurrentPhotoPath;
        } else if (intent != null && intent.getData() != null && resultCode != RESULT_CANCELED) {
            path = AppUtils.getRealPathFromURI(this, intent.getData());
        }
        // Last fallback when neither the extra nor the other sources produced a path.
        if (TextUtils.isEmpty(path) && intent != null) {
            path = FolderUtil.Companion.getPhotoPathFromData(intent, this);
        }
        // With no path the photo is not added, and the screen stays in the review layout that was
        // shown before the camera app opened.
        if (TextUtils.isEmpty(path)) {
            DialogUtils.showAlertDialogOneButton(this,
                    AppHelper.getAppContext().getString(R.string.error_take_picture), null, false);
            return;
        }

        TagsUtil.Companion.addCommonTags(path);
        isTaken = false;
        mFilePath = path;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        showConfirmImage(true);
        Glide.with(CameraActivity.this).load(path)
                .into(iv_show_confirm);

        // The adapter and listImages are updated together so that indexes match for
        // replaceOriginalImage and deletion.
        adapter.addPathImage(mFilePath);
        listImages.add(mFilePath);
        selectedPhoto = path;
    }

    private void initRecyclerView() {
        // The adapter starts empty and is filled through addPathImage as photos arrive; the two
        // boolean flags are passed as they stand.
        adapter = new ImageFreeTextAdapter(CameraActivity.this, new ArrayList<>(), new ImageFreeTextAdapter.DeletedListener() {
            @Override
            public void onDeleted(String url, int pos) {
                onDeletedItem(url, pos);
            }

            @Override
            public void onItemClicked(String url) {
                // Tapping a thumbnail previews it and makes it the target of the annotation
                // editor.
                Glide.with(CameraActivity.this).load(url)
                        .into(iv_show_confirm);

                selectedPhoto = url;
            }
        }, true, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CameraActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Deletes the photo file, drops its path from listImages and picks a neighbour to preview. For
     * [a, b, c], deleting b at pos 1 leaves [a, c] and shows a. Deleting a at pos 0 shows the new
     * first item, b. Deleting c at pos 2 leaves [a, b] and shows b.
     */
    private void onDeletedItem(String url, int pos) {
        Log.e(TAG, "onDeleted url: " + url + " - pos: " + pos);
        if (TextUtils.isEmpty(url))
            return;
        File file = new File(url);
        if (file.exists()) {
            if (file.delete()) {
                Log.i(TAG, "File is deleted");
            }
        }
        if (listImages == null || listImages.isEmpty())
            return;
        Log.i(TAG, "onDeleted " + listImages);
        // remove(Object) drops only the first equal path.
        listImages.remove(url);

        // When the last photo is gone, the screen returns to capturing: it relaunches the camera
        // app, or restarts the live preview and re-registers its callbacks.
        if (listImages.isEmpty()) {
            if (!isCustomCamera) {
                showConfirmImage(true);
                AppUtils.startTakePictureIntent(this, 102, productName);
                return;
            } else {
                showConfirmImage(false);
                mCameraView.start();
                setupCameraCallbacks();
            }
        } else if (pos > 0 && pos - 1 < listImages.size()) {
            Glide.with(CameraActivity.this).load((String) listImages.get(pos - 1))
                    .into(iv_show_confirm);
            selectedPhoto = (String) listImages.get(pos - 1);
        } else if (pos == 0) {
            Glide.with(CameraActivity.this).load((String) listImages.get(0))
                    .into(iv_show_confirm);
            selectedPhoto = (String) listImages.get(0);
        }
        // Cleared so that a later retake does not try to delete a photo that may already have been
        // removed here.
        mFilePath = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The live preview restarts only on the custom route, only with permission already
        // granted, and only while the camera view is visible; in review mode it is not, because
        // showConfirmImage(true) makes it INVISIBLE.
        if (isCustomCamera && checkCameraPermission(this) && mCameraView != null && mCameraView.getVisibility() == View.VISIBLE) {
            try {
                mCameraView.start();
                setupCameraCallbacks();
            } catch (Exception ex) {
                disableCustomCamera();
                FireBaseEvent.recordException(ex.getLocalizedMessage());
                finish();
            }
        }
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts an asynchronous
     * request with code 1, through the rationale dialog or directly, and returns false, so the
     * calling action has to be repeated after the user answers.
     */
    public static boolean checkCameraPermission(AppCompatActivity activity) {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            ConfirmationDialogFragment.newInstance(R.string.camera_permission_confirmation,
                    new String[]{Manifest.permission.CAMERA},
                    1,
                    R.string.camera_permission_not_granted)
                    .show(activity.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Releases the camera whenever the screen pauses; onResume starts it again.
        if (mCameraView != null) {
            mCameraView.stop();
        }
        super.onPause();
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The multi-click check comes from a shared singleton, and isTaken blocks every button
            // while a capture is being saved.
            if (v == null || isMultiClicked() || isTaken) {
                return;
            }
            // Every button, including "use photo", needs the camera permission; without it, a
            // click only starts the permission request and shows a toast.
            if (!checkCameraPermission(CameraActivity.this)) {
                Toast.makeText(CameraActivity.this, "No permission: CAMERA", Toast.LENGTH_LONG).show();
                return;
            }
            switch (v.getId()) {

                case R.id.take_picture:
                    if (mCameraView != null) {
                        if (progressDialog != null) {
                            // The loading dialog stays up until bitmapToFile dismisses it or
                            // saving fails.
                            progressDialog.show();
                        }

                        mCameraView.takePicture();
                        // start is the reference time for the elapsed-time logs in bitmapToFile
                        // and startSavingPhoto.
                        start = SystemClock.elapsedRealtime();
                        // If no picture arrives within 5 seconds, the timer's onFinish triggers
                        // another capture; the picture callback cancels the timer.
                        countDownTimer.start();
                    }
                    break;

                case R.id.tv_retake:
                    // On the intent route the screen is closed; the statements below still delete
                    // the current photo file.
                    if (!isCustomCamera)
                        CameraActivity.this.finish();

                    showConfirmImage(false);
                    // Only the latest capture, held in mFilePath, is discarded; earlier photos in
                    // the list stay.
                    if (!TextUtils.isEmpty(mFilePath)) {
                        File file = new File(mFilePath);
                        if (file.exists()) {
                            if (file.delete()) {
                                Log.i(TAG, " tv_retake File is deleted");
                            }
                        }
                        listImages.remove(mFilePath);
                        adapter.removeItem(mFilePath);
                        mFilePath = null;
                    }

                    if (isCustomCamera) {
                        mCameraView.start();
                        setupCameraCallbacks();
                    }

                    break;
                case R.id.turn:
                    if (mCameraView != null) {
                        if (Handler != null) {
                            // The switch runs 200 ms later on the main thread. The flash is reset
                            // first, then facing 1 becomes 0 and any other value becomes 1; errors
                            // while switching are only printed.
                            Handler.postDelayed(() -> {
                                try {
                                    int facing = mCameraView.getFacing();
                                    mCameraView.setFlash(FLASH_OPTIONS[0]);
                                    mCameraView.setFacing(facing == 1 ? 0 : 1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }, 200);
                        } else {
                            int facing = mCameraView.getFacing();
                            mCameraView.setFlash(FLASH_OPTIONS[0]);
                            mCameraView.setFacing(facing == 1 ? 0 : 1);
                        }
                    }
                    break;
                case R.id.tv_use_photo:
                    // With no photos the screen closes without calling setResult, so the caller
                    // gets Android's default canceled result.
                    if (listImages.isEmpty()) {
                        CameraActivity.this.runOnUiThread(() -> Toast.makeText(CameraActivity.this, getString(R.string.photo_taken_fail), Toast.LENGTH_SHORT).show());
                    } else {
                        Intent returnIntent = new Intent();
                        if (productName != null)
                            returnIntent.putExtra("product_name", productName);
                        // The photo paths are returned under "selectedItems"; the cast works
                        // because listImages is created as an ArrayList.
                        returnIntent.putStringArrayListExtra("selectedItems", (ArrayList<String>) listImages);
                        setResult(Activity.RESULT_OK, returnIntent);
                    }
                    finish();
                    break;
                case R.id.tv_retake_more:
                    // With limitPhoto 10 and ten photos taken, the alert is shown and no capture
                    // starts; a list of nine photos still allows one more.
                    if (listImages.size() >= limitPhoto) {
                        Dialog error = DialogUtils.showAlertDialogOneButton(CameraActivity.this, String.format(AppUtils.getResourceString(CameraActivity.this, R.string.max_selected_photos), String.valueOf(limitPhoto)));
                        if (error != null) {
                            error.show();
                        }
                        break;
                    }
                    // On the intent route the review layout stays shown while the camera app opens
                    // with request code 102.
                    if (!isCustomCamera) {
                        showConfirmImage(true);
                        AppUtils.startTakePictureIntent(CameraActivity.this, 102, productName);
                        break;
                    }
                    // Clearing mFilePath keeps a later retake from deleting a photo that is
                    // already in the list.
                    mFilePath = null;
                    showConfirmImage(false);
                    mCameraView.start();
                    setupCameraCallbacks();
                    break;
            }
        }

    };

    private long start = 0;

    /**
     * Five-second, single-shot fallback started with each capture; its ticks do nothing, and when
     * it fires it turns off autofocus and calls takePicture again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // count down have finished running
            Log.d(TAG, "retake camera ");
            if (mCameraView != null) {
                mCameraView.setAutoFocus(false);
                mCameraView.takePicture();
            }
        }
    };

    /**
     * Registers the capture, switch-failure and error listeners; it runs after every
     * mCameraView.start() call in this class.
     */
    private void setupCameraCallbacks() {
        mCameraView.setOnPictureTakenListener((bitmap, rotation) -> {
            // A null bitmap is ignored, so the timer keeps running and may trigger another
            // attempt.
            if (bitmap == null) return;
            isTaken = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The camera view is hidden and stopped through runOnUiThread, so this listener does
            // not depend on the thread that calls it; saving starts at once without waiting for
            // that step.
            CameraActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCameraView.setVisibility(View.INVISIBLE);
                    mCameraView.stop();
                }
            });
            startSavingPhoto(bitmap, rotation);
        });
        mCameraView.setOnTurnCameraFailListener((failure) -> {
            Toast.makeText(this,
                    "Switch Camera Failed. Does you device has a front camera?",
                    Toast.LENGTH_SHORT).show();
        });
        mCameraView.setOnCameraErrorListener(error ->
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show()
        );
    }

    /**
     * Resizes and rotates the bitmap, then writes it with bitmapToFile. Both steps run on an
     * io-scheduler thread because map sits after subscribeOn and before observeOn, while the
     * result handler runs on the main thread. The rotation is negated, and 1080 and scale / 100f
     * are passed through to ImageHelper.
     */
    private void startSavingPhoto(Bitmap bitmap, int rotation) {

        Observable.fromCallable(() -> ImageHelper.getResizedAndRotateBitmap(bitmap, 1080, -rotation, scale / 100f))
                .map(CameraActivity.this::bitmapToFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((path) -> {
                    // bitmapToFile returns an empty path when storage is low or writing fails, and
                    // that case is handled like an error.
                    if (TextUtils.isEmpty(path)) {
                        onSavingPhotoFailed();
                        return;
                    }
                    Log.e(TAG, "finish : " + (SystemClock.elapsedRealtime() - start));
                    // These steps mirror onSelfiePhotoTaken, so both routes leave the list,
                    // adapter, preview and selection in the same state.
                    isTaken = false;
                    mFilePath = path;
                    TagsUtil.Companion.addCommonTags(path);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showConfirmImage(true);

                    Glide.with(CameraActivity.this).load(path)
                            .into(iv_show_confirm);

                    adapter.addPathImage(mFilePath);
                    listImages.add(mFilePath);
                    Log.i(TAG, "onPictureTaken time: " + (SystemClock.elapsedRealtime() - start));

                    selectedPhoto = path;
                }, throwable -> {
                    Log.e(TAG, "startSavingPhoto: " + throwable);
                    onSavingPhotoFailed();
                });
    }

    /**
     * Resets the capture state and returns to the live preview with fresh callbacks so the user
     * can shoot again.
     */
    private void onSavingPhotoFailed() {
        isTaken = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.showAlertDialogOneButton(this,
                AppHelper.getAppContext().getString(R.string.error_take_picture), null, false);
        showConfirmImage(false);
        mCameraView.start();
        setupCameraCallbacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the timer cancelled so that neither a leaked dialog window
        // nor a late takePicture call outlives the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        System.gc();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) {
            // Request code 1 always asks for CAMERA alone, so any other non-empty array length is
            // treated as a failure; empty arrays mean an interrupted request and count as a denial.
            if (grantResults.length > 0 && (permissions.length != 1 || grantResults.length != 1)) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /*
    Function to convert Bitmap to File. This function can return an empty path if there's not enough storage space
    */
    private String bitmapToFile(Bitmap bitmap) {

            Log.i(TAG, "bitmapToFile time: " + (SystemClock.elapsedRealtime() - start));

            // With 40 MB or less free, the method returns "" before any file is created; see
            // checkFreeSpaceOfStorage.
            if (!checkFreeSpaceOfStorage()) {
                return "";
            }

            // This method runs on an io thread, so the loading dialog is dismissed through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "bitmapToFile runOnUiThread: " + (SystemClock.elapsedRealtime() - start));

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });


            // The timestamp is only drawn onto the photo; the file name comes from PhotoNameUtil
            // and the product name.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            Date date = Calendar.getInstance().getTime();
            String timeStamp = timeStampFormat.format(date);
            String fileName = PhotoNameUtil.Companion.generatePhotoName(productName) + ".jpg";

            String filePath = "";
            File file = null;

            // Photos are written to the app-specific DCIM directory, which is created if it is
            // missing.
            File path = getExternalFilesDir(Environment.DIRECTORY_DCIM);
            file = new File(path, fileName);
            try {
                if (!path.exists() && path.mkdirs()) {
                    Log.d(TAG, "The path " + path + " is created");
                }
                // createNewFile returns false when the file already exists; the write below then
                // overwrites it.
                if (file.createNewFile()) {
                    Log.d(TAG, "The file " + file + " is created");
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception createNewFile: " + e.toString());
                return filePath;
            }

            Log.e(TAG, "scale: " + scale);
            // The canvas draws straight into the bitmap passed in, so the timestamp becomes part
            // of the saved image.
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            int textSizeFile = 0;
            // Facing value 1 gets text size 10; any other value gets 20.
            if (mCameraView.getFacing() == 1) {
                textSizeFile = 10;
            } else {
                textSizeFile = 20;
            }
            Log.d(TAG, "before file textSize: " + textSizeFile);

            paint.setTextSize(textSizeFile);

            int xPos = (int) paint.measureText(timeStamp);
            int yPos = (int) ((paint.getTextSize()));

            Log.i(TAG, "bitmapToFile: " + bitmap.getWidth() + ", " + bitmap.getHeight());
            // The text is placed from its measured width. With size 20, a timestamp 150 px wide
            // and a 1080 x 1440 bitmap, x = 1080 - 150 - 50 = 880 and y = 1440 - 30 = 1410, near
            // the bottom-right corner.
            canvas.drawText(timeStamp, bitmap.getWidth() - xPos - (xPos / 3), bitmap.getHeight() - yPos * 3 / 2, paint);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // scale doubles as the JPEG quality, so a scale of 40 gives quality 40.
            bitmap.compress(Bitmap.CompressFormat.JPEG, scale, bos);
            byte[] bitmapdata = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);

                fos.write(bitmapdata);
                fos.flush();
                fos.close();
                bos.close();
            } catch (Exception e) {
                Log.e(TAG, "Exception FileOutputStream: " + e.toString());
                // Returns the still-empty filePath, which the subscriber treats as a failed save.
                return filePath;
            } finally {
                // Closing again in finally after the close above has no further effect on these
                // streams.
                try {
                    if (fos != null) fos.close();
                    bos.close();
                } catch (Exception e) {
                    Log.e(TAG, "Exception FileOutputStream close: " + e.toString());
                }
            }

            Log.d(TAG, "file: " + file.exists() + " size: " + file.length());

            // The bitmap is recycled once it is written, so it cannot be drawn again after this
            // returns.
            bitmap.recycle();
            return file.getAbsolutePath();



    }

    /**
     * Delegates to a shared singleton, so click throttling is shared with every other caller of
     * that singleton.
     */
    protected boolean isMultiClicked() {
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

    private boolean checkFreeSpaceOfStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes divided by 1048576 give whole megabytes. For example, 4096-byte blocks with
        // 20000 available give 81,920,000 bytes, which is 78 MB after integer division; that is
        // above 40, so saving proceeds.
        long AvailableSize = (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / 1048576; //MB
        Log.e(TAG, "Available MB : " + AvailableSize);
        return AvailableSize > 40;
    }

    /**
     * Rationale dialog shown by checkCameraPermission; all its inputs travel in the arguments
     * bundle, so they are still there if the fragment is recreated.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {

        private Activity activity;

        public static ConfirmationDialogFragment newInstance(int message,
                                                             String[] permissions,
                                                             int requestCode,
                                                             int notGrantedMessage) {
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", message);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putInt("not_granted_message", notGrantedMessage);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host activity is kept for building the dialog and for the permission request and
            // finish calls made by its buttons.
            activity = (Activity) context;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            return new AlertDialog.Builder(activity)
                    .setMessage(args != null ? args.getInt("message") : 0)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (args != null) {
                            String[] permissions = args.getStringArray("permissions");
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(activity, permissions, args.getInt("request_code"));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (args != null) {
                            Toast.makeText(getActivity(),
                                    args.getInt("not_granted_message"),
                                    Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    })
                    .create();
        }

    }

    /**
     * Read once in onCreate; disableCustomCamera changes the shared setting but not this field.
     */
    private boolean isCustomCamera;
    /**
     * Product name from the "product_name" extra; it is used for photo names and passed to the
     * camera app, the editor and the returned result.
     */
    private String productName = null;

    /**
     * Switches between review mode (preview image, retake, use and the review bar) and capture
     * mode (live camera, switch and shutter). In review mode the camera view is made INVISIBLE
     * rather than GONE and stopped; onResume checks that visibility to decide whether to restart
     * it.
     */
    private void showConfirmImage(boolean isShow) {
        iv_show_confirm.setVisibility(isShow ? View.VISIBLE : View.GONE);

        tv_retake.setVisibility(isShow ? View.VISIBLE : View.GONE);

        tv_use_photo.setVisibility(isShow ? View.VISIBLE : View.GONE);

        mCameraView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);

        if (isShow) {
            mCameraView.stop();
        }

        ll_review.setVisibility(isShow ? View.VISIBLE : View.GONE);

        turn.setVisibility(isShow ? View.GONE : View.VISIBLE);
        take_picture.setVisibility(isShow ? View.GONE : View.VISIBLE);

    }

    /**
     * Opens the editor for the photo shown in the large preview.
     */
    @OnClick(R.id.annotation)
    public void annotationClick() {
        startEditPhoto(this.selectedPhoto);
    }

    private void startEditPhoto(String uri) {
        Bundle bundle = new Bundle();
        // selectedPhoto may be null before any photo is chosen; replaceOriginalImage then ignores
        // the editor's result.
        bundle.putString("photo_url", uri);
        if (productName != null && !productName.isBlank())
            bundle.putString("product_name", productName);
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtras(bundle);

        this.startActivityForResult(intent, REQUEST_EDIT_PHOTO);
    }

    /**
     * Puts the edited copy in place of the selected photo in the preview, in listImages and in the
     * adapter at the same index, then deletes the original file when isReplace is true, which is
     * the only value passed here.
     */
    private void replaceOriginalImage(Intent data, boolean isReplace) {
        if (data == null || data.getExtras() == null) return;
        String photo_url = data.getExtras().getString("photo_url");
        if (photo_url == null || this.selectedPhoto == null) return;

        Glide.with(this).load(photo_url)
                .into(iv_show_confirm);
        // The preview already shows the edited file even when the old path is no longer in the
        // list.
        if (listImages.isEmpty()) return;
        int index = listImages.indexOf(this.selectedPhoto);
        if (index < 0) return;
        listImages.set(index, photo_url);
        adapter.updateImage(index, photo_url);
        if (isReplace) {
            FolderUtil.Companion.deleteFile(this.selectedPhoto);
        }
        this.selectedPhoto = photo_url;
    }

    /**
     * Sets the shared custom_camera setting to "0" so that later onCreate calls use the camera
     * intent; it is only called from onResume's failure path.
     */
    void disableCustomCamera() {
        MobileOtherSetting setting = DataSingletonHelper.getInstance().getMobileOtherSetting();
        setting.setCustom_camera("0");
        DataSingletonHelper.getInstance().setMobileOtherSetting(setting);
    }
}
