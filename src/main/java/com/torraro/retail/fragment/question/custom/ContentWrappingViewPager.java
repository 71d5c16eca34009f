/*
 * Makes a ViewPager as tall as its current page: onMeasure measures the child at the current item
 * index with an unspecified height, so the child reports its natural height, then passes that
 * height to the pager as an exact spec.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ContentWrappingViewPager extends ViewPager {

	public ContentWrappingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sizes the pager to the measured height of the current page. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// With no child at that index the height stays 0, so the pager measures to zero height.
		if (getChildCount() > getCurrentItem()) {
			View child = getChildAt(getCurrentItem());
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height) height = h;
		}

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
