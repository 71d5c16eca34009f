package com.torraro.retail.interfaces;

import android.view.View;

/**
 * Click callback that carries a position, the View, a string and a header flag.
 */
public interface SingleClickListener {
    void onItemClickListener(int position, View view, String s, boolean isHeader);
}
