/*
 * Binds SettingsListFragment's list and layout views after the parent's bindings. It also connects
 * the disconnect view to the fragment's disconnect method through a debounced click listener.
 * unbind nulls both fields after the parent unbinds.
 */
package com.belriro.app.ui.fragment.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class SettingsListFragment$$ViewBinder<T extends SettingsListFragment>
  extends BusFragment$$ViewBinder<T>
{
  public SettingsListFragment$$ViewBinder() {}
  
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    super.bind(finder, target, source);
    // Each lookup fails if the id is missing from the source, and the cast is checked against the
    // field's type.
    target.mListViewOption = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.settings_list_listview, "field 'mListViewOption'"), R.id.settings_list_listview, "field 'mListViewOption'"));
    target.mSettingsListLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.settings_list_layout, "field 'mSettingsListLayout'"), R.id.settings_list_layout, "field 'mSettingsListLayout'"));
    ((View)finder.findRequiredView(source, R.id.settings_list_disconnect, "method 'disconnect'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.disconnect();
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    // Only the two fields are cleared here. The disconnect view was found only to attach its
    // listener and was never stored in a field.
    super.unbind(target);
    target.mListViewOption = null;
    target.mSettingsListLayout = null;
  }
}
