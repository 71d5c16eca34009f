/*
 * Shows a non-cancelable dialog asking the user to confirm check-out, with an upload button and a
 * later button. Both buttons dismiss the dialog, reset the survey singleton's CheckOutAfterFinish
 * to 0, and tell the optional listener whether the user chose later. Upload then posts a
 * DataUpdateEvent. Later instead runs ConfirmCheckoutFragment.checkoutFeature with "2" and stops
 * LocationUpdateService. The show override first dismisses any fragment already using the same
 * tag, then adds this one with a commit that tolerates state loss.
 */
package com.torraro.retail.fragment.commonMain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class CheckOutAfterEndSurveyDialogFragment extends ConfirmCheckoutFragment implements View.OnClickListener {


    private UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener;



    /**
     * The listener is set on the instance, not in the arguments, so a fragment recreated by the
     * system has none. The click handlers check it for null.
     */
    public static CheckOutAfterEndSurveyDialogFragment instance(UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        CheckOutAfterEndSurveyDialogFragment fragment = new CheckOutAfterEndSurveyDialogFragment();
        fragment.setUploadOffLineDataDialogListener(uploadOffLineDataDialogListener);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Without an attached activity, the superclass dialog is returned and no buttons are
        // wired.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_upload_option_dialog, null, false);

        builder.setView(view);

        final Dialog dialog = builder.create();
        // Touching outside and pressing back are both disabled, so only the two buttons close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        view.findViewById(R.id.btn_upload).setOnClickListener(v -> {
            // The Dialog and the DialogFragment are both dismissed, so the fragment is removed as
            // well as the window.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dismiss();

            // The counter is reset before the listener runs, so the listener already sees 0.
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(0);
            if (uploadOffLineDataDialogListener != null) {
                uploadOffLineDataDialogListener.onDismissDialog(false);
            }

            EventBus.getDefault().post(new DataUpdateEvent());

        });

        view.findViewById(R.id.btn_later).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dismiss();
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(0);

            if (uploadOffLineDataDialogListener != null) {
                uploadOffLineDataDialogListener.onDismissDialog(true);
            }

            // Here "activity" is the field inherited from ConfirmCheckoutFragment. When it is
            // null, the check-out step and the service stop are both skipped.
            if (activity != null) {
                ConfirmCheckoutFragment.checkoutFeature(null, (BaseActivity) activity, "2");
                activity.stopService(new Intent(activity, LocationUpdateService.class));
            }


        });

        TextView tvUploadMessage = (TextView) view.findViewById(R.id.tv_upload_message);

        tvUploadMessage.setText(R.string.title_confirm_check_out);

        return dialog;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only logs and does not call the superclass, so no dialog or fragment state is written to
     * outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.d("UploadOffLineDataDialogFragment", "onSaveInstanceState, please do not remove");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Dismissing an earlier fragment with the same tag keeps two copies of this dialog from
        // stacking.
        final Fragment dialogFragment = manager.findFragmentByTag(tag);
        if (dialogFragment instanceof DialogFragment) {
            Log.d("ConfirmCheckOut", "dismiss");
            ((DialogFragment) dialogFragment).dismiss();
        }
        try {
            // This override does not call super.show, so it sets DialogFragment's private
            // mDismissed and mShownByMe fields itself, the way show would. If those fields cannot
            // be found or set, only the stack trace is printed and the fragment is still added
            // below.
            final Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            final Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mDismissed.setAccessible(true);
            mShownByMe.setAccessible(true);
            mDismissed.setBoolean(this, false);
            mShownByMe.setBoolean(this, true);

        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }

        try {

                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.addToBackStack(null);
                // commitAllowingStateLoss lets the dialog be added after the host has saved its
                // state without throwing. addToBackStack(null) makes a back-stack pop remove it.
                ft.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception " + e);
        }
    }


    public void setUploadOffLineDataDialogListener(UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        this.uploadOffLineDataDialogListener = uploadOffLineDataDialogListener;
    }
}
