/*
 * Shows the device's gallery images in a four-column grid, lets the user check some, and passes
 * the checked paths to PhotoViewerActivity. On create it reads the product name and photo limit
 * from the launching intent. It then queries the media store only if gallery read permission is
 * already held; otherwise the grid is built later from onRequestPermissionsResult. When the viewer
 * returns OK, the activity relays the viewer's selected paths and product name to its own caller
 * with result code 444 and finishes. imageAdapter stays null until permission is granted, so the
 * choose button does nothing before then.
 */
package com.torraro.retail.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.adapters.ImageAdapter;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.view.ItemOffsetDecoration;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotoSelectActivity extends AppCompatActivity {

    private ImageAdapter imageAdapter;
    /**
     * Maximum number of photos. It starts at 10 and is replaced by the intent's "limitPhoto"
     * extra, which also defaults to 10. The limit is passed to the adapter and checked again when
     * the user chooses.
     */
    private int limitPhoto = 10;
    private String productName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        setBlackStatusBarForBelowAPI23();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Must run before populateImagesFromGallery, because initializeRecyclerView hands
        // limitPhoto to the adapter.
        getDataFromBundle();

        populateImagesFromGallery();
        //button select
        findViewById(R.id.btn_choose_photos).setOnClickListener(this::btnChoosePhotosClick);
    }

    /**
     * Checks the adapter's checked items before opening the viewer. More than limitPhoto shows an
     * alert with the limit formatted in, and none shows a snackbar. For example, with a limit of
     * 10, eleven checked items raise the alert and three start the viewer.
     */
    public void btnChoosePhotosClick(View view){
        if (imageAdapter == null) {
            return;
        }
        // Copied into an ArrayList because startPhotoViewer stores it with
        // Bundle.putStringArrayList, which takes an ArrayList.
        ArrayList<String> selectedItems = new ArrayList<>(imageAdapter.getCheckedItems());

        //at most limitPhoto images
        if (selectedItems.size() > limitPhoto)
            DialogUtils.showAlertDialogOneButton(
                    this,
                    String.format(AppUtils.getResourceString(this, R.string.maximum_photo_item), limitPhoto),
                    null,
                    true
            );
        else if (selectedItems.isEmpty())
            Snackbar.make(this, view, getResources().getString(R.string.no_photo_selected), Snackbar.LENGTH_SHORT).show();
        else
            startPhotoViewer(selectedItems);
    }

    /**
     * Builds the grid only when permission is already held. Otherwise it returns and relies on the
     * permission callback to call it again.
     */
    private void populateImagesFromGallery() {
        if(!mayRequestGalleryImages()){
            return;
        }
        initializeRecyclerView(loadPhotosFromNativeGallery());
    }



    /**
     * Returns true when images can be read now. If they cannot, it shows the rationale snackbar or
     * asks the system directly, then returns false so the caller waits for
     * onRequestPermissionsResult.
     */
    private boolean mayRequestGalleryImages() {
        // Below API 23, no runtime permission check is made here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(galleryPermission()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(galleryPermission())) {
            showPermissionRationaleSnackBar();
        } else {
            // Request code 123 must match the check in onRequestPermissionsResult and the code
            // used in showPermissionRationaleSnackBar.
            requestPermissions(new String[]{galleryPermission()}, 123);
        }
        return false;
    }

    /**
     * From TIRAMISU on, the media-images permission is used; older versions use the
     * external-storage read permission.
     */
    private String galleryPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // An empty results array is ignored, which leaves the grid unbuilt.
            if (grantResults.length <= 0)
                return;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                populateImagesFromGallery();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(MultiPhotoSelectActivity.this, galleryPermission())) {
                showPermissionRationaleSnackBar();
            } else {
                Toast.makeText(MultiPhotoSelectActivity.this, "Go to settings and enable permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Queries external media-store files filtered to the image media type, newest first by
     * DATE_ADDED, and returns paths from the DATA column.
     */
    private List<String> loadPhotosFromNativeGallery() {

        final String[] columns = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE
        };

        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

        final String orderBy = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        Cursor cursor = null;
        Uri queryUri = MediaStore.Files.getContentUri("external");
        CursorLoader cursorLoader = new CursorLoader(
                this,
                queryUri,
                columns,
                selection,
                null,
                orderBy);

        List<String> imagesList = new ArrayList<>();
        // The query runs on the calling thread and its result is read straight away.
        cursor = cursorLoader.loadInBackground();

        if(cursor!=null){
            int columnIndexMime = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int columnIndexData = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int columnIndexSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

            for( int i=0; i<cursor.getCount(); i++){
                cursor.moveToPosition(i);
                String mimeType = cursor.getString(columnIndexMime);
                // Also filters on MIME type, skipping rows whose type is empty or does not contain
                // "image", even though the selection already restricts the media type.
                if(!TextUtils.isEmpty(mimeType) && mimeType.contains("image")){
                    String realImagePath = cursor.getString(columnIndexData);
                    // SIZE is read as text and parsed as a double below; "2048" becomes 2048.0 and
                    // is kept, while "0" is dropped.
                    String size          = cursor.getString(columnIndexSize);

                    // skip entries without a path or with zero size
                    if(!TextUtils.isEmpty(realImagePath)
                            && !TextUtils.isEmpty(size)
                            && Double.parseDouble(size)>0){
                        imagesList.add(realImagePath);
                    }

                }
            }
            cursor.close();
        }

        return imagesList;
    }

    /**
     * Creates the adapter, which btnChoosePhotosClick later reads for the checked items, and gives
     * it the same limit before attaching it to the grid.
     */
    private void initializeRecyclerView(List<String> imageUriList) {
        imageAdapter = new ImageAdapter(this, imageUriList);
        imageAdapter.setLimitPhoto(limitPhoto);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        RecyclerView recyclerView = findViewById(R.id.rvAlbum);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));
        recyclerView.setAdapter(imageAdapter);
    }

    private void showPermissionRationaleSnackBar() {
        // Shows an indefinite snackbar anchored to the grid. Tapping OK requests the same
        // permission with code 123, so the answer goes through onRequestPermissionsResult.
        Snackbar.make(findViewById(R.id.rvAlbum), getString(R.string.permission_images_rationale), Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", view -> {
                    // Request the permission
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{galleryPermission()},
                            123
                    );
                }).show();
    }

    /**
     * Sets the status bar to black below API 23; from API 23 on, the theme's color is kept.
     */
    public void setBlackStatusBarForBelowAPI23() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the activity without setting a result.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the paths under "selectedItems" and, when it is non-blank, the product name. It then
     * starts the viewer with request code 1, the value onActivityResult checks for.
     */
    private void startPhotoViewer(ArrayList<String> checkedItems) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedItems", checkedItems);
        if(productName!=null && !productName.isBlank())
            bundle.putString("product_name", this.productName);
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the viewer is relayed; any other result leaves this activity
        // open.
        if(requestCode==1 && resultCode == RESULT_OK){
            if(data==null) return;
            Bundle bundle = data.getExtras();

            if(bundle==null) return;
            ArrayList<String> selectedItems = bundle.getStringArrayList("selectedItems");
            // The name comes from the viewer's result, not from this activity's field, so the
            // caller receives only what the viewer sent back.
            String productName = data.getStringExtra("product_name");
            Intent returnIntent = new Intent();
            returnIntent.putStringArrayListExtra("selectedItems", selectedItems);
            if (productName != null && !productName.isBlank()) returnIntent.putExtra("product_name", productName);
            // Uses result code 444 instead of RESULT_OK, so the caller must check for that value.
            setResult(444, returnIntent);
            this.finish();
        }
    }

    /**
     * A missing "product_name" extra leaves the field null, and a missing "limitPhoto" gives 10.
     */
    void getDataFromBundle(){
        this.productName = getIntent().getStringExtra("product_name");

        this.limitPhoto = getIntent().getIntExtra("limitPhoto", 10);
    }

}
