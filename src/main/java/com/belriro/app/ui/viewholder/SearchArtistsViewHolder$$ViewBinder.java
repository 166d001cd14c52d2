/*
 * Connects a SearchArtistsViewHolder to its layout. bind finds the name, touring label, picture
 * and follow icon by resource ID within source, casts each to its field's type and stores it, and
 * unbind clears all four fields. A missing or mistyped view fails with an error naming the field.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SearchArtistsViewHolder$$ViewBinder<T extends com.belriro.app.ui.viewholder.SearchArtistsViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_artist_title, "field 'name'");
    target.name = finder.castView(view, R.id.item_artist_title, "field 'name'");
    view = finder.findRequiredView(source, R.id.search_item_artist_touring_text, "field 'touring'");
    target.touring = finder.castView(view, R.id.search_item_artist_touring_text, "field 'touring'");
    view = finder.findRequiredView(source, R.id.item_artist_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.item_artist_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.item_artist_isfollow, "field 'isFollow'");
    target.isFollow = finder.castView(view, R.id.item_artist_isfollow, "field 'isFollow'");
  }

  /**
   * Nulling the fields drops the holder's references to the views.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.touring = null;
    target.picture = null;
    target.isFollow = null;
  }
}
