/*
 * Shows a push notification as a confirm dialog and routes the user's OK tap by the notification's
 * type and delivery type. Callers put a JSON PushModel and two flags into the fragment arguments.
 * onCreateDialog parses them and runs side effects at once, such as EventBus refresh posts and
 * shared-preference writes. It then fills the layout through dialogBox and marks the notification
 * read. The OK listener hands a survey over through DataSingletonHelper and an event, opens a
 * screen on MainActivity, or restarts MainActivity or LoginActivity. show() adds the fragment with
 * a state-loss-tolerant commit.
 */
package com.torraro.retail.fragment.notification;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torraro.retail.R;
import com.torraro.retail.activities.LoginActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.event.NewPlanningUpdateEvent;
import com.torraro.retail.event.RefreshTicketListEvent;
import com.torraro.retail.event.RefreshTimeOffEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NotificationDialog extends DialogFragment {
    /**
     * The built dialog that dismissDialog closes. It stays null until onCreateDialog runs, and
     * dismissDialog checks for that.
     */
    private Dialog alertDialog;
    private PushModel pushModel;
    /**
     * Read from the "is_refresh_timeline" argument. It is false when the key is absent, and when
     * true it makes onCreateDialog post a RefreshTimelineEvent.
     */
    private boolean isRefreshTimeline = false;
    /**
     * Read from the "is_set_read_notification" argument and true by default, so callers must pass
     * false explicitly to keep the notification unread.
     */
    private boolean isSetReadNotification = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity there is nothing to inflate into, so the base
        // DialogFragment dialog is returned and no push handling happens.
        if (getActivity() == null) return super.onCreateDialog(savedInstanceState);
        Bundle data = getArguments();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_send_rate_push_content, null, false);
        alertDialogBuilder.setView(view);
        // The dialog is created before the arguments are read, so missing arguments or an
        // unparsable model still yield a dialog showing the bare layout.
        alertDialog = alertDialogBuilder.create();

        if (data != null) {
            // The model arrives as a JSON string under "push_model". A missing key or a JSON null
            // gives a null model, which skips every branch below.
            pushModel = new Gson().fromJson(data.getString("push_model"), PushModel.class);
            isRefreshTimeline = data.getBoolean("is_refresh_timeline", false);
            isSetReadNotification = data.getBoolean("is_set_read_notification", true);
            if (pushModel != null) {
                // For types "8" and "9" the reload flag and task id are saved and RELOAD_TIMELINE
                // is posted while the dialog is being built, before any tap. The OK branch for the
                // same types repeats the writes.
                if (!"5".equals(pushModel.type)) {
                    if ("9".equals(pushModel.type) || "8".equals(pushModel.type)) {
                        Log.d("Kim", "NotificationActivity taskId: " + pushModel.taskId);
                        AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
                        AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                        messageEvent.content = pushModel.taskId;
                        EventBus.getDefault().post(messageEvent);
                    }
                }
                // These posts run on creation regardless of which button the user later presses.
                if ("25".equals(pushModel.type)) {
                    EventBus.getDefault().post(new RefreshTicketListEvent());
                }
                if (isAttendanceRequest(pushModel)) {
                    EventBus.getDefault().post(new RefreshTimeOffEvent());
                }
                if (isCheckoutAfterCertainTime(pushModel)) {
                    CheckInHelper.Companion.clearOnlineCheckinAndNotifyCheckout();
                }
                if (isRefreshTimeline) {
                    EventBus.getDefault().post(new RefreshTimelineEvent());
                }
                dialogBox(view, data);
                // Notifications of the type matched by isTicketUpdate ("25") are never marked read
                // here, even when the flag is true.
                if (isSetReadNotification && !isTicketUpdate(pushModel)) {
                    setReadNotification(pushModel.notificationHistoryId);
                }
            }

        }
        return alertDialog;
    }

    /**
     * Like the other static type checks below, this returns false for a null model or a null type
     * rather than throwing.
     */
    public static Boolean isRejectNotification(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("26");
    }

    public static Boolean isAttendanceRequest(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("27");
    }

    public static Boolean isRequiredTaskBeforeCheckout(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("30");
    }
    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    /**
     * When no dialog exists, for example after the host restored the fragment without one, the
     * code walks the ContextWrapper chain down to the hosting FragmentActivity and finishes it. It
     * returns early in that case. setShowsDialog(false) is reached only if no FragmentActivity is
     * found.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getDialog() == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }

            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                fragmentActivity.finish();
                return;
            }
            setShowsDialog(false);
        }
        // Must run last so the base class attaches the dialog only after the no-dialog case is
        // handled.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The global flag is raised before anything else, including when the commit below fails.
        DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = true;
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        // A fragment already under the same tag is dismissed first, so at most one such dialog is
        // stacked per tag.
        if (prev instanceof DialogFragment) {
            final DialogFragment df = (DialogFragment) prev;
            Log.d("SyncDialogFragment", "dismiss");
            df.dismiss();
        }
        // Mark this fragment as shown so it can be added with commitAllowingStateLoss
        try {
            // Both private fields are set so that DialogFragment treats this instance as shown.
            // Missing fields or refused access only print a stack trace and the add still
            // proceeds.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the fragment be added after the host has saved its
            // state. Any IllegalStateException that still occurs is logged and the dialog is not
            // shown.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception " + e);
        }
    }
    public void dialogBox(final View promotionView, final Bundle data) {
        TextView tvTitle = promotionView.findViewById(R.id.toolbar_title);
        HtmlTextView tvMessage = promotionView.findViewById(R.id.content_text);
        TextView tvCancelButton = promotionView.findViewById(R.id.btn_no);
        TextView tvOKButton = promotionView.findViewById(R.id.btn_yes);


        tvTitle.setText(pushModel.title);
        // The title is hidden when null or empty. The body is always set and may be replaced by
        // HTML below.
        tvTitle.setVisibility(pushModel.title != null && !pushModel.title.isEmpty() ? View.VISIBLE : View.GONE);

        tvMessage.setText(pushModel.body);

        tvCancelButton.setOnClickListener(v -> dismissDialog());

        // Cancel is hidden for the types that isDisableCancel matches ("0", "28", "30", "26"),
        // leaving OK as the only way out.
        tvCancelButton.setVisibility(isDisableCancel() ? View.GONE : View.VISIBLE );
        // setHtml overrides the plain body only for the HTML-eligible types. Those bodies keep
        // NO_GRAVITY, while plain text is centred.
        if (isUseHTML(pushModel)){
            tvMessage.setHtml(pushModel.bodyHtml);
        }
        tvMessage.setGravity(isUseHTML(pushModel) ? Gravity.NO_GRAVITY : Gravity.CENTER);
        tvOKButton.setOnClickListener(v -> {
            // The delivery-type check runs before the type switch and wins over it. A push with
            // delivery_type "5" and type "7" takes this survey path, not the task-detail case.
            if ("9".equals(pushModel.delivery_type)
                    || "5".equals(pushModel.delivery_type)
                    || "6".equals(pushModel.delivery_type)
                    || "7".equals(pushModel.delivery_type)
                    || "558".equals(pushModel.verificationtype)) {
                // Survey
                data.putString("surveyid", pushModel.surveyid);
                data.putString("delivery_type", pushModel.delivery_type);
                // Store location and record id are copied from shared preferences into the
                // argument bundle, with "" when unset, and the bundle is mutated in place.
                data.putString("storelocationid", AppHelper.sp.getString("storelocationid", ""));
                data.putString("record_id", AppHelper.sp.getString("record_id", ""));
                // The survey is handed over as a task model
                TaskModel taskModel = new TaskModel();
                taskModel.title = pushModel.title;
                taskModel.image = pushModel.url;
                taskModel.surveyid = pushModel.surveyid;
                taskModel.delivery_type = pushModel.delivery_type;
                taskModel.cint_survey_url = pushModel.url;
                taskModel.verificationtype = pushModel.verificationtype;
                // The TaskModel is published through the singleton for whoever handles
                // PUSH_NEW_TASK. Both the image and the survey URL reuse pushModel.url.
                DataSingletonHelper.getInstance().taskModel = taskModel;

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.bundle = data;
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK;
                EventBus.getDefault().post(messageEvent);
                dismissDialog();
                return;
            }

            // With an empty or null type the tap does nothing and the dialog stays open.
            if (TextUtils.isEmpty(pushModel.type)) {
                return;
            }

            switch (pushModel.type) {
                case "0":
                    //Alert
                    dismissDialog();
                    break;
                case "5":
                    dismissDialog();
                    break;
                case "6":
                case "29":
                    // Edit planning
                    if ("main_activity".equals(DataSingletonHelper.getInstance().currentActivity) && getActivity() instanceof MainActivity) {
                        NewPlanningUpdateEvent event = new NewPlanningUpdateEvent(Calendar.getInstance());
                        EventBus.getDefault().post(event);
                        ((MainActivity) getActivity()).showAttendance();
                    }
                    dismissDialog();
                    break;
                case "8":
                case "9":
                    // New or expired task
                    AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
                    AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK;
                    messageEvent.content = pushModel.taskId;
                    EventBus.getDefault().post(messageEvent);
                    dismissDialog();
                    break;
                case "7":
                    // Go to Task Detail

                    if (pushModel.taskId != null)
                        NotificationFragment.Companion.showTaskDetail(pushModel.taskId, getActivity().getSupportFragmentManager());
                    dismissDialog();
                    break;
                case "22":
                    // redo task
                    if (getActivity() instanceof MainActivity)
                        openEditingSurvey(pushModel.surveyid, null, pushModel.redoId, (MainActivity) getActivity());
                    dismissDialog();
                    break;
                case "25":
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showNotificationTab(pushModel.taskId);
                    }
                    dismissDialog();
                    break;
                case "27":
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showAttendanceRequest(pushModel.attendanceId);
                    }
                    dismissDialog();
                    break;
                case "30":
                case "26":
                case "28":
                    dismissDialog();
                    break;
                default:
                    // The target screen depends on the singleton's currentActivity. With null the
                    // app goes to LoginActivity. With "main_activity" it goes to MainActivity.
                    // With "fragment_change_pass" no screen is started. Any other value goes to
                    // LoginActivity. In every case the dialog is dismissed and the host activity
                    // finished.
                    if (DataSingletonHelper.getInstance().currentActivity != null) {
                        if (!DataSingletonHelper.getInstance().currentActivity.equals("fragment_change_pass")) {
                            if (DataSingletonHelper.getInstance().currentActivity.equals("main_activity")) {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The whole argument bundle, including the "push_model" JSON, is
                                // forwarded as extras, and CLEAR_TOP drops activities above an
                                // existing instance.
                                intent.putExtras(data);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(data);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(data);
                        startActivity(intent);
                    }
                    dismissDialog();
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
            }
        });
    }

    private Boolean isAlertType() {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("0");
    }

    private Boolean isRequiredTaskBeforeCheckingOut(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("30");
    }

    public static Boolean isRedoRequest(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("22");
    }
    private Boolean isDisableCancel() {
        // Cancel is disabled for four types: alert "0", "28", "30" and "26".
        return isAlertType() || isCheckoutAfterCertainTime(pushModel) || isRequiredTaskBeforeCheckingOut(pushModel) || isRejectNotification(pushModel);
    }
    private void openEditingSurvey(String surveyId, String storeLocationId, String redoId,  MainActivity mainActivity) {
        // Redo User
        Bundle bundle = new Bundle();
        bundle.putString("surveyid", surveyId);
        // Passing a null store location stores a null value under the key rather than leaving it
        // out.
        bundle.putString("storelocationid", storeLocationId);
        bundle.putString("rd_id", redoId);
        bundle.putBoolean("delete_local_data", true);
        mainActivity.openSurvey(bundle);

    }
    private void setReadNotification(String notificationId) {
        // A null or empty notification history id is ignored, so no update call is made.
        if (notificationId == null || notificationId.isEmpty()) return;
        NotificationPromotionDialog.Companion.updatedNotification(notificationId);
    }

    private boolean isUseHTML(PushModel pushModel) {
        // HTML is used only for types "22", "26" or "30" with a non-empty bodyHtml. For example,
        // type "26" with an empty bodyHtml falls back to the centred plain body.
        return pushModel != null && (isRedoRequest(pushModel) || isRejectNotification(pushModel)  || isRequiredTaskBeforeCheckout(pushModel)) && pushModel.bodyHtml !=null && !pushModel.bodyHtml.isEmpty();
    }

    public static Boolean isTicketUpdate(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("25");
    }

    public static Boolean isCheckoutAfterCertainTime(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("28");

    }
}
