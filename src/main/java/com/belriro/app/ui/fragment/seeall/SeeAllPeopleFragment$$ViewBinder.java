/*
 * Connects the recycler, back button and title fields of SeeAllPeopleFragment to their views by
 * id, after the BusFragment binder has handled the inherited fields, and clears all three in
 * unbind.
 */
package com.belriro.app.ui.fragment.seeall;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class SeeAllPeopleFragment$$ViewBinder<T extends SeeAllPeopleFragment> extends BusFragment$$ViewBinder<T>
{
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    super.bind(finder, target, source);

    // findRequiredView fails when source lacks the id, castView converts the view to the field's
    // declared type, and the quoted text names the field in that failure message.
    target.mRecycler = finder.castView((View) finder.findRequiredView(source, R.id.see_all_recycler, "field 'mRecycler'"), R.id.see_all_recycler, "field 'mRecycler'");
    target.mBackButton = finder.castView((View) finder.findRequiredView(source, R.id.see_all_toolbar_back, "field 'mBackButton'"), R.id.see_all_toolbar_back, "field 'mBackButton'");
    target.mTitleView = finder.castView((View) finder.findRequiredView(source, R.id.see_all_toolbar_title, "field 'mTitleView'"), R.id.see_all_toolbar_title, "field 'mTitleView'");
  }

  public void unbind(T target)
  {
    super.unbind(target);

    // Nulling the fields after the superclass unbinds releases the fragment's references to the
    // old view hierarchy.
    target.mRecycler = null;
    target.mBackButton = null;
    target.mTitleView = null;
  }
}
