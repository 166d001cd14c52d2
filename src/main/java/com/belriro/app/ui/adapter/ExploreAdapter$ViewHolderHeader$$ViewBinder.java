/*
 * Attaches the title and "see all" text views of an explore section header to the holder's fields
 * by resource id, naming each field in case of failure. unbind clears both fields.
 */
package com.belriro.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ExploreAdapter$ViewHolderHeader$$ViewBinder<T extends ExploreAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_explore_section_title, "field 'sectionTitleTextView'");
        target.sectionTitleTextView = finder.castView(view, R.id.fragment_explore_section_title, "field 'sectionTitleTextView'");
        view = finder.findRequiredView(source, R.id.fragment_header_explore_see_all, "field 'tvSeeAll'");
        target.tvSeeAll = finder.castView(view, R.id.fragment_header_explore_see_all, "field 'tvSeeAll'");
    }

    @Override
    public void unbind(T target) {
        target.sectionTitleTextView = null;
        target.tvSeeAll = null;
    }
}
