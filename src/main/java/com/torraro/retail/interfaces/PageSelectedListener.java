package com.torraro.retail.interfaces;

/**
 * Told which page of a pager became the current one.
 */
public interface PageSelectedListener {
    void onPageSelected(int position);
}
