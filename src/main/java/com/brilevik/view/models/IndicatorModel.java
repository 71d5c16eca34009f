/*
 * Pairs a Calendar date with an untyped List of sources.
 */
package com.brilevik.view.models;

import java.util.Calendar;
import java.util.List;

public class IndicatorModel {
    public Calendar date;
    public List sources;
}
