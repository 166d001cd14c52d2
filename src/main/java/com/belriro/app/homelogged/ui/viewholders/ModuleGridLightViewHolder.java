/*
 * Lays a module's tiles out in a GridLayout. The column count and the number of tiles shown depend
 * on device size, orientation, and whether any tile spans more than one cell. bindModule empties
 * the grid, finds the first tile wider or taller than one cell, and picks tilesPerRow and
 * firstRowCount from the device class. It then derives how many tiles to show, caps that count per
 * device, and asks GridTileAdapter for one view per item, adding them in order. The see-all link
 * hands the module to seeAllListener and is hidden in full-screen mode, or on tablets when the
 * count already covers every tile.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.adapter.GridTileAdapter;
import com.belriro.app.model.Module;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

public class ModuleGridLightViewHolder extends TileViewHolder {


    private GridTileAdapter adapter;


    @Bind(R.id.moduleGridLightGridView)
    GridLayout mGridView;

    @Bind(R.id.moduleGridLightTitle)
    TextView mModuleTitle;

    @Bind(R.id.moduleGridLightSeeAll)
    TextView mModuleSeeAll;

    private final SectionListener callbacks;
    private final ModelListener seeAllListener;
    private final GenericListener followListener;
    private RelativeLayout rootLayout;

    public ModuleGridLightViewHolder(GenericListener followListener,View view, SectionListener callbacks, ModelListener seeAllListener) {
        super(view);
        this.callbacks = callbacks;
        ButterKnife.bind(this, view);
        // The item's layout root must be a RelativeLayout, or this cast throws ClassCastException.
        rootLayout = (RelativeLayout) view;
        this.seeAllListener = seeAllListener;
        this.followListener = followListener;
    }

    @Override
    public void bindModule(ItemType itemType, Module module, boolean requestFullScreen) {
        mModuleTitle.setText(module.getTitle());
        mModuleTitle.setVisibility(AppUtils.isNotBlank(module.getTitle())?View.VISIBLE:View.GONE);
        mModuleSeeAll.setTag(module);
        mModuleSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Module mod = (Module) v.getTag();
                seeAllListener.onModelSelected(mod);

            }
        });

        // The holder can be rebound to another module, so the views from the previous bind must be
        // removed before new ones are added.
        mGridView.removeAllViews();

        // find whether a tile spans more than one cell, and at which position
        boolean hasLargeTiles = false;
        int largeTileIndex = -1;
        // The loop stops at the first tile whose width or height is above 1, leaving
        // largeTileIndex at that tile's position; if no such tile exists, it ends at size minus 1.
        // Width and height are parsed as integers, so a non-numeric value throws
        // NumberFormatException.
        for(Tile tile: module.getTiles().getTiles()){
            largeTileIndex++;
            if(Integer.parseInt(tile.getWidth())>1){
                hasLargeTiles=true;
                break;
            }
            if(Integer.parseInt(tile.getHeight())>1){
                hasLargeTiles=true;
                break;
            }
        }

        int tilesPerRow = 2;
        int firstRowCount = 2;
        // Large tablet in landscape: 4 columns. firstRowCount becomes 5 when the first large tile
        // sits at index 0 to 4, and 4 otherwise.
        if(AppUtils.isLargeTablet(rootLayout.getContext())&&AppUtils.isLandscape(rootLayout.getContext())) {
            int n=4;
            tilesPerRow=n;
            firstRowCount=hasLargeTiles?(largeTileIndex<5?5:4):n;
        }else if(AppUtils.isLargeTablet(rootLayout.getContext())||(AppUtils.isTablet(rootLayout.getContext())&&AppUtils.isLandscape(rootLayout.getContext()))) {
            int n=3;
            tilesPerRow=n;
            firstRowCount=hasLargeTiles?3:n;
        }else if(AppUtils.isTablet(rootLayout.getContext())&&!AppUtils.isLandscape(rootLayout.getContext())) {
            int n=2;
            tilesPerRow=n;
            if(hasLargeTiles && largeTileIndex == 0) {
                firstRowCount = 1;
            } else {
                firstRowCount = 2;
            }
        } else {
            // On all remaining devices, any large tile, wherever it sits, drops the first count to
            // 1.
            if(hasLargeTiles){
                firstRowCount = 1;
            }else{
                firstRowCount = 2;
            }

            tilesPerRow=2;
        }


        mGridView.setColumnCount(tilesPerRow);

        // The remaining tiles are rounded down to whole rows and added to firstRowCount. For
        // example, 9 tiles with firstRowCount 2 and 2 per row give 2 + (7/2)*2 = 8. Integer
        // division truncates toward zero, so 1 tile with firstRowCount 2 gives 2, which is more
        // than the tile count.
        int rowCount = firstRowCount + ((module.getTiles().getTiles().size()-firstRowCount)/tilesPerRow) * tilesPerRow;
        //view all layout logic
        if(rowCount > 4) {
            if(!AppUtils.isTablet(rootLayout.getContext())) {
                if (hasLargeTiles) {
                    rowCount = 3;
                } else {
                    rowCount = 4;
                }
            } else if(AppUtils.isLargeTablet(rootLayout.getContext())) {
                if(AppUtils.isLandscape(rootLayout.getContext())) {
                    if(hasLargeTiles) {
                        rowCount = 5;
                    } else {
                        rowCount = 8;
                    }
                } else {
                    if(hasLargeTiles) {
                        rowCount = 3;
                    } else {
                        rowCount = 6;
                    }
                }
            } else {
                if(AppUtils.isLandscape(rootLayout.getContext())) {
                    if(hasLargeTiles) {
                        rowCount = 3;
                    } else {
                        rowCount = 6;
                    }
                } else {
                    if(hasLargeTiles) {
                        rowCount = 3;
                    } else {
                        rowCount = 4;
                    }
                }
            }
        }

        if(requestFullScreen){
            // Full-screen mode asks for every tile and overrides the cap above.
            rowCount = module.getTiles().getTiles().size();
        }


        // The adapter receives both the count and the column number; how many views it yields
        // comes from its getCount.
        adapter = new GridTileAdapter(followListener,rootLayout.getContext(),module.getTiles().getTiles(),callbacks,rowCount,tilesPerRow);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, mGridView);
            mGridView.addView(item);
        }
        mGridView.refreshDrawableState();

        if(requestFullScreen) {
            mModuleSeeAll.setVisibility(View.GONE);
        } else if(AppUtils.isTablet(itemView.getContext()) && rowCount >= module.getTiles().getTiles().size()) {
            mModuleSeeAll.setVisibility(View.GONE);
        } else {
            mModuleSeeAll.setVisibility(View.VISIBLE);
        }
    }
}
