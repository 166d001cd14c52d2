/*
 * Connects a MenuFragment to its view after the parent binder runs. It stores the followed-artists
 * ListView and the empty-state layout on the target and wires the find-artists button to
 * findArtistsClick through a debouncing listener. findRequiredView fails if any of the three ids
 * is missing from the view. unbind nulls both stored fields.
 */
package com.belriro.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

public class MenuFragment$$ViewBinder<T extends MenuFragment> extends BusFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.fragment_menu_listview, "field 'artistListView'");
        target.artistListView = finder.castView(view, R.id.fragment_menu_listview, "field 'artistListView'");
        view = finder.findRequiredView(source, R.id.fragment_menu_nofollow, "field 'noFollow'");
        target.noFollow = finder.castView(view, R.id.fragment_menu_nofollow, "field 'noFollow'");
        view = finder.findRequiredView(source, R.id.fragment_menu_findartists, "method 'findArtistsClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View v
            ) {
                target.findArtistsClick();
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Once noFollow is null, MenuFragment's own null check on it makes
        // updateNoFollowVisibility do nothing.
        target.artistListView = null;
        target.noFollow = null;
    }
}
