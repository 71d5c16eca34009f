/*
 * Reuses the yes/no question adapter unchanged, except that its rows inflate the confirmation
 * layout.
 */
package com.torraro.retail.adapters;

import android.content.Context;

import com.torraro.retail.R;

public class RVAdapterYesNoConfirm extends RVAdapterYesNoQuestion {

    @Override
    protected int layoutId() {
        return R.layout.item_yes_no_confirm;
    }

    public RVAdapterYesNoConfirm(Context context) {
        super(context);
    }
}
