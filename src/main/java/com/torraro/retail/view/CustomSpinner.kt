package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet

/**
 * The spinner of check-in, time-off and order screens. Like AlwaysOnItemSelectionSpinner it
 * reports every selection, also of the item already selected: CreateRecordFragment swallows the
 * event of its own preselection, and picking the same entry again re-runs the listener.
 */
class CustomSpinner(context: Context, attrs: AttributeSet?) : AlwaysOnItemSelectionSpinner(context, attrs)
