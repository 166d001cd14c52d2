/*
 * Wires a SearchFragment's view fields and click handlers to views in a source, and clears those
 * fields again on unbind. bind first lets the parent binder run, then finds each view by resource
 * id through the supplied ButterKnife.Finder and casts it to the field's type. Only the search
 * view is looked up as optional, so mSearchView may end up null; every other view is required. Two
 * buttons get debouncing click listeners that call clearHistory and closeActivitySearch on the
 * target. unbind calls the parent first and then nulls the seven view fields.
 */
package com.belriro.app.ui.fragment.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchFragment$$ViewBinder<T extends com.belriro.app.ui.fragment.search.SearchFragment> extends com.belriro.app.ui.fragment.BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The BusFragment binder binds its own members before any of the search fields below are set.
    super.bind(finder, target, source);

    View view;
    // An optional lookup leaves mSearchView null when the layout has no searchView, which is why
    // the fragment checks it before wiring listeners.
    view = finder.findOptionalView(source, com.belriro.app.R.id.searchView, null);
    target.mSearchView = finder.castView(view, com.belriro.app.R.id.searchView, "field 'mSearchView'");
    // The description string is only used to name the field in the failure message when a required
    // view is missing.
    view = finder.findRequiredView(source, com.belriro.app.R.id.listViewHistory, "field 'mListViewHistory'");
    target.mListViewHistory = finder.castView(view, com.belriro.app.R.id.listViewHistory, "field 'mListViewHistory'");
    view = finder.findRequiredView(source, com.belriro.app.R.id.search_result_recyclerview, "field 'mRecyclerViewSearchResult'");
    target.mRecyclerViewSearchResult = finder.castView(view, com.belriro.app.R.id.search_result_recyclerview, "field 'mRecyclerViewSearchResult'");
    view = finder.findRequiredView(source, com.belriro.app.R.id.clear_history_bloc, "field 'mLinearLayoutClearHistory'");
    target.mLinearLayoutClearHistory = finder.castView(view, com.belriro.app.R.id.clear_history_bloc, "field 'mLinearLayoutClearHistory'");
    view = finder.findRequiredView(source, com.belriro.app.R.id.search_history_bloc, "field 'mSearchHistoryBloc'");
    target.mSearchHistoryBloc = finder.castView(view, com.belriro.app.R.id.search_history_bloc, "field 'mSearchHistoryBloc'");
    view = finder.findRequiredView(source, com.belriro.app.R.id.search_loading_bloc, "field 'mLinearLayoutLoadingBloc'");
    target.mLinearLayoutLoadingBloc = finder.castView(view, com.belriro.app.R.id.search_loading_bloc, "field 'mLinearLayoutLoadingBloc'");
    view = finder.findRequiredView(source, com.belriro.app.R.id.search_result_bloc, "field 'mSearchResultBloc'");
    target.mSearchResultBloc = finder.castView(view, com.belriro.app.R.id.search_result_bloc, "field 'mSearchResultBloc'");
    // This view is not stored in a field; it is only looked up so that a click handler can be
    // attached, hence the method description.
    view = finder.findRequiredView(source, com.belriro.app.R.id.button_clear_history, "method 'clearHistory'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap does not clear history twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clearHistory();
        }
      });
    view = finder.findRequiredView(source, com.belriro.app.R.id.imageButtonSearchBack, "method 'closeActivitySearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closeActivitySearch();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are nulled here; the click listeners set in bind stay on their views and
    // still refer to target.
    target.mSearchView = null;
    target.mListViewHistory = null;
    target.mRecyclerViewSearchResult = null;
    target.mLinearLayoutClearHistory = null;
    target.mSearchHistoryBloc = null;
    target.mLinearLayoutLoadingBloc = null;
    target.mSearchResultBloc = null;
  }
}
