package com.torraro.retail.activities;

import android.text.TextUtils;

import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.SurveyIdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the task list shown after a check-in. It narrows the offered surveys to the corporate of
 * the checked-in store.
 */
public abstract class BaseTaskListAfterCheckinActivity extends BaseActivityKt {

    /**
     * Keeps the surveys of the checked-in store's corporate plus those without a corporate ("0" or
     * blank). With no check-in, or a store without a corporate, the list is returned as is. For
     * corporate "12": "12", "0", "" and null are kept, "7" is dropped. Null gives null.
     */
    public List filterByCorporate(List surveys) {
        if (surveys == null) return null;
        StoreModel checkedInStore = CheckInHelper.Companion.getCheckedInStore(false);
        String corporateId = checkedInStore != null ? checkedInStore.corporateId : null;
        if (TextUtils.isEmpty(corporateId) || TextUtils.isEmpty(corporateId.trim())) return surveys;
        List<SurveyIdModel> filtered = new ArrayList<>();
        for (Object item : surveys) {
            SurveyIdModel survey = (SurveyIdModel) item;
            if (survey == null) continue;
            if (corporateId.equals(survey.corporateId) || TextUtils.isEmpty(survey.corporateId)
                    || TextUtils.isEmpty(survey.corporateId.trim()) || "0".equals(survey.corporateId)) {
                filtered.add(survey);
            }
        }
        return filtered;
    }
}
