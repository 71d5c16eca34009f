package com.torraro.retail.utils;

import android.os.SystemClock;

import com.torraro.retail.models.Timeline.CheckInDataModel;

/**
 * State of the survey being taken, shared by the survey screen, its question fragments, the task
 * lists and the check-in screens for the life of the process. SurveyQuestionActivity fills it from
 * its start extras; nothing is persisted.
 */
public class SurveyQuestionSingleton {

    /**
     * Taps closer together than this are treated as one (a double tap on Next or on a timeline
     * button must not run the action twice).
     */
    private static final long MULTI_CLICK_INTERVAL_MS = 850;

    private static SurveyQuestionSingleton instance;

    private boolean editTaskListOffline;
    private String taskListOfflineSurveyIdRecordId;
    private String taskListSurveyId;
    private boolean offlineTask;
    private boolean fromELearningActivity;
    private boolean showAnswer;
    private boolean closeToSavedOfflineTask;
    private int checkOutAfterFinish;
    private CheckInDataModel checkInDataModel;
    private long lastClickTime;

    public static synchronized SurveyQuestionSingleton getInstance() {
        if (instance == null) {
            instance = new SurveyQuestionSingleton();
        }
        return instance;
    }

    /**
     * True when the previous accepted tap was less than 850 ms ago. A rejected tap does not move
     * the reference time, so a steady stream of fast taps lets one through every 850 ms.
     */
    public synchronized boolean isMultiClicked() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MULTI_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** An offline-saved task is being edited (extra "isEditTaskListOffline"). */
    public boolean isEditTaskListOffline() {
        return editTaskListOffline;
    }

    public void setEditTaskListOffline(boolean editTaskListOffline) {
        this.editTaskListOffline = editTaskListOffline;
    }

    /** Record id of the offline-saved task being edited (extra "taskListOfflineSurveyIdRecordid"). */
    public String getTaskListOfflineSurveyIdRecordId() {
        return taskListOfflineSurveyIdRecordId;
    }

    public void setTaskListOfflineSurveyIdRecordId(String taskListOfflineSurveyIdRecordId) {
        this.taskListOfflineSurveyIdRecordId = taskListOfflineSurveyIdRecordId;
    }

    /** Survey id of the task-list survey being taken (extra "tasklistsurveyid"). */
    public String getTaskListSurveyId() {
        return taskListSurveyId;
    }

    public void setTaskListSurveyId(String taskListSurveyId) {
        this.taskListSurveyId = taskListSurveyId;
    }

    /** The task is being done offline: answers are stored locally and synced later. */
    public boolean isOfflineTask() {
        return offlineTask;
    }

    public void setOfflineTask(boolean offlineTask) {
        this.offlineTask = offlineTask;
    }

    /** The survey was opened from an e-learning screen. */
    public boolean isFromELearningActivity() {
        return fromELearningActivity;
    }

    public void setFromELearningActivity(boolean fromELearningActivity) {
        this.fromELearningActivity = fromELearningActivity;
    }

    /** Answers are shown read-only (e-learning review). */
    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    /** Closing the survey returns to the saved offline tasks rather than the task list. */
    public boolean isCloseToSavedOfflineTask() {
        return closeToSavedOfflineTask;
    }

    public void setCloseToSavedOfflineTask(boolean closeToSavedOfflineTask) {
        this.closeToSavedOfflineTask = closeToSavedOfflineTask;
    }

    /**
     * The task's ask_for_checkout: non-zero means the user is asked to check out once the survey
     * is finished. Reset to 0 once that question has been handled.
     */
    public int getCheckOutAfterFinish() {
        return checkOutAfterFinish;
    }

    public void setCheckOutAfterFinish(int checkOutAfterFinish) {
        this.checkOutAfterFinish = checkOutAfterFinish;
    }

    /** The check-in the current survey belongs to; null when none. */
    public CheckInDataModel getCheckInDataModel() {
        return checkInDataModel;
    }

    public void setCheckInDataModel(CheckInDataModel checkInDataModel) {
        this.checkInDataModel = checkInDataModel;
    }
}
