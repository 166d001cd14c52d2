/*
 * Shows a module as a titled list of tiles in a RecyclerView, laid out horizontally on tablets and
 * vertically on other devices. A see-all link passes the module to seeAllListener. bindModule
 * fills every view and rebuilds the layout manager and adapter on each call, so a recycled holder
 * keeps nothing from the module it showed before.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.adapter.TileRecyclerAdapter;
import com.belriro.app.model.Module;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

/**
 * View holder for a generic Module.
 */
public class ModuleDefaultViewHolder extends TileViewHolder {


    private TileRecyclerAdapter adapter;

    @Bind(R.id.moduleDefaultRecyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.moduleDefaultTitle)
    TextView mModuleTitle;

    @Bind(R.id.moduleDefaultSeeAll)
    TextView mModuleSeeAll;

    private final SectionListener callbacks;
    private final ModelListener seeAllListener;
    private RelativeLayout rootLayout;

    public ModuleDefaultViewHolder(View view, SectionListener callbacks, ModelListener seeAllListener) {
        super(view);
        this.callbacks = callbacks;
        ButterKnife.bind(this, view);
        // The item's layout root must be a RelativeLayout, or this cast throws ClassCastException.
        rootLayout = (RelativeLayout) view;
        this.seeAllListener = seeAllListener;
    }

    @Override
    public void bindModule(ItemType itemType, Module module, boolean requestFullScreen) {
        mModuleTitle.setText(module.getTitle());
        mModuleTitle.setVisibility(AppUtils.isNotBlank(module.getTitle())?View.VISIBLE:View.GONE);
        // See-all is shown only on non-tablet devices outside full-screen mode.
        if(requestFullScreen) {
            mModuleSeeAll.setVisibility(View.GONE);
        } else if(AppUtils.isTablet(itemView.getContext())){
            mModuleSeeAll.setVisibility(View.GONE);
        } else {
            mModuleSeeAll.setVisibility(View.VISIBLE);
        }

        // The module travels on the view's tag, and the click listener reads it back from the
        // clicked view.
        mModuleSeeAll.setTag(module);
        mModuleSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Module mod = (Module) v.getTag();
                seeAllListener.onModelSelected(mod);

            }
        });


        // The orientation depends only on whether the device is a tablet: tablets scroll sideways
        // and other devices scroll down.
        LinearLayoutManager llm = new LinearLayoutManager(rootLayout.getContext(),
                AppUtils.isTablet(rootLayout.getContext())?LinearLayoutManager.HORIZONTAL:LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);

        // Each bind makes a new adapter with the item type, and the tiles are handed over after
        // the adapter is attached.
        adapter = new TileRecyclerAdapter(callbacks,itemType);
        mRecyclerView.setAdapter(adapter);
        adapter.setTiles(module.getTiles().getTiles());
    }
}
