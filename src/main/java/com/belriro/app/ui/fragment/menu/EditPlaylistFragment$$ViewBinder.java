/*
 * Binds the fragment's views once the superclass binder has bound its own. The info text view is
 * stored in infoEditContent, and clicks on the delete and back views call
 * deleteContentsFromPlaylist and backButtonClick through ButterKnife's debouncing listeners, which
 * drop repeated taps. findRequiredView throws if a view is absent from the layout, naming the
 * field or method in its message. unbind clears only the text view reference and leaves the click
 * listeners on their views.
 */
package com.belriro.app.ui.fragment.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class EditPlaylistFragment$$ViewBinder<T extends EditPlaylistFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.fragment_editPlaylist_info, "field 'infoEditContent'");
    target.infoEditContent = finder.castView(view, R.id.fragment_editPlaylist_info, "field 'infoEditContent'");
    view = finder.findRequiredView(source, R.id.fragment_editplaylist_delete, "method 'deleteContentsFromPlaylist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.deleteContentsFromPlaylist();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_editPlaylist_back, "method 'backButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.backButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.infoEditContent = null;
  }
}
