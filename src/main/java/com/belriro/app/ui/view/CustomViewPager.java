/*
 * ViewPager whose swiping can be switched off with setPagingEnabled; it starts enabled.
 */
package com.belriro.app.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When paging is disabled, the super call is skipped and false is returned, so touches are
		// neither handled nor intercepted and swipes do not change the page.
		return pagingEnabled && super.onTouchEvent(event);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean b) {
		pagingEnabled = b;
	}
}
