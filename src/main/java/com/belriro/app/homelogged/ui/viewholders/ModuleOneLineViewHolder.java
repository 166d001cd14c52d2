/*
 * Renders one module row: a title, a "see all" label and a nested RecyclerView whose tiles come
 * from an OneLineTileAdapter. The constructor binds the three views through ButterKnife and stores
 * the listeners. bindModule runs on every bind and rebuilds the layout manager and adapter each
 * time. Tablets lay the tiles out horizontally and show every tile. Phones stack the tiles
 * vertically, and a collapsed module shows at most three tiles plus a "see all" label that hands
 * the module to the module listener.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.adapter.OneLineTileAdapter;
import com.belriro.app.model.Module;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;

public class ModuleOneLineViewHolder extends TileViewHolder {

    private final SectionListener itemListener;
    @Bind(R.id.moduleOneLineRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.moduleOneLineTitle)
    TextView mModuleTitle;
    @Bind(R.id.moduleOneLineSeeAll)
    TextView mModuleSeeAll;

    private View rootView;
    private final ModelListener moduleListener;

    private OneLineTileAdapter adapter;

    private GenericListener followListener;

    public ModuleOneLineViewHolder(GenericListener followListener, View itemView, SectionListener itemListener, ModelListener moduleListener) {
        super(itemView);
        this.itemListener = itemListener;
        ButterKnife.bind(this, itemView);
        this.rootView = itemView;
        this.moduleListener = moduleListener;
        this.followListener = followListener;
    }

    /**
     * On tablets "see all" is hidden whatever isExpanded is. module.getTiles() is dereferenced
     * without a null check, so a module without tiles throws here.
     */
    public void bindModule(ItemType type, Module module, boolean isExpanded) {
        mModuleTitle.setText(module.getTitle());

        mModuleTitle.setVisibility(AppUtils.isNotBlank(module.getTitle()) ? View.VISIBLE : View.GONE);

        if (isExpanded)
        {
            mModuleSeeAll.setVisibility(View.GONE);
        }
        else
        {
            if (AppUtils.isTablet(itemView.getContext())) {
                mModuleSeeAll.setVisibility(View.GONE);
            }else {
                mModuleSeeAll.setVisibility(View.VISIBLE);
            }
        }

        // The module rides in the view's tag, so the click handler reads the module bound last.
        // Each rebind overwrites both the tag and the listener.
        mModuleSeeAll.setTag(module);
        mModuleSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Module moduleItem = (Module)v.getTag();
                moduleListener.onModelSelected(moduleItem);

            }
        });

        // The manager below refuses vertical scrolling and nested scrolling is switched off, so
        // the inner list does not scroll vertically on its own.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(rootView.getContext(),
                AppUtils.isTablet(rootView.getContext()) ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                false);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setNestedScrollingEnabled(false);

        // A new adapter is created on each bind rather than reused, so no tiles from a previous
        // module linger.
        adapter = new OneLineTileAdapter(followListener, itemListener, type);
        mRecyclerView.setAdapter(adapter);

        if (AppUtils.isTablet(itemView.getContext()) || isExpanded)
        {
            adapter.setTiles(module.getTiles().getTiles());
        }else {
            // collapsed phone layout shows at most three tiles
            ArrayList<Tile> tiles = new ArrayList<>();
            // Worked example: 5 tiles gives tilesSize 3, 2 tiles gives 2, and an empty list gives
            // 0, which leaves the adapter empty.
            int tilesSize = module.getTiles().getTiles().size() >= 3 ? 3 : module.getTiles().getTiles().size();

            for (int i = 0; i < tilesSize; i++) {
                tiles.add(module.getTiles().getTiles().get(i));
            }

            adapter.setTiles(tiles);
        }

    }

    /**
     * Overrides only canScrollVertically, so horizontal scrolling on tablets still works.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        public CustomLinearLayoutManager(Context context,int dir, boolean revers)
        {
            super(context, dir, revers);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
