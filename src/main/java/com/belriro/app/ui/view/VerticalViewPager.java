package com.belriro.app.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: each page is shifted so the horizontal paging shows as
 * vertical, and touches reach the ViewPager with x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Undo the horizontal slide and move the page by the same fraction of its height.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }

    /**
     * Swaps the x and y of the event, scaled to the view's size.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Give the children the event as it came.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
    /**
     * Moves to the given page, smoothly or at once.
     */
    public void scrollToPage(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    /**
     * Start of the intro bounce: the pager follows the bounce as a drag. Called again on every
     * step, so a drag already under way is kept.
     */
    public void animateIn() {
        if (!isFakeDragging()) {
            beginFakeDrag();
        }
    }

    /**
     * One step of the intro bounce: moves the pages by the given offset (px).
     */
    public void setPageOffset(float offset) {
        if (isFakeDragging()) {
            fakeDragBy(offset);
        }
    }

    /**
     * End of the intro bounce: the pager settles on the page nearest to where the drag ended.
     */
    public void openSelected() {
        if (isFakeDragging()) {
            endFakeDrag();
        }
    }
}
