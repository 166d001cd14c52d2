/*
 * Connects a MainDrawerFragment to its view after the parent binder runs. It stores the page title
 * TextView on the target and wires the search and menu buttons to openSearchActivity and
 * openDrawer through debouncing click listeners. unbind clears the title field again after the
 * parent unbinds.
 */
package com.belriro.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

public class MainDrawerFragment$$ViewBinder<T extends MainDrawerFragment> extends BusFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails when the id is missing from the view, and the quoted text names
        // the member in that failure message.
        view = finder.findRequiredView(source, R.id.activity_main_page_title, "field 'pageTitleTextView'");
        target.pageTitleTextView = finder.castView(view, R.id.activity_main_page_title, "field 'pageTitleTextView'");
        view = finder.findRequiredView(source, R.id.imageButtonSearch, "method 'openSearchActivity'");
        // The debouncing listener ignores further clicks until the main thread has run once after
        // the first one, so a quick double tap calls the target method only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View v
            ) {
                target.openSearchActivity();
            }
        });
        view = finder.findRequiredView(source, R.id.activity_base_menu, "method 'openDrawer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View v
            ) {
                target.openDrawer();
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.pageTitleTextView = null;
    }
}
