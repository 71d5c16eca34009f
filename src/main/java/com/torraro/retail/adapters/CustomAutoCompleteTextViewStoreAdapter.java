package com.torraro.retail.adapters;

import android.content.Context;

import com.torraro.retail.models.StoreModelNoGPS;

import java.util.List;

/**
 * Drop-down of stores for an AutoCompleteTextView: the store-group adapter's filtering, matched
 * and shown by store name.
 */
public class CustomAutoCompleteTextViewStoreAdapter extends CustomAutoCompleteTextViewAdapter {

    public CustomAutoCompleteTextViewStoreAdapter(Context context, int resource, List items) {
        super(context, resource, items);
    }

    @Override
    protected String getItemText(Object item) {
        String name = item instanceof StoreModelNoGPS ? ((StoreModelNoGPS) item).storeName : null;
        return name == null ? "" : name;
    }
}
