/*
 * Shows offline records as a RecyclerView timeline with four row kinds (section title, check-in,
 * route setting and task), picked from flags on each OfflineModel in taskListOffline.
 * setTaskListOffline stores the rows, counts the check-ins for the "n/total" badge and refreshes;
 * isAllCheckedOut switches every check-in badge to the checked-out style. A long press asks for
 * confirmation, deletes the row's records from the local database and posts an EventBus reload
 * event, without touching the displayed list itself. The edit icon reopens a finished record at
 * once, or first offers a save or stop choice in a bottom sheet; task records reopen
 * SurveyQuestionActivity after the survey is loaded off the main thread.
 */
package com.torraro.retail.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.question.custom.BottomSheetSaveTask;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.RandomHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.yariksoffice.lingver.Lingver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class RVAdapterTaskListOfflineTimeLine extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the context for inflating, strings, dialogs and preferences, and as the target of
     * navigation calls such as editCreateRecordOffline.
     */
    public MainActivity mActivity;
    /**
     * Hold the id of the row whose delete dialog is open, from the long press until the dialog's
     * answer; the negative button resets them to null.
     */
    private String removedTaskRecordId, removedCheckinRecordId;
    /**
     * Wider record list used only when deleting a check-in, to find and delete the record that
     * follows it; it stays null until setOfflineRecords is called, and then that step is skipped.
     */
    private List offlineRecords;
    /**
     * Displayed rows in adapter order; every element is cast to OfflineModel, and the list is
     * replaced only by a non-null argument to setTaskListOffline.
     */
    private List taskListOffline;
    /**
     * Number of rows flagged isCheckInOffline, recomputed on each setTaskListOffline and used as
     * the denominator of the check-in badge.
     */
    private int numOfCheckInItems;
    /**
     * When true, every check-in badge takes the orange style and its model is marked as checked
     * out.
     */
    private boolean isAllCheckedOut;
    /**
     * Returned by getJumpListPosition when a question id has no match; jump entries with this
     * position are left out of the list.
     */
    public static int NOT_FOUND = -1;
    /**
     * formatTaskList gives an abbreviated month and day, then the year on a second line; format2
     * gives 24-hour hours and minutes; format1 gives day/month.
     */
    private SimpleDateFormat formatTaskList, format1, format2;

    /**
     * The locale is read from Lingver once here, so these formats keep the language that was
     * active when the adapter was built.
     */
    public RVAdapterTaskListOfflineTimeLine(MainActivity mActivity) {
        this.mActivity = mActivity;
        Locale locale = Lingver.getInstance().getLocale();
        formatTaskList = new SimpleDateFormat("MMM dd\nyyyy", locale);
        format2 = new SimpleDateFormat("HH:mm", locale);
        format1 = new SimpleDateFormat("dd/MM", locale);
    }

    /**
     * View type numbers match getItemViewType: 0 title, 1 check-in, 4 route setting, and anything
     * else a task row. Check-in and task rows inflate the same layout but get different holders,
     * so the binding types of their shared ids must agree.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_task_list_title, viewGroup, false);
            return new TaskListTitleHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layoutchecklist2, viewGroup, false);
            return new TaskListCheckInHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_layout_developer_setting, viewGroup, false);
            return new RouteSettingHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layoutchecklist2, viewGroup, false);
            return new TaskListDoneHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder BaseHolder, int position) {
        if (BaseHolder instanceof TaskListCheckInHolder) {
            TaskListCheckInHolder holder1 = (TaskListCheckInHolder) BaseHolder;
            // Tags the row view with its record id.
            holder1.itemView.setTag(((OfflineModel) taskListOffline.get(position)).id);
            // The numerator counts only check-in rows up to this one. For example, a title at 0
            // followed by five check-ins shows "1/5" on the first check-in.
            int checkInIndex = 0;
            for (int i = 0; i <= position; i++) {
                if (((OfflineModel) taskListOffline.get(i)).isCheckInOffline)
                    checkInIndex++;
            }
            holder1.numPerTotal.setText(checkInIndex + "/" + numOfCheckInItems);

            // checkin_time holds epoch milliseconds as text; it is shown as HH:mm in the address
            // view, and a non-numeric value makes Long.parseLong throw.
            if (!TextUtils.isEmpty(((OfflineModel) taskListOffline.get(position)).checkin_time))
                holder1.address.setText(format2.format(new Date(Long.parseLong(((OfflineModel) taskListOffline.get(position)).checkin_time))));

            // Shows the store name when it is non-blank, otherwise the check-in label followed by
            // the day/month of checkin_time.
            if (((OfflineModel) taskListOffline.get(position)).store_name != null && ((OfflineModel) taskListOffline.get(position)).store_name.trim().length() > 0)
                holder1.tvContent.setText(((OfflineModel) taskListOffline.get(position)).store_name);
            else if (!TextUtils.isEmpty(((OfflineModel) taskListOffline.get(position)).checkin_time))
                holder1.tvContent.setText(mActivity.getString(R.string.label_checkin) + " " + format1.format(new Date(Long.parseLong(((OfflineModel) taskListOffline.get(position)).checkin_time))));

            // The second line prefers the store address, falls back to the memo, and is hidden
            // when both are blank.
            if (((OfflineModel) taskListOffline.get(position)).store_address != null && ((OfflineModel) taskListOffline.get(position)).store_address.trim().length() > 0) {
                holder1.tvMemo.setText(((OfflineModel) taskListOffline.get(position)).store_address);
                holder1.tvMemo.setVisibility(View.VISIBLE);
            } else if (((OfflineModel) taskListOffline.get(position)).memo != null && ((OfflineModel) taskListOffline.get(position)).memo.trim().length() > 0) {
                holder1.tvMemo.setText(((OfflineModel) taskListOffline.get(position)).memo);
                holder1.tvMemo.setVisibility(View.VISIBLE);
            } else
                holder1.tvMemo.setVisibility(View.GONE);
            // A green badge marks a check-in still open: it is the last row, or the next row is
            // not a check-in, and not everything is checked out; any other case is orange. For
            // rows [check-in A, check-in B], A is orange and B green. The result is also written
            // back to the model's isCheckedOut.
            if (position + 1 == taskListOffline.size() && !isAllCheckedOut) {
                holder1.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_background_green));
                ((OfflineModel) taskListOffline.get(position)).isCheckedOut = false;
            } else if (position + 1 < taskListOffline.size() && !((OfflineModel) taskListOffline.get(position + 1)).isCheckInOffline && !isAllCheckedOut) {
                holder1.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_background_green));
                ((OfflineModel) taskListOffline.get(position)).isCheckedOut = false;
            } else {
                holder1.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_background_orange));
                ((OfflineModel) taskListOffline.get(position)).isCheckedOut = true;
            }

            // The enable_gps preference counts as on when unset; when on, the edit icon opens the
            // check-in edit flow, and when off the icon is hidden and a dated check-in line is
            // shown instead.
            if ("1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
                holder1.iv_edit_icon.setOnClickListener(view ->
                        onClickedEditTask(true, position));
            } else {
                holder1.iv_edit_icon.setVisibility(View.GONE);
                Calendar time = Calendar.getInstance();
                try {
                    // A null or non-numeric checkin_time throws here; the catch hides the check-in
                    // line rather than letting the bind fail.
                    time.setTimeInMillis(Long.valueOf(((OfflineModel) taskListOffline.get(position)).checkin_time));
                    Date endDate = time.getTime();
                    holder1.tv_checkin_time.setText(mActivity.getResources().getString(R.string.label_checkin) + " " + format1.format(endDate));
                    holder1.tv_checkin_time.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder1.tv_checkin_time.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
            // The survey title is shown after the "operate" label, and the line is hidden when the
            // title is null or blank.
            String title = RVAdapterTaskList.getSurveyTitle(((OfflineModel) taskListOffline.get(position)).task_title, ((OfflineModel) taskListOffline.get(position)).surveyEnglishName);
            if (title != null && title.trim().length() > 0) {
                holder1.tv_survey_title.setVisibility(View.VISIBLE);
                holder1.tv_survey_title.setText(mActivity.getString(R.string.text_operate) + ": " + title);
            } else {
                holder1.tv_survey_title.setVisibility(View.GONE);
            }
            // A long press opens the delete confirmation; returning false reports the long click
            // as not consumed.
            holder1.itemView.setOnLongClickListener(v -> {
                deletedCheckInItem(position);
                return false;
            });
        } else if (BaseHolder instanceof TaskListTitleHolder) {
            TaskListTitleHolder holder2 = (TaskListTitleHolder) BaseHolder;
            holder2.tv_title.setText(((OfflineModel) taskListOffline.get(position)).title);
        } else if (taskListOffline != null && ((OfflineModel) taskListOffline.get(position)).isRouteSetting) {
            RouteSettingHolder holder = (RouteSettingHolder) BaseHolder;
            holder.tv_user_store_address.setText(((OfflineModel) taskListOffline.get(position)).store_address);
            holder.iv_check_in_icon.setVisibility(View.VISIBLE);
            // Tapping the icon copies the row's store details into a new TodayActionDataModel and
            // passes it to the activity to start a new record for that store.
            holder.iv_check_in_icon.setOnClickListener(v -> {
                TodayActionDataModel mTodayActionDataModel = new TodayActionDataModel();
                mTodayActionDataModel.storelocationid = ((OfflineModel) taskListOffline.get(position)).storelocationid;
                mTodayActionDataModel.latitude = ((OfflineModel) taskListOffline.get(position)).latitude;
                mTodayActionDataModel.longitude = ((OfflineModel) taskListOffline.get(position)).longitude;
                mTodayActionDataModel.storename = ((OfflineModel) taskListOffline.get(position)).store_name;
                mTodayActionDataModel.address = ((OfflineModel) taskListOffline.get(position)).store_address;
                mTodayActionDataModel.email = ((OfflineModel) taskListOffline.get(position)).email;
                mTodayActionDataModel.telephone = ((OfflineModel) taskListOffline.get(position)).telephone;
                mTodayActionDataModel.contact_person = ((OfflineModel) taskListOffline.get(position)).contact_person;
                mActivity.createCreateRecordFragment(mTodayActionDataModel);
            });
        } else {
            // Task rows: texts are filled only when the matching field is present, and the long
            // press and edit icon act on record_id rather than id.
            TaskListDoneHolder holder = (TaskListDoneHolder) BaseHolder;
            if (taskListOffline != null && taskListOffline.get(position) != null) {
                Log.d("Alex", "saved_task_name in TaskListCheckInHolder finished_task: " + ((OfflineModel) taskListOffline.get(position)).finished_task);
                // A finished_task value of "1" marks a finished task; it picks the task-name
                // colour and, with isNewQAndMe, hides the edit icon.
                boolean isFinishedTask = "1".equals(((OfflineModel) taskListOffline.get(position)).finished_task);
                if (!TextUtils.isEmpty(((OfflineModel) taskListOffline.get(position)).saved_task_name)) {
                    holder.tv_task_name.setText(((OfflineModel) taskListOffline.get(position)).saved_task_name);
                    holder.tv_task_name.setVisibility(View.VISIBLE);
                    holder.tv_task_name.setTextColor(AppUtils.getColor(mActivity, isFinishedTask ? R.color.text_title_bold : R.color.color_red_light_2));
                } else {
                    holder.tv_task_name.setVisibility(View.GONE);
                }

                String title = RVAdapterTaskList.getSurveyTitle(((OfflineModel) taskListOffline.get(position)).task_title, ((OfflineModel) taskListOffline.get(position)).surveyEnglishName);
                if (!TextUtils.isEmpty(title)) {
                    holder.tvContent.setText(title);
                }

                if (((OfflineModel) taskListOffline.get(position)).task_description != null && !((OfflineModel) taskListOffline.get(position)).task_description.isEmpty()) {
                    holder.tvMemo.setHtml(((OfflineModel) taskListOffline.get(position)).task_description);
                }

                // task_pubdate is epoch milliseconds, optionally followed by "_" and a suffix that
                // is cut off, so "12345_7" is parsed as 12345; the time goes to numPerTotal and
                // the date to address.
                if (!TextUtils.isEmpty(((OfflineModel) taskListOffline.get(position)).task_pubdate)) {
                    String pubdate = ((OfflineModel) taskListOffline.get(position)).task_pubdate;
                    if (pubdate.contains("_"))
                        pubdate = pubdate.substring(0, pubdate.indexOf("_"));
                    String time = format2.format(new Date(Long.parseLong(pubdate)));
                    holder.numPerTotal.setText(time);
                    String date = formatTaskList.format(new Date(Long.parseLong(pubdate)));
                    holder.address.setText(date);
                }

                holder.itemView.setOnLongClickListener(v -> {
                    deletedTaskItem(position);
                    return false;
                });

                // A task whose title equals the media_offline string gets no edit icon and no
                // click listener.
                if (((OfflineModel) taskListOffline.get(position)).task_title != null && ((OfflineModel) taskListOffline.get(position)).task_title.equals(mActivity.getString(R.string.media_offline))) {
                    holder.iv_edit_icon.setVisibility(View.GONE);
                } else {
                    // The single & evaluates both sides, so isNewQAndMe is always called; the icon
                    // is hidden only when the task is finished and that call returns true, and the
                    // click listener is set in either case.
                    if (isFinishedTask & AppHelper.isNewQAndMe()) {
                        holder.iv_edit_icon.setVisibility(View.GONE);
                    } else {
                        holder.iv_edit_icon.setVisibility(View.VISIBLE);
                    }
                    holder.iv_edit_icon.setOnClickListener(view ->
                            onClickedEditTask(false, position));
                }
            }
        }
    }

    /**
     * The size check guards against a list that has shrunk since the row was bound. On
     * confirmation the check-in's completed survey, its record, the record after it in
     * offlineRecords, and its task data are deleted in that order, and then a reload is requested.
     */
    private void deletedCheckInItem(int position) {
        if (position < taskListOffline.size()) {
            removedCheckinRecordId = ((OfflineModel) taskListOffline.get(position)).id;
            OfflineModel currentModel = ((OfflineModel) taskListOffline.get(position));
            // currentModel is captured now, so the survey and store ids used on confirmation come
            // from the row as it was when the dialog opened.
            DialogUtils.showAlertDialog(mActivity, mActivity.getString(R.string.text_remove_record), (dialog, which) -> {
                CheckInHelper.Companion.deleteCompletedSurvey(currentModel.task_surveyid, currentModel.storelocationid);
                AppHelper.dbHelper.deleteRecord(removedCheckinRecordId);
                // xoá luôn checkout
                if (offlineRecords != null) {
                    // Every entry whose id matches causes the entry right after it to be deleted
                    // too; for [check-in 5, record 6], deleting 5 also deletes 6. The i + 1 bound
                    // skips the step when the match is the last entry.
                    for (int i = 0; i < offlineRecords.size(); i++) {
                        if (((OfflineModel) offlineRecords.get(i)).id.equals(removedCheckinRecordId) && i + 1 < offlineRecords.size()) {
                            AppHelper.dbHelper.deleteRecord(((OfflineModel) offlineRecords.get(i + 1)).id);
                        }
                    }
                }
                // xoa checkin
                AppHelper.dbHelper.deleteTask(removedCheckinRecordId);

                // When the row's title equals the upload_photos string, all images queued for
                // retry are deleted as well.
                if (mActivity.getString(R.string.upload_photos).equals(((OfflineModel) taskListOffline.get(position)).task_title)) {
                    AppHelper.dbHelper.deleteAllImagesRetry();
                }

                sendNoti();
            }, (dialog, which) -> removedCheckinRecordId = null, true);
        }
    }

    /**
     * Deletes a task row by record_id: its survey-id record first, then its offline task data,
     * plus the retry images when the title is upload_photos, and then requests a reload.
     */
    private void deletedTaskItem(int position) {
        if (position < taskListOffline.size()) {
            removedTaskRecordId = ((OfflineModel) taskListOffline.get(position)).record_id;
            DialogUtils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.text_remove_record), (dialog, which) -> {
                AppHelper.dbHelper.deleteSurveyIdRecord(removedTaskRecordId);
                AppHelper.dbHelper.deleteTaskOffline(removedTaskRecordId);

                if (mActivity.getString(R.string.upload_photos).equals(((OfflineModel) taskListOffline.get(position)).task_title)) {
                    AppHelper.dbHelper.deleteAllImagesRetry();
                }

                sendNoti();
            }, (dialog, which) -> removedTaskRecordId = null, true);
        }
    }

    /**
     * Rows are never removed here; the displayed list changes only when a new list is passed to
     * setTaskListOffline, so deletions show up through whoever handles this reload event.
     */
    private void sendNoti() {
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
        EventBus.getDefault().post(event);
    }

    /**
     * Finished or saved check-ins are edited through the activity, not through the survey screen.
     */
    private void openCheckInOffline(OfflineModel offlineModel) {
        mActivity.editCreateRecordOffline(offlineModel);
    }

    /**
     * Holder for task rows; its fields are filled by ButterKnife.bind in the constructor, with
     * tvMemo typed as HtmlTextView so descriptions can be set as HTML.
     */
    class TaskListDoneHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.numPerTotal)
        TextView numPerTotal;
        @BindView(R.id.tvMemo)
        HtmlTextView tvMemo;
        @BindView(R.id.iv_edit_icon)
        ImageView iv_edit_icon;
        @BindView(R.id.tv_task_name)
        TextView tv_task_name;

        TaskListDoneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class RouteSettingHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;
        @BindView(R.id.iv_check_in_icon)
        ImageView iv_check_in_icon;

        RouteSettingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class TaskListTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        TaskListTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Flags are tested in the order isTitle, isCheckInOffline, isRouteSetting, so a row flagged
     * both title and check-in is shown as a title; a row with none of them gets type 2, a task
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return ((OfflineModel) taskListOffline.get(position)).isTitle ? 0 : ((OfflineModel) taskListOffline.get(position)).isCheckInOffline ? 1 : ((OfflineModel) taskListOffline.get(position)).isRouteSetting ? 4 : 2;
    }

    @Override
    public int getItemCount() {
        return taskListOffline.size();
    }

    /**
     * Only stores the reference; it does not refresh the list, since this list is read only when a
     * check-in is deleted.
     */
    public void setOfflineRecords(List offlineRecords) {
        this.offlineRecords = offlineRecords;
    }

    /**
     * A null argument is ignored, so the previous rows and count remain. For rows [title,
     * check-in, task, check-in] the count becomes 2, so the badges read 1/2 and 2/2.
     */
    public void setTaskListOffline(List taskListOffline) {
        if (taskListOffline != null) {
            this.taskListOffline = taskListOffline;
            int numOfCheckInItems = 0;
            for (int i = 0; i < taskListOffline.size(); i++) {
                if (((OfflineModel) taskListOffline.get(i)).isCheckInOffline) {
                    numOfCheckInItems += 1;
                }
            }
            this.numOfCheckInItems = numOfCheckInItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Loads the saved survey JSON for surveyid on an IO thread and parses it, then on the main
     * thread prepares the question order and shared state and starts SurveyQuestionActivity for
     * the record. A parse error goes to the error handler, which shows the same no-question dialog
     * as a null model.
     */
    private void openTaskListQuestionOffline(String surveyid, String recordId, String name, boolean finished_task, String randomGroupQuestion) {

        // The callable and showWaiting run on the IO scheduler; both the success and error
        // handlers call hideWaiting on the main thread.
        Observable.fromCallable(() -> {
            mActivity.showWaiting();
            return ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson(surveyid), null);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentTaskQuestionModel -> {
                    mActivity.hideWaiting();
                    if (currentTaskQuestionModel != null) {
                        // For a survey with random grouping, the order saved with this record is
                        // restored when it yields ids, otherwise a fresh random order is drawn.
                        if (currentTaskQuestionModel.randomGroupQuestion != null) {
                            List<String> randomIdList = RandomHelper.Companion.getRandomIdsFromRandomGroupQuestion(randomGroupQuestion);
                            if (randomIdList != null && !randomIdList.isEmpty()) {
                                RandomHelper.Companion.rearrangeQuestionIndex(currentTaskQuestionModel, randomIdList);
                            } else {
                                RandomHelper.Companion.randomQuestion(currentTaskQuestionModel);
                            }
                        }
                        // The singletons are filled before startActivity is called, and the first
                        // question is only set when the survey has at least one.
                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(currentTaskQuestionModel.ask_for_checkout);
                        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);

                        // A survey with no questions starts nothing and shows no dialog.
                        if (currentTaskQuestionModel.arrQuestionModel.size() > 0) {
                            currentTaskQuestionModel.questionModel = currentTaskQuestionModel.arrQuestionModel.get(0);
                            DataSingletonHelper.getInstance().currentQuestionModel = currentTaskQuestionModel.questionModel;
                            DataSingletonHelper.getInstance().currentQuestionModel.jump_list = getJumpList(recordId, currentTaskQuestionModel.arrQuestionModel, null);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isDoingTaskOffline", true);
                            bundle.putLong("recordIdOffline", -10);
                            bundle.putString("tasklistsurveyid", surveyid);
                            bundle.putString("saved_task_name", name);
                            bundle.putString("taskListOfflineSurveyIdRecordid", recordId);
                            bundle.putBoolean("isEditTaskListOffline", true);
                            bundle.putBoolean("finished_task", finished_task);
                            Intent intent = new Intent(mActivity, SurveyQuestionActivity.class);
                            intent.putExtras(bundle);
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing SurveyQuestionActivity
                            // instance to the front and finishes the activities above it rather
                            // than stacking a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);
                        }
                    } else {
                        // Shown when parsing yields no model; the OK button only dismisses the
                        // dialog.
                        Dialog dialog = DialogUtils.showAlertDialog(mActivity, mActivity.getString(R.string.label_content_did_not_have_question), (dialog1, which) ->
                                dialog1.dismiss());
                        if (dialog != null)
                            dialog.show();
                    }

                }, error -> {
                    mActivity.hideWaiting();
                    Dialog dialog = DialogUtils.showAlertDialog(mActivity, mActivity.getString(R.string.label_content_did_not_have_question), (dialog12, which) ->
                            dialog12.dismiss());
                    if (dialog != null)
                        dialog.show();
                });
    }

    /**
     * Builds the jump list from the record's saved answers: each answer becomes an entry with its
     * question id and that question's index, SurveyHelper adds further details given the entries
     * so far, entries whose question is no longer in the survey are dropped, and the rest are
     * sorted by position.
     */
    private List getJumpList(String recordId, List arrQuestionModel, String parentsMatchedAnswerId) {
        List<AnswerOfflineModel> answerOffList = AppHelper.dbHelper.getTaskListOfflineByRecordId(recordId);
        List<JumpList> returnedJumpList = new ArrayList<>();

        for (AnswerOfflineModel item : answerOffList) {
            JumpList newItem = new JumpList();
            newItem.setQuestionid(item.questionid);
            newItem.setPosition(getJumpListPosition(item.questionid, arrQuestionModel));
            SurveyHelper.Companion.addJumListInformation(newItem, item.questionid, arrQuestionModel, returnedJumpList, parentsMatchedAnswerId);
            if (newItem.getPosition() != NOT_FOUND) {
                returnedJumpList.add(newItem);
            }
        }

        return KotlinHelper.Companion.orderJumpListByPosition(returnedJumpList);
    }

    /**
     * Returns the index field of the first question whose id matches, not its place in the list; a
     * null id, a null list or no match gives NOT_FOUND.
     */
    private Integer getJumpListPosition(String question_id, List arrQuestionModel) {
        if (question_id != null && arrQuestionModel != null) {
            for (Object questionModel : arrQuestionModel) {
                if (question_id.equals(((QuestionModel) questionModel).getQuestionId())) {
                    return ((QuestionModel) questionModel).index;
                }
            }
        }
        return NOT_FOUND;
    }

    /**
     * Any non-empty rd_id of the row is stored both in the singleton and in shared preferences
     * before the record is opened, so both hold the same value.
     */
    private  void onClickedEditTask(final boolean checkIn, final int position) {
        final String rd_id = getRedoId(position, taskListOffline);
        if (rd_id != null) {
            DataSingletonHelper.getInstance().rd_id = rd_id;
            AppHelper.sp.edit().putString("rd_id", rd_id).apply();
        }

        // A finished row opens at once with finished_task true; any other row first asks through
        // the bottom sheet whether to save the task or stop it.
        if (position < taskListOffline.size() && "1".equals(((OfflineModel) taskListOffline.get(position)).finished_task)) {
            if (checkIn) {
                openCheckInOffline(((OfflineModel) taskListOffline.get(position)));
            } else {
                // The survey's stored question data is deleted before the survey is reopened from
                // its JSON.
                AppHelper.dbHelper.deleteQuestion(((OfflineModel) taskListOffline.get(position)).task_surveyid);
                openTaskListQuestionOffline(((OfflineModel) taskListOffline.get(position)).task_surveyid, ((OfflineModel) taskListOffline.get(position)).record_id,
                        ((OfflineModel) taskListOffline.get(position)).saved_task_name, true, ((OfflineModel) taskListOffline.get(position)).randomGroupQuestion);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("CHOICE_LIST", R.array.save_task_on_finish);
            bundle.putString("TITLE", mActivity.getString(R.string.text_choose_option));
            BottomSheetSaveTask bottomSheetSaveTask = BottomSheetSaveTask.Companion.newInstance(bundle);

            // The listener is set right after show; since show commits its fragment transaction
            // asynchronously, the listener is in place before the sheet can report a choice.
            if (!bottomSheetSaveTask.isAdded()) {
                bottomSheetSaveTask.show(mActivity.getSupportFragmentManager(), "BottomSheetSaveTask");
                bottomSheetSaveTask.setOnApplyListener(new BottomSheetSaveTask.OnForceCloseSurveyListener() {
                    @Override
                    public void onSavedTask() {

                        if (position < taskListOffline.size()) {
                            if (checkIn) {
                                openCheckInOffline(((OfflineModel) taskListOffline.get(position)));
                            } else {
                                AppHelper.dbHelper.deleteQuestion(((OfflineModel) taskListOffline.get(position)).task_surveyid);
                                openTaskListQuestionOffline(((OfflineModel) taskListOffline.get(position)).task_surveyid, ((OfflineModel) taskListOffline.get(position)).record_id,
                                        ((OfflineModel) taskListOffline.get(position)).saved_task_name, false, ((OfflineModel) taskListOffline.get(position)).randomGroupQuestion);
                                // This runs right away on the main thread, while the survey loads
                                // asynchronously, so storeLocationId is set before the load's
                                // main-thread handler starts the activity.
                                DataSingletonHelper.getInstance().storeLocationId = ((OfflineModel) taskListOffline.get(position)).storelocationid;

                            }
                        }
                    }

                    @Override
                    public void onStopTask() {
                        // Stopping goes through the same confirmation dialog as a long press, so
                        // nothing is deleted unless the user confirms.
                        if (checkIn) {
                            deletedCheckInItem(position);

                        } else {
                            deletedTaskItem(position);
                        }
                    }

                    @Override
                    public void onCanCel() {
                    }


                });
            }
        }
    }

    /**
     * Stores the flag and rebinds every row, because each check-in badge colour depends on it.
     */
    public void isAllCheckedOut(boolean isAllCheckedOut) {
        this.isAllCheckedOut = isAllCheckedOut;
        notifyDataSetChanged();
    }

    /**
     * Returns the row's rd_id when the position is within the list and the value is non-empty,
     * otherwise null.
     */
    String getRedoId(int position, List list) {
        if (position < list.size() && (((OfflineModel) list.get(position)).rd_id != null) && !((OfflineModel) list.get(position)).rd_id.isEmpty())
            return ((OfflineModel) list.get(position)).rd_id;
        return null;
    }

    /**
     * Check-in row holder.
     */
    class TaskListCheckInHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardListTask)
        CardView cv;
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.numPerTotal)
        TextView numPerTotal;
        /**
         * Typed as a plain TextView here, although the task holder binds the same id as
         * HtmlTextView; check-in rows only call setText on it.
         */
        @BindView(R.id.tvMemo)
        TextView tvMemo;
        @BindView(R.id.tv_survey_title)
        TextView tv_survey_title;
        @BindView(R.id.tv_checkin_time)
        TextView tv_checkin_time;
        @BindView(R.id.tv_task_name)
        TextView tv_task_name;
        @BindView(R.id.iv_edit_icon)
        ImageView iv_edit_icon;

        /**
         * ButterKnife.bind fills the fields above from itemView and throws if a required view is
         * missing.
         */
        TaskListCheckInHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
