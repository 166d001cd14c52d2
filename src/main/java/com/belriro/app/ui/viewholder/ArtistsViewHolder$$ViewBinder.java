/*
 * Implements ButterKnife's ViewBinder for ArtistsViewHolder: bind finds the title, picture, follow
 * pin and touring label by id in source, fails naming the field if any is missing, and casts each
 * into the holder. unbind sets all four fields back to null.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ArtistsViewHolder$$ViewBinder<T extends ArtistsViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.name = finder.castView((View) finder.findRequiredView(source, R.id.item_artist_title, "field 'name'"), R.id.item_artist_title, "field 'name'");
        target.picture = finder.castView((View) finder.findRequiredView(source, R.id.item_artist_picture, "field 'picture'"), R.id.item_artist_picture, "field 'picture'");
        target.isFollow = finder.castView((View) finder.findRequiredView(source, R.id.item_artist_isfollow, "field 'isFollow'"), R.id.item_artist_isfollow, "field 'isFollow'");
        target.artistTouring = finder.castView((View) finder.findRequiredView(source, R.id.item_artist_touring, "field 'artistTouring'"), R.id.item_artist_touring, "field 'artistTouring'");
    }

    /**
     * After this the holder no longer references its views, and binding data to it would throw
     * until bind runs again.
     */
    @Override public void unbind(T target) {
        target.name = null;
        target.picture = null;
        target.isFollow = null;
        target.artistTouring = null;
    }
}
