/*
 * Holds a single int color value and nothing else.
 */
package com.brilevik.view.models;

public class IndicatorItem {
    public int color;
}
