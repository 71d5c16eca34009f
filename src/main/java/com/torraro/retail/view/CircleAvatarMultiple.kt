/*
 * A FrameLayout subclass with only a protected, argument-free constructor.
 */
package com.torraro.retail.view

import android.widget.FrameLayout

class CircleAvatarMultiple protected constructor() : FrameLayout(null)
