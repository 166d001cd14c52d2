/*
 * Shows a module's tiles in a ViewPager that moves to the next page every five seconds and also
 * has previous and next buttons. The constructor starts the first one-shot timer. Once bindModule
 * installs the page listener, each page change cancels the pending timer and schedules a fresh
 * one, whether it came from a button, a swipe or the timer, so each automatic advance arms the
 * next. Detaching the view from the window cancels the timer and sets autoAdvancePaused, and
 * reattaching restarts the timer. AutoAdvanceTask runs on the Timer's background thread and hands
 * the page change to the UI thread.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.homelogged.adapter.TilePagerAdapter;
import com.belriro.app.model.Module;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View holder showing a module's tiles in a carousel that advances on its own.
 */
public class ModuleCarouselViewHolder extends TileViewHolder {



    private Module module;
    private final SectionListener callbacks;

    @Bind(R.id.moduleCarrouselViewPager)
    ViewPager mViewPager;

    @Bind(R.id.moduleCarrouselButtonPrevious)
    ImageButton mButtonPrevious;

    @Bind(R.id.moduleCarrouselButtonNext)
    ImageButton mButtonNext;

    private RelativeLayout rootLayout;
    private FragmentManager fragmentManager;
    /**
     * A new Timer replaces this one after each cancel, because a cancelled java.util.Timer rejects
     * any further schedule call.
     */
    private Timer autoAdvanceTimer;
    /**
     * Only a detach sets this flag, so the first attach after construction does not start a second
     * timer next to the one the constructor already scheduled.
     */
    private boolean autoAdvancePaused;

    public ModuleCarouselViewHolder(FragmentManager fragmentManager,View view, SectionListener callbacks) {
        super(view);
        this.fragmentManager=fragmentManager;
        this.callbacks = callbacks;
        ButterKnife.bind(this, view);
        // The item's layout root must be a RelativeLayout, or this cast throws ClassCastException.
        rootLayout = (RelativeLayout) view;
        autoAdvanceTimer=new Timer();
        // The task fires once, 5000 ms from now, and does not repeat.
        autoAdvanceTimer.schedule(new AutoAdvanceTask(), new Date(new Date().getTime()+5000));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (autoAdvancePaused) {
                    autoAdvancePaused = false;
                    autoAdvanceTimer=new Timer();
                    autoAdvanceTimer.schedule(new AutoAdvanceTask(), new Date(new Date().getTime()+5000));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoAdvanceTimer.cancel();
                autoAdvancePaused = true;
            }
        });
    }

    @Override
    public void bindModule(ItemType itemType, Module module, boolean requestFullScreen) {
        sizeFullWidthBanner();
        this.module = module;
        TilePagerAdapter adapter= new TilePagerAdapter(fragmentManager, mViewPager.getContext(), mViewPager, module.getTiles().getTiles(),callbacks);
        mViewPager.setAdapter(adapter);
        mButtonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index to its adapter's range, so on the first page this
                // stays where it is.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1,true);
            }
        });
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,true);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // restart the auto-advance delay whenever a page is shown
                autoAdvanceTimer.cancel();
                // The old Timer was cancelled on the line above, so a new one must be created
                // before anything can be scheduled.
                autoAdvanceTimer=new Timer();
                autoAdvanceTimer.schedule(new AutoAdvanceTask(), new Date(new Date().getTime()+5000));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Moves the pager to the next page on the UI thread.
     */
    class AutoAdvanceTask extends TimerTask{
        /**
         * The cast requires the holder's context to be an AppCompatActivity. runOnUiThread is
         * needed because this method runs on the Timer thread, and views may only be changed from
         * the UI thread.
         */
        @Override
        public void run() {
            ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Changing the page fires onPageSelected, which schedules the next task.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,true);
                }
            });

        }
    }
}
