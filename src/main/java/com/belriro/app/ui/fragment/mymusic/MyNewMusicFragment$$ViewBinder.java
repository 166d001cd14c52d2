/*
 * Connects a MyNewMusicFragment instance to its inflated layout through ButterKnife. bind runs the
 * parent binder first, then looks up each required view by id, casts it to the field's declared
 * type and stores it on the target. It also installs debouncing click listeners that forward the
 * search and menu buttons to the fragment's own methods. unbind runs the parent unbind and then
 * clears the same fields, so the fragment keeps no views after its layout is gone.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class MyNewMusicFragment$$ViewBinder<T extends MyNewMusicFragment>
		extends BusFragment$$ViewBinder<T>
{
	/**
	 * Each findRequiredView call fails with the quoted field or method description when the id is
	 * absent from source, so every one of these views must exist in the layout being bound.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		// Parent bindings run first, so fields declared higher up the hierarchy are set before
		// this class adds its own.
		super.bind(finder, target, source);

		target.mPageTitleTextView = finder.castView((View) finder.findRequiredView(source, R.id.activity_main_page_title, "field 'mPageTitleTextView'"), R.id.activity_main_page_title, "field 'mPageTitleTextView'");
		target.mMyDownload = (View) finder.findRequiredView(source, R.id.mymusic_mydownload, "field 'mMyDownload'");
		target.mImageViewMyDownload = finder.castView((View) finder.findRequiredView(source, R.id.imageview_mymusic_mydownload, "field 'mImageViewMyDownload'"), R.id.imageview_mymusic_mydownload, "field 'mImageViewMyDownload'");
		target.mMyFavourites = (View) finder.findRequiredView(source, R.id.mymusic_myfavourites, "field 'mMyFavourites'");
		target.mImageViewMyFavourites = finder.castView((View) finder.findRequiredView(source, R.id.imageview_mymusic_myfavourites, "field 'mImageViewMyFavourites'"), R.id.imageview_mymusic_myfavourites, "field 'mImageViewMyFavourites'");
		target.mMyPlaylists = (View) finder.findRequiredView(source, R.id.mymusic_myplaylists, "field 'mMyPlaylists'");
		target.mMyPlaylistsVoidInfo = finder.castView((View) finder.findRequiredView(source, R.id.mymusic_myplaylists_info_void, "field 'mMyPlaylistsVoidInfo'"), R.id.mymusic_myplaylists_info_void, "field 'mMyPlaylistsVoidInfo'");
		target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mymusic_recyclerview, "field 'mRecyclerView'"), R.id.mymusic_recyclerview, "field 'mRecyclerView'");
        target.mRecyclerViewNoPlaylist = finder.castView((View) finder.findRequiredView(source, R.id.mymusic_recyclerview_noplaylist, "field 'mRecyclerViewNoPlaylist'"), R.id.mymusic_recyclerview_noplaylist, "field 'mRecyclerViewNoPlaylist'");

        ((View) finder.findRequiredView(source, R.id.imageButtonSearch, "method 'openSearchActivity'")).setOnClickListener(new DebouncingOnClickListener()
		{
			// DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so
			// rapid taps do not open the search or the drawer twice.
			@Override
			public void doClick(View view)
			{
				target.openSearchActivity();
			}
		});

		((View) finder.findRequiredView(source, R.id.activity_base_menu, "method 'openDrawer'")).setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.openDrawer();
			}
		});
	}

	@Override
	public void unbind(final T target)
	{
		super.unbind(target);

		// Only the fields are cleared; the click listeners stay on their views and go away with
		// the view hierarchy.
		target.mPageTitleTextView = null;
		target.mMyDownload = null;
		target.mImageViewMyDownload = null;
		target.mMyFavourites = null;
		target.mImageViewMyFavourites = null;
		target.mMyPlaylists = null;
		target.mMyPlaylistsVoidInfo = null;
		target.mRecyclerView = null;
        target.mRecyclerViewNoPlaylist = null;
    }
}
