package com.torraro.retail.fragment.commonMain;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torraro.retail.R;

/**
 * Asks whether the work saved offline should be uploaded now or later. The choice goes to the
 * listener, which does the upload; the same answer shape is used by
 * CheckOutAfterEndSurveyDialogFragment.
 */
public class UploadOffLineDataDialogFragment extends DialogFragment {

    /**
     * Called once when the dialog closes. isLater is false for "upload now" and true for "later".
     */
    public interface UploadOffLineDataDialogListener {
        void onDismissDialog(boolean isLater);
    }

    private UploadOffLineDataDialogListener uploadOffLineDataDialogListener;

    public static UploadOffLineDataDialogFragment instance(UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        UploadOffLineDataDialogFragment fragment = new UploadOffLineDataDialogFragment();
        fragment.setUploadOffLineDataDialogListener(uploadOffLineDataDialogListener);
        return fragment;
    }

    public void setUploadOffLineDataDialogListener(UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        this.uploadOffLineDataDialogListener = uploadOffLineDataDialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_upload_option_dialog, null, false);
        builder.setView(view);

        final Dialog dialog = builder.create();
        // Only the two buttons close it, so the listener always hears the choice.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        view.findViewById(R.id.btn_upload).setOnClickListener(v -> close(false));
        view.findViewById(R.id.btn_later).setOnClickListener(v -> close(true));

        TextView tvUploadMessage = view.findViewById(R.id.tv_upload_message);
        tvUploadMessage.setText(R.string.upload_offline_data_message);

        return dialog;
    }

    private void close(boolean isLater) {
        dismiss();
        if (uploadOffLineDataDialogListener != null) {
            uploadOffLineDataDialogListener.onDismissDialog(isLater);
        }
    }
}
