/*
 * Lets the user get photos either from a library picker or from the camera, by starting
 * MultiPhotoSelectActivity or CameraActivity for a result on the host Activity. Album mode,
 * cancelability and the dismiss callback are read in showDialog, so set them before calling it.
 * With album mode off, showDialog skips the chooser and opens the camera once CAMERA permission is
 * held. With it on, the user picks through two buttons. The started activity receives limitPhoto
 * and, when set, product_name.
 */
package com.torraro.retail.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.torraro.retail.R;
import com.torraro.retail.activities.CameraActivity;
import com.torraro.retail.activities.MultiPhotoSelectActivity;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.IDialogDismiss;

public class ChoosePhotoDialog {

    private Context mContext;
    private Dialog dialog;
    /**
     * Defaults to false, so unless setShowAlbum(true) is called, showDialog goes straight to the
     * camera.
     */
    private boolean isShowAlbum;
    /**
     * This is the default cap passed as "limitPhoto" when setLimitPhoto is not called.
     */
    private int limitPhoto=10;
    private String productName=null;
    private Boolean isCancelAble= true;
    private IDialogDismiss callback;

    public ChoosePhotoDialog(Context c,String productName) {
        this.mContext = c;
        this.productName=productName;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    private View.OnClickListener onChooseFromLib = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            chooseFromLib();
        }
    };

    private View.OnClickListener onChooseFromCamera = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();

            // Below API 23, permissions are granted at install time, so the camera opens without a
            // runtime request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext, new String[]{ Manifest.permission.CAMERA }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        chooseFromCamera();
                    }

                    // A denial does nothing, and the chooser has already been dismissed at this
                    // point.
                    @Override
                    public void onDenied(String s) {

                    }
                });
            } else {
                chooseFromCamera();
            }
        }
    };

    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        final View inflatedView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_selector_choose_photo, null);
        Button btnChooseLib = inflatedView.findViewById(R.id.btn_choose_library);
        Button btnChooseCamera = inflatedView.findViewById(R.id.btn_choose_camera);
        Button btnCancel = inflatedView.findViewById(R.id.btn_cancel);



        // The cancel button is optional in the layout. The callback fires only from this button,
        // not when the dialog is cancelled by back press.
        if(btnCancel != null) {
            btnCancel.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onDismiss();
                }
                dialog.dismiss();
            });
        }

        alertDialogBuilder.setView(inflatedView);
        dialog = alertDialogBuilder.create();
        dialog.setCancelable(isCancelAble);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // In this branch the dialog is created but never shown.
        if (!isShowAlbum) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext, new String[]{ Manifest.permission.CAMERA }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        chooseFromCamera();
                    }

                    @Override
                    public void onDenied(String s) {

                    }
                });
            } else {
                chooseFromCamera();
            }
        } else {
            dialog.show();

            // Only this branch uses the library and camera buttons.
            btnChooseLib.setOnClickListener(onChooseFromLib);
            btnChooseCamera.setOnClickListener(onChooseFromCamera);
        }


    }

    public void setLimitPhoto(int limitPhoto) {
        this.limitPhoto=limitPhoto;
    }

    private void chooseFromLib() {
        // The host Activity receives the result in onActivityResult with request code 444.
        Intent intent = new Intent(mContext, MultiPhotoSelectActivity.class);
        if (productName!=null) {
            intent.putExtra("product_name", productName);
        }
        intent.putExtra("limitPhoto", limitPhoto);
        ((Activity) mContext).startActivityForResult(intent, 444);
    }


    private void chooseFromCamera() {
        // The host Activity receives the result with request code 555.
        Intent intent = new Intent(mContext, CameraActivity.class);
        try {
            intent.putExtra("limitPhoto", limitPhoto);
            if (productName != null) {
                intent.putExtra("product_name", productName);
            }
            ((Activity) mContext).startActivityForResult(intent, 555);
        } catch (Exception e) {
            GeneralHelper.showLogcat("TEST CM", e.toString());
        }
        // This call sits outside the try, so setGotoOtherApp(true) runs even when starting
        // CameraActivity throws.
        PreferenceHelper.getInstance(mContext).setGotoOtherApp(true);
    }

    public void setCallback(IDialogDismiss dismiss) {
        callback = dismiss;
    }

    public void setCancelAble(Boolean cancelAble) {
        isCancelAble = cancelAble;
    }
}
