/*
 * TabLayout that gives each tab's text the OpenSans-Semibold font from the app assets, applied
 * right after a tab is added through either overridden addTab method.
 */
package com.belriro.app.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BoldTabLayout extends TabLayout {

	/**
	 * Loaded by every constructor, so it is ready before the first tab is added.
	 */
	private Typeface typeface;

	public BoldTabLayout(Context context) {
		super(context);
		loadTypeface();
	}

	public BoldTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadTypeface();
	}

	public BoldTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadTypeface();
	}

	@Override
	public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
		// super runs first so that the tab's view already exists when its children are searched.
		super.addTab(tab, position, setSelected);
		setCustomFont(tab);
	}

	@Override
	public void addTab(@NonNull Tab tab, boolean setSelected) {
		super.addTab(tab, setSelected);
		setCustomFont(tab);
	}

	private void loadTypeface() {
		// Load the typeface that will be used by the TextViews in the Tab Headers
		typeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Semibold.ttf");
	}

	private void setCustomFont(Tab tab) {
		// Relies on TabLayout keeping its tab views in one strip as its first child, indexed by
		// tab position; only direct TextView children of a tab view get the font.
		ViewGroup tabLayout = (ViewGroup) getChildAt(0);
		ViewGroup tabViewGroup = (ViewGroup) tabLayout.getChildAt(tab.getPosition());

		int tabChildCount = tabViewGroup.getChildCount();
		for (int i = 0; i < tabChildCount; i++) {
			View tabViewChild = tabViewGroup.getChildAt(i);
			if (tabViewChild instanceof TextView) {
				((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
			}
		}
	}
}
