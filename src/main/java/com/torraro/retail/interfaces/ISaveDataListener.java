package com.torraro.retail.interfaces;

import android.os.Bundle;

/**
 * Lets the survey screen make the current question keep its answer before leaving it.
 */
public interface ISaveDataListener {
    void saveData();

    /**
     * Saves as saveData() does and tells whether the answer changed since it was stored.
     */
    boolean saveData(Bundle outBundle);
}
