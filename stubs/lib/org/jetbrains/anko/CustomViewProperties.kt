// Stand-in for Anko (org.jetbrains.anko:anko-sdk25): not served by the registry; view properties as Kotlin properties.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

/** Reads back a plain colour background; like Anko, any other background has no colour to read. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color
        ?: throw AnkoException("'backgroundColor' property does not have a getter for this background")
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Like Anko, a text appearance can be set but not read back. */
var TextView.textAppearance: Int
    get() = throw AnkoException("'textAppearance' property does not have a getter")
    set(value) = setTextAppearance(value)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(context.getColor(colorId))

class AnkoException(message: String) : RuntimeException(message)
