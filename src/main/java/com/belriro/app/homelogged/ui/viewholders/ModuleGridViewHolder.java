/*
 * Builds a module's tile grid with the same steps as ModuleGridLightViewHolder, but uses
 * StyledGridTileAdapter and has a one-column fallback. Devices that match none of the tablet
 * branches keep tilesPerRow and firstRowCount at 1, and their count is then forced to 3 unless
 * full-screen mode asks for every tile. On tablets, the column count, the derived count, the
 * per-device cap and the see-all rule match the light variant.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.adapter.StyledGridTileAdapter;
import com.belriro.app.model.Module;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

@SuppressWarnings("ALL")
public class ModuleGridViewHolder extends TileViewHolder {


    private StyledGridTileAdapter adapter;


    @Bind(R.id.moduleGridGridView)
    GridLayout mGridView;

    @Bind(R.id.moduleGridTitle)
    TextView mModuleTitle;

    @Bind(R.id.moduleGridSeeAll)
    TextView mModuleSeeAll;

    private final SectionListener callbacks;
    private final ModelListener seeAllListener;
    private RelativeLayout rootLayout;
    private GenericListener followListener;

    public ModuleGridViewHolder(GenericListener followListener, View view, SectionListener callbacks, ModelListener seeAllListener) {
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

        // A rebound holder would otherwise keep the previous module's views in front of the new
        // ones.
        mGridView.removeAllViews();

        // find whether a tile spans more than one cell, and at which position
        boolean hasLargeTiles = false;
        int largeTileIndex = -1;
        // largeTileIndex ends at the first tile wider or taller than one cell, or at size minus 1
        // when there is no such tile. A non-numeric width or height throws NumberFormatException.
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

        // These defaults of 1 remain for any device that matches none of the three branches below,
        // giving a single column.
        int tilesPerRow=1;
        int firstRowCount=1;
        if(AppUtils.isLargeTablet(rootLayout.getContext())&&AppUtils.isLandscape(rootLayout.getContext())) {
            int n=4;
            tilesPerRow=n;
            // With 4 columns, a large tile at index 0 to 4 raises the first count to 5; a large
            // tile further on gives 4.
            firstRowCount=hasLargeTiles?(largeTileIndex<5?5:4):n;
        }else if(AppUtils.isLargeTablet(rootLayout.getContext())||(AppUtils.isTablet(rootLayout.getContext())&&AppUtils.isLandscape(rootLayout.getContext()))) {
            int n=3;
            tilesPerRow=n;
            firstRowCount=hasLargeTiles?3:n;
        }else if(AppUtils.isTablet(rootLayout.getContext())&&!AppUtils.isLandscape(rootLayout.getContext())) {
            int n=2;
            tilesPerRow=n;
            // A first count of 1 is used only when the first tile itself spans more than one cell.
            if(hasLargeTiles && largeTileIndex == 0) {
                firstRowCount = 1;
            } else {
                firstRowCount = 2;
            }
        }



        mGridView.setColumnCount(tilesPerRow);

        // For example, 11 tiles on a large landscape tablet with a large tile at index 2 give 5 +
        // (6/4)*4 = 9, which the cap below turns into 5.
        int rowCount = firstRowCount + ((module.getTiles().getTiles().size()-firstRowCount)/tilesPerRow) * tilesPerRow;
        // A single column ignores the derived count and shows 3 tiles; since 3 is not above 4, the
        // cap below leaves it unchanged.
        if(tilesPerRow==1) {
            rowCount = 3;
        }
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

        // Full-screen mode overrides both the single-column value and the cap with the total tile
        // count.
        if(requestFullScreen){
            rowCount = module.getTiles().getTiles().size();
        }


        // The styled adapter receives the final count and the column number, and one view per
        // adapter item is added to the grid in order.
        adapter = new StyledGridTileAdapter(followListener,rootLayout.getContext(),module.getTiles().getTiles(),callbacks,rowCount,tilesPerRow);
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
