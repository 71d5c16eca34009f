/*
 * ArrayAdapter inflates or recycles each row as usual, and bind then overwrites the row's text
 * with the product name in place of toString. The same steps run for the closed spinner and for
 * every drop-down row, and the check mark appears only when the row view is a CheckedTextView.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.torraro.retail.models.SpinnerProductModel;

import java.util.List;

/**
 * Product spinner of sale-out questions: shows each product's name, and in a checkable drop-down
 * row marks the product whose isChecked is set.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerProductModel> {

    public CustomSpinnerAdapter(Context context, int resource, List<SpinnerProductModel> products) {
        super(context, resource, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    private View bind(View view, int position) {
        SpinnerProductModel product = getItem(position);
        // The row layout is either a bare TextView or one that contains android.R.id.text1; with
        // neither, the superclass's text is left as it is.
        TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (textView != null && product != null) {
            textView.setText(product.getProductName());
            // setChecked runs on every bind, because rows are recycled and a reused row would
            // otherwise keep the previous product's mark.
            if (textView instanceof CheckedTextView) {
                ((CheckedTextView) textView).setChecked(product.isChecked);
            }
        }
        return view;
    }
}
