/*
 * A product-list yes/no adapter put into confirm mode at construction, whose rows use the
 * confirmation layout.
 */
package com.torraro.retail.adapters;

import android.content.Context;

import com.torraro.retail.R;

public class RVAdapterYesNoListProductConfirm extends RVAdapterYesNoListProductQuestion {
    public RVAdapterYesNoListProductConfirm(Context context) {
        super(context);
        setConfirm(true);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_yes_no_confirm;
    }
}
