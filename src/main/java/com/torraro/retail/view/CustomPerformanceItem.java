package com.torraro.retail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraro.retail.R;

/**
 * One performance tile: icon, number and title, plus a call-out icon that callers show for the
 * data it applies to. Callers fill the public views and add getView() to their row.
 */
public class CustomPerformanceItem {

    public ImageView iv_icon;
    public TextView tv_performance_number;
    public TextView tv_title;
    public ImageView iv_call_out;
    private final View view;

    public CustomPerformanceItem(Context context) {
        // Inflated without a parent; callers set the layout params before adding it.
        view = LayoutInflater.from(context).inflate(R.layout.item_custom_performance, null, false);
        iv_icon = view.findViewById(R.id.iv_icon);
        tv_performance_number = view.findViewById(R.id.tv_performance_number);
        tv_title = view.findViewById(R.id.tv_title);
        iv_call_out = view.findViewById(R.id.iv_call_out);
    }

    public View getView() {
        return view;
    }
}
