/*
 * Makes ViewPager page vertically: the transformer cancels each page's sideways offset and shifts
 * it by its height instead, and touches are mapped onto the other axis before ViewPager sees them.
 */
package com.lorvenor.hotpictures;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: each page is moved onto the vertical axis and touches
 * have their axes swapped.
 */
public class VerticalViewPager1 extends ViewPager {

	public VerticalViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
	}

	private MotionEvent swapXY(MotionEvent event) {
		float width = getWidth();
		float height = getHeight();
		// Scales each coordinate to the other axis: on a 200x400 view, (20, 100) becomes (50, 40).
		event.setLocation(event.getY() / height * width, event.getX() / width * height);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
		// Undoes the in-place swap, since the event may still go on to child views.
		swapXY(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(swapXY(event));
	}
}
