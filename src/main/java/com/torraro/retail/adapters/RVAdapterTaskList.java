/*
 * Shows task rows in a RecyclerView and turns a tap on a row into the screen that fits that task.
 * onBindViewHolder fills a TaskHolder from the TaskModel at its position and attaches click
 * listeners. A row tap either reopens a redo survey or calls the static onClickItem, which
 * branches on verification type, brief flag, delivery type, the stored store id and online state.
 * The check-in and ask-store helpers are static and take the activity as an argument. Shared state
 * is read from AppHelper.sp, mainly curStoreLocationId, and is written to the DataSingletonHelper
 * instance before screens open.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.ConsolidateActivity;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.PupReceiptActivity;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.retail.activities.SelectLocationActivity;
import com.torraro.retail.dialog.RecruitmentDialog;
import com.torraro.retail.fragment.record.TimelineFragment;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.IDialogDismiss;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LoadingWebViewDialog;
import com.torraro.retail.utils.LocationUntil;
import com.bumptech.glide.Glide;
import com.yariksoffice.lingver.Lingver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterTaskList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity mActivity;
    /**
     * Raw list whose elements are cast to TaskModel in getItem; any other element type fails at
     * that cast.
     */
    private List lstTaskModel = new ArrayList<>();
    /**
     * Screen metrics taken once in the constructor; onBindViewHolder uses them to size the
     * category image.
     */
    private final DisplayMetrics metrics;

    public RVAdapterTaskList(MainActivity activity) {
        mActivity = activity;
        metrics = mActivity.getResources().getDisplayMetrics();
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to request
     * a refresh after calling it.
     */
    public void setTaskList(List lstTaskModel) {
        this.lstTaskModel = lstTaskModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        return new TaskHolder(view);
    }

    /**
     * Example: with the sub language active and englishName "Shelf check", returns "Shelf check";
     * with englishName null or empty, or another language, returns title.
     */
    public static String getSurveyTitle(String title, String englishName) {
        return isShowEnglishTitle(englishName) ? englishName : title;
    }

    /**
     * The branches are tested in order: verification types 552, 551, 558 and 9, then the brief or
     * flag check-in rule, then consolidated, then the default survey path. The task image and
     * repeat value are stored in the singleton before any branch runs.
     */
    public static void onClickItem(TaskModel item, MainActivity activity) {
        DataSingletonHelper.getInstance().taskImage = item.image;
        DataSingletonHelper.getInstance().repeat = item.repeat;
        if (item.verificationtype != null && item.verificationtype.equals("552")) {//news
            if (AppHelper.isOnline()) {
                // Online opens the news screen with the survey id and image; offline opens the
                // offline news list for the same survey.
                activity.openNewsActivity(item.surveyid, false, item.image);
            } else {
                activity.openTaskListNewsOffline(item.surveyid, item.image);
            }
        } else if (item.verificationtype != null && item.verificationtype.equals("551")) {
            // Brief tasks pass a placeholder TaskModel whose survey id is "-10006" and hand the
            // real survey id as a separate argument.
            if (item.brief != null && item.brief.equals("1")) {
                TaskModel taskAttendanceType = new TaskModel();
                taskAttendanceType.setSurveyid("-10006");
                activity.createCreateRecordFragment(false, true, taskAttendanceType, item.surveyid, null);
            } else if (isAskStoreBeforeTheTask(item)) {
                showAskStoreBeforeTheTaskOnline(item, activity);
                return;
            }
        } else if ("558".equals(item.verificationtype)) {
            LoadingWebViewDialog dialog = LoadingWebViewDialog.Companion.newInstance(item);
            // Checked so that a quick second tap does not show the same dialog twice.
            if (!dialog.isAdded()) {
                dialog.show(activity.getSupportFragmentManager(), "BrowserDialog");
            }
        } else if ("9".equals(item.verificationtype)) {
            Intent intent = new Intent(activity, ElearningActivity.class);
            Bundle mBundle = new Bundle();
            // The task goes both into the intent extras and into the singleton for the e-learning
            // screen.
            mBundle.putSerializable("task_model", item);
            DataSingletonHelper.getInstance().taskModel = item;
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return;
        } else if (item.brief != null && item.brief.equals("1")
                || item.isNissinFlow != null && item.isNissinFlow.equals("1")
                && (AppHelper.sp.getString("curStoreLocationId", "").trim().length() <= 0 || AppHelper.sp.getString("curStoreLocationId", "").equals("0"))) {
            openCheckInTask(activity, item);
        } else if (isConsolidatedTask(item.verificationtype)) {
            showConsolidateTask(item, activity);
        } else {
            // When online, routing goes by delivery type and the method returns. The offline
            // checks below run only when not online.
            if (AppHelper.isOnline()) {
                // getDeliveryType maps null to "", because a switch on a null String throws
                // NullPointerException.
                switch (getDeliveryType(item)) {
                    case "5":
                        Intent intent = new Intent(activity, PupReceiptActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("survey_id", item.surveyid);
                        intent.putExtra("type", item.delivery_type);
                        activity.startActivity(intent);
                        break;
                    case "6":
                    case "7":
                        intent = new Intent(activity, PupScanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("task_model", item);
                        DataSingletonHelper.getInstance().taskModel = item;
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                    default:
                        // Example: store "34" opens the survey with a store; store "0" with
                        // filterStoreId "12" also opens it, with "12" taken from
                        // getCheckedInStoreOrFilterStore; store "0" and no filter store takes the
                        // else branch.
                        if (AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0
                                && !AppHelper.sp.getString("curStoreLocationId", "").equals("0")
                                || isSelectStoreFromConsolidate(item)) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("surveyid", item.surveyid);
                            bundle2.putString("storelocationid", getCheckedInStoreOrFilterStore(item));
                            // The stored record id is passed as well, so the survey can attach to
                            // the current record.
                            bundle2.putString("record_id", AppHelper.sp.getString("record_id", ""));
                            activity.openSurvey(bundle2);
                            return;
                        } else {
                            Bundle bundle2 = new Bundle();
                            // Without any store, the survey is opened with is_task_without_store
                            // set to true and no store id.
                            bundle2.putBoolean("is_task_without_store", true);
                            bundle2.putString("surveyid", item.surveyid);
                            activity.openSurvey(bundle2);
                        }
                        break;
                }
                return;
            }
            // When offline, a task that still lists required e-learning items shows a message and
            // never opens.
            if (item.listElearning != null && !item.listElearning.isEmpty()) {
                activity.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(item.listElearning, activity));
                return;
            }
            // The store prompt is skipped when the helper already returns a checked-in or chosen
            // store id; in that case the offline questions open directly.
            if (isAskStoreBeforeTheTask(item) && CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(false) == null) {
                showAskStoreBeforeTheTaskOffline(item, activity);
            } else {
                activity.openTaskListQuestionOffline(item.surveyid);
            }
        }
    }

    private static String getDeliveryType(TaskModel taskModel) {
        return (taskModel.delivery_type == null) ? "" : taskModel.delivery_type;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return lstTaskModel != null ? lstTaskModel.size() : 0;
    }

    // Returns null when the position is outside the current list
    public TaskModel getItem(int position) {
        return (!lstTaskModel.isEmpty() && position > -1 && position < lstTaskModel.size()) ? (TaskModel) lstTaskModel.get(position) : null;
    }


    public static boolean isShowEnglishTitle(final String englishName) {
        return isSubLanguage() && (englishName != null && !englishName.isEmpty());
    }

    public static boolean isSubLanguage() {
        // True when the current app language equals the language stored under sub_lang.
        return Lingver.getInstance().getLanguage().equals(AppHelper.sp.getString("sub_lang", ""));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskHolder) {
            TaskModel item = getItem(position);
            // Positions with no item leave the recycled row as it was last bound.
            if (item == null) return;
            ((TaskHolder) holder).itemView.setTag(item.surveyid);
            ((TaskHolder) holder).title.setText(getSurveyTitle(item.title, item.surveyEnglishName));
            ((TaskHolder) holder).tvUntil.setText(item.until);
            ((TaskHolder) holder).tvUntil.setVisibility(item.until != null && !item.until.isEmpty() ? View.VISIBLE : View.GONE);
            ((TaskHolder) holder).tvSubtitle.setText(item.subTitle);
            ((TaskHolder) holder).tvSubtitle.setVisibility(item.subTitle != null && !item.subTitle.isEmpty() ? View.VISIBLE : View.GONE);
            ((TaskHolder) holder).flQuotaInformation.setVisibility(item.subTitleHtml != null && !item.subTitleHtml.isEmpty() ? View.VISIBLE : View.GONE);
            ((TaskHolder) holder).flQuotaInformation.setOnClickListener(v -> showQuotaDescription(item.subTitleHtml));
            ((TaskHolder) holder).flDescription.setVisibility(item.popup_description != null && !item.popup_description.isEmpty() ? View.VISIBLE : View.GONE);
            ((TaskHolder) holder).flTaskDescription.setVisibility(isShowDescription(item) ? View.VISIBLE : View.GONE);
            ((TaskHolder) holder).flTaskDescription.setOnClickListener(v -> {
                // recruitment tasks show the recruitment dialog
                if (KotlinHelper.Companion.isRecruitmentType(item.verificationtype)) {
                    showRecruitmentDescription(item);
                } else {
                    // Tasks that are not recruitment tasks reuse the quota dialog with their
                    // description. If the icon is shown only because showDescriptionIcon is "1"
                    // and the description is empty, the tap does nothing.
                    showQuotaDescription(item.description);
                }
            });
            // The category image height is set to half the screen width. For example, a width of
            // 1080 pixels gives a height of 540.
            if (((TaskHolder) holder).ivCategory != null) {
                ((TaskHolder) holder).ivCategory.getLayoutParams().height = metrics.widthPixels / 2;
                // Online loads the image with Glide; offline uses the app's own loader.
                if (AppHelper.isOnline()) {
                    Glide.with(mActivity).load(item.image).into(((TaskHolder) holder).ivCategory);
                } else {
                    AppUtils.loadImageToImageView(mActivity, ((TaskHolder) holder).ivCategory, item.image, false);
                }
            }
            // Only one badge is shown: verification type 552 wins over brief "1", and the badge is
            // hidden otherwise.
            if ("552".equals(item.verificationtype)) {
                ((TaskHolder) holder).iv_checkin.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(R.drawable.ic_task_verification).into(((TaskHolder) holder).iv_checkin);
            } else if ("1".equals(item.brief)) {
                ((TaskHolder) holder).iv_checkin.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(R.drawable.ic_task_brief).into(((TaskHolder) holder).iv_checkin);
            } else {
                ((TaskHolder) holder).iv_checkin.setVisibility(View.GONE);
            }

            ((TaskHolder) holder).itemView.setOnClickListener(view -> {
                // The captured position is checked against the list size at tap time, because the
                // list may have been replaced since bind.
                if (position < lstTaskModel.size()) {
                    TaskModel taskModel = getItem(position);
                    if(taskModel!=null) {
                        // Redo tasks reopen the existing survey through the redo id and skip
                        // onClickItem.
                        if (isRedoRequest(taskModel.redo)) {
                            TimelineFragment.Companion.openEditingSurvey(taskModel.surveyid, taskModel.redoId, bundle -> {
                                mActivity.openSurveyFromTimeLine(bundle);
                                return null;
                            });
                        } else {
                            onClickItem(taskModel, mActivity);
                        }
                    }
                }
            });

            ((TaskHolder) holder).flDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog title uses the same title choice as the row.
                    mActivity.showDescriptionDialog(item.popup_description, getSurveyTitle(item.title, item.surveyEnglishName));
                }
            });
            // Clicks on the redo frame are handled below only when a redo message exists.
            boolean showFlagRedoRequest = isRedoRequest(item.redo);
            ((TaskHolder) holder).flRedoRequest.setVisibility(showFlagRedoRequest ? View.VISIBLE : View.GONE);
            // The redo title is written when present; otherwise the row shows its layout text.
            if (showFlagRedoRequest) {
                ((TaskHolder) holder).tvRedoTitle.setText(item.redoTitle != null ? item.redoTitle : ((TaskHolder) holder).defaultRedoTitle);
            }
            // Clearing the listener here stops a recycled row from keeping the previous task's
            // redo listener.
            if (item.redoMessage != null) {
                ((TaskHolder) holder).flRedoRequest.setOnClickListener(v -> {
                    mActivity.showDialogMessage(item.redoMessage, new IDialogDismiss() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm() {
                            // The item is read again on confirm and its redo flag is checked once
                            // more, because the list may have changed while the dialog was open.
                            TaskModel taskModel = getItem(position);
                            if(taskModel!=null && isRedoRequest(taskModel.redo)) {
                                TimelineFragment.Companion.openEditingSurvey(taskModel.surveyid, taskModel.redoId, bundle -> {
                                    mActivity.openSurveyFromTimeLine(bundle);
                                    return null;
                                });
                            }
                        }
                    });
                });
            } else {
                ((TaskHolder) holder).flRedoRequest.setOnClickListener(null);
            }
        }
    }

    /**
     * Only the exact string "1" counts; null or any other value is not a redo.
     */
    private boolean isRedoRequest(String redo) {
        return redo != null && redo.equals("1");
    }

    /**
     * Null or empty text, or a null activity, shows nothing.
     */
    private void showQuotaDescription(String subTitleHtml) {
        if (subTitleHtml != null && !subTitleHtml.isEmpty() && mActivity !=null) {
            mActivity.showTaskDescriptionDialog(subTitleHtml);
        }
    }

    private void showRecruitmentDescription(TaskModel taskModel) {
        // On confirm, the dialog's callback opens the timeline for this task; it returns null to
        // satisfy the Kotlin function type.
        RecruitmentDialog mDialog = new RecruitmentDialog(taskModel, () -> {
            KotlinHelper.Companion.showTimelineByTask(mActivity, taskModel);
            return null;
        });
        mDialog.show(mActivity.getSupportFragmentManager(), "RecruitmentDialog");
    }

    /**
     * The description icon shows when the flag is "1" or the description text is not empty.
     */
    boolean isShowDescription(TaskModel item) {
        return (item.showDescriptionIcon != null && item.showDescriptionIcon.equals("1")) || (item.description != null && !item.description.isEmpty());
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter; its fields are filled by
     * ButterKnife.bind from the ids in the annotations.
     */
    class TaskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_checkin)
        CircleImageView iv_checkin;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.fl_redo_request)
        FrameLayout flRedoRequest;
        @BindView(R.id.fl_task_description)
        FrameLayout flTaskDescription;
        @BindView(R.id.cv)
        CardView cv;
        @BindView(R.id.fl_description)
        FrameLayout flDescription;
        @BindView(R.id.tv_redo_title)
        TextView tvRedoTitle;
        @BindView(R.id.ivCategory)
        ImageView ivCategory;
        @BindView(R.id.tv_until)
        TextView tvUntil;
        @BindView(R.id.tv_subtitle)
        TextView tvSubtitle;
        @BindView(R.id.fl_quota_information)
        FrameLayout flQuotaInformation;
        CharSequence defaultRedoTitle;

        TaskHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout's own redo text is captured right after binding, before any bind
            // overwrites it, so rows with no redoTitle can fall back to it.
            defaultRedoTitle = tvRedoTitle.getText();
        }
    }

    /**
     * Returns true only when the out-of-scope rule is active and the helper reports the device out
     * of scope; the check-out is done before returning.
     */
    public static boolean isCheckedOutDueToOutOfScope(BaseActivity activity){
        if (isCheckOutOfScope()) {
            boolean isOutOfScope= CheckInHelper.Companion.isOutOfScope();
            if(isOutOfScope){
                activity.manualCheckOut(null, "2");
                // When offline, the confirm check-out fragment is also notified of the check-out.
                if (!AppHelper.isOnline()) {
                    ConfirmCheckoutFragment.notifyCheckingOut();
                }
            }
            return isOutOfScope;
        }
        return false;
    }
    /**
     * All three must hold: one-time check-in enabled, auto check-out disabled, and check-in
     * outside scope not allowed.
     */
    static boolean isCheckOutOfScope(){
        return MainActivity.enableCheckInOneTime()
                && !MainActivity.enableAutoCheckOut()
                && !MainActivity.allowCheckinOutOfScope();
    }
    public static void showCheckIn(TaskModel taskModel, MainActivity activity) {
        CheckInHelper.Companion helper = CheckInHelper.Companion;
        // QR check-in tasks start the code scanner; all others open the create-record fragment for
        // check-in.
        if (helper.isQRCodeCheckin(taskModel)) {
            helper.startScanQRCode(activity, taskModel);
        } else {
            activity.createCreateRecordFragment(false, true, taskModel, null, null);
        }
    }

    public static String getCheckedOutDueToOutOfScopeMessage(Context context, String preStoreName) {
        // The store name fills the placeholder in the format string.
        return String.format(context.getResources().getString(R.string.checked_out_out_of_scope_format), preStoreName);
    }

    /**
     * Reuses an existing online or offline check-in when one-time check-in is on. Otherwise it
     * starts a new check-in.
     */
    public static void openCheckInTask(MainActivity activity, TaskModel taskModel) {

        if (MainActivity.enableCheckInOneTime() && (MainActivity.getCheckInDataModelOnline() != null || MainActivity.getRecordOffline() != null)) {
            // When the out-of-scope rule applies, a fresh location is needed before the current
            // check-in can be reused.
            if (RVAdapterTaskList.isCheckOutOfScope()) {
                // Read before the location update so the message names the store that was checked
                // in at the time of the tap.
                String preStoreName = CheckInHelper.Companion.getCheckedInStoreName();
                activity.showWaiting();
                // The waiting indicator stays up until the first location callback. The callback
                // then either checks out and offers a new check-in after confirmation, or
                // continues with the current check-in.
                LocationUntil.Companion.startLocationUpdates(activity, location -> {
                    activity.hideWaiting();
                    if(isCheckedOutDueToOutOfScope(activity)){
                        activity.showDialogMessage(getCheckedOutDueToOutOfScopeMessage(activity, preStoreName), new IDialogDismiss() {
                            @Override
                            public void onDismiss() {
                            }
                            @Override
                            public void onConfirm() {
                                showCheckIn(taskModel, activity);
                            }
                        }, true);
                    } else{
                        MainActivity.openTaskWithCurrentCheckedIn(taskModel, activity);
                    }
                    return null;
                });
            } else {
                MainActivity.openTaskWithCurrentCheckedIn(taskModel, activity);
            }
        } else {
            // No one-time check-in, or no existing record, means a new check-in is started.
            showCheckIn(taskModel, activity);
        }
    }

    public static boolean isConsolidatedTask(String verificationtype) {
        return verificationtype != null && verificationtype.equals("564");
    }


    public static void showConsolidateTask(TaskModel item, Activity activity) {
        Intent intent = new Intent(activity, ConsolidateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("surveyid", item.surveyid);
        intent.putExtras(bundle);
        // The result comes back to the activity's onActivityResult with request code 921.
        activity.startActivityForResult(intent, 921);
    }


    public static boolean isSelectStoreFromConsolidate(TaskModel item) {
        // True only for a non-null task with a non-empty filterStoreId.
        return item!= null && item.filterStoreId != null && !item.filterStoreId.isEmpty();
    }

    /**
     * The filter store is used only when the stored store id is blank or "0" and the task has a
     * filter store. Otherwise the stored id is returned as is.
     */
    public static String getCheckedInStoreOrFilterStore(TaskModel item) {
        String crCurStoreLocationId = AppHelper.sp.getString("curStoreLocationId", "");
        // Example: stored "0" and filterStoreId "12" gives "12"; stored "34" gives "34" whatever
        // the filter store is.
        if (crCurStoreLocationId == null || ((crCurStoreLocationId.trim().isEmpty() || crCurStoreLocationId.equals("0")) && isSelectStoreFromConsolidate(item))) {
            return item.filterStoreId;
        }else{
            return crCurStoreLocationId;
        }
    }

    public static boolean isAskStoreBeforeTheTask(TaskModel item){
        // True only when askStoreBeforeTask is exactly "1".
        return  item!=null && item.askStoreBeforeTask!=null && item.askStoreBeforeTask.equals("1");
    }

    public static void showAskStoreBeforeTheTaskOffline(TaskModel taskModel, Activity activity) {
        // Does nothing unless the activity is a MainActivity, which also excludes null.
        if(activity!=null && activity instanceof MainActivity) {
            SelectLocationActivity.Companion.getStoreModelOffline(storeList -> {
                // An empty offline store list shows a message, and no task screen opens.
                if(storeList.isEmpty()){
                    DialogHelper.Companion.showDialogMessage(activity, activity.getResources().getString(R.string.no_offline_stores_message));
                } else {
                    List<SelectStoreModel> selectStoreModels = CheckInHelper.Companion.storeModelsToSelectStoreModels(storeList);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A single store is chosen automatically; two or more open the store
                            // picker. The choice is posted to the UI thread.
                            if (selectStoreModels.size() == 1) {
                                autoAskStoreBeforeTheTaskOneStore(selectStoreModels.get(0), taskModel, activity);
                            } else {
                                ((MainActivity) activity).showSelectStore(null, taskModel);
                            }
                        }
                    });
                }
                return null;
            }, (message) -> {
                // An error while loading stores shows its message in a dialog.
                DialogHelper.Companion.showDialogMessage(activity, message);
                return null;
            });
        }
    }

    public static void autoAskStoreBeforeTheTaskOneStore(SelectStoreModel selectStoreModel, TaskModel taskModel, Activity activity) {
        // The chosen store is put in the singleton before the offline questions open.
        DataSingletonHelper.getInstance().selectStoreModel = selectStoreModel;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openTaskListQuestionOffline(taskModel.surveyid);
        }
    }

    public static void showAskStoreBeforeTheTaskOnline(TaskModel taskModel, Activity activity) {
        // Online, the store picker opens directly, without loading an offline store list first.
        if(activity!=null && activity instanceof MainActivity){
            ((MainActivity) activity).showSelectStore(null, taskModel);
        }
    }

}
