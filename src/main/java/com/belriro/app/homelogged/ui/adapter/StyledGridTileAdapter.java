/*
 * Supplies GridLayout tile views like a plain grid adapter, but each holder class picks its own
 * layout resource. The pick is made from maxSpan, the tile's unclamped width and whether AppUtils
 * reports a tablet. Every getView call inflates a new view, binds the tile and sets spans, with
 * the column span capped at maxSpan. Only the first maxCount tiles are exposed. Observer calls are
 * ignored and every item reports itself disabled, as in the light grid adapter.
 */
package com.belriro.app.homelogged.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.viewholders.grid.GridCollectionViewHolder;
import com.belriro.app.homelogged.ui.viewholders.grid.GridContentViewHolder;
import com.belriro.app.homelogged.ui.viewholders.grid.GridDefaultViewHolder;
import com.belriro.app.homelogged.ui.viewholders.grid.GridLiveViewHolder;
import com.belriro.app.homelogged.ui.viewholders.grid.PeopleViewHolder;
import com.belriro.app.homelogged.ui.viewholders.grid.PlaylistViewHolder2;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StyledGridTileAdapter extends BaseAdapter {

    private Context context;
    private final SectionListener listener;
    /**
     * Not final, unlike listener. Only the playlist holder receives it.
     */
    private GenericListener followListener;

    //store our tiles here for adapter
    private List<Tile> tiles = new ArrayList<>();
    /**
     * The constructor always replaces both defaults of 1. maxCount caps the item count, and
     * maxSpan caps the column span and is also passed to the layout choosers.
     */
    private int maxCount = 1, maxSpan = 1;

    public StyledGridTileAdapter(GenericListener followListener,
                                 Context context, List<Tile> tiles,
                                 SectionListener listener,
                                 int maxCount, int maxSpan) {
        this.context = context;
        // The list is kept by reference, so later changes by the caller show in getCount and
        // getView, but no observer is told about them.
        this.tiles = tiles;
        this.listener = listener;
        this.maxCount = maxCount;
        this.maxSpan = maxSpan;
        this.followListener = followListener;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // For example, 8 tiles with maxCount 5 expose only the first 5.
        if(tiles.size() > maxCount) {
            return maxCount;
        }
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tiles.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //retrieve tile width, tile height
        int spanWidth = Integer.parseInt(tiles.get(position).getWidth());
        int spanHeight = Integer.parseInt(tiles.get(position).getHeight());

        //how many times the item spans; layouts are still chosen from the unclamped width
        int columnSpan = spanWidth;
        // For example, width 3 with maxSpan 2 gives columnSpan 2, while the layout choosers still
        // receive 3 and 2.
        if (columnSpan > maxSpan) {
            columnSpan = maxSpan;
        }

        RecyclerView.ViewHolder viewHolder;
        switch (getItemViewType(position)) {
            // v and params are declared in this unbraced case and reused by every later case,
            // because Java scopes them to the whole switch block. Wrapping this case in braces
            // would stop the later cases from compiling.
            case 1:
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        GridContentViewHolder.chooseLayout(maxSpan, spanWidth, AppUtils.isTablet(context)), parent, false);

                // The chooser is called a second time with the same arguments, so the holder
                // receives the id of the layout that was just inflated. isTablet uses the
                // constructor context, while inflation uses the parent's.
                viewHolder = new GridContentViewHolder(v,
                        listener, false, GridContentViewHolder.chooseLayout(maxSpan, spanWidth, AppUtils.isTablet(context)));

                //binding content
                ((GridContentViewHolder)viewHolder).bindGridContent(tiles.get(position));

                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;

            case 2:
                //inflating the view
                v = LayoutInflater.from(parent.getContext()).inflate(
                        PlaylistViewHolder2.pickLayout(maxSpan, spanWidth, AppUtils.isTablet(context)), parent, false);

                viewHolder = new PlaylistViewHolder2(v,
                        listener, false, PlaylistViewHolder2.pickLayout(maxSpan, spanWidth, AppUtils.isTablet(context)), followListener);

                //binding content
                ((PlaylistViewHolder2)viewHolder).bind(tiles.get(position));

                //setting spans
                params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;

            case 3:
                //inflating the view
                v = LayoutInflater.from(parent.getContext()).inflate(
                        PeopleViewHolder.pickLayout(maxSpan, spanWidth, AppUtils.isTablet(context)), parent, false);

                viewHolder = new PeopleViewHolder(v,
                        listener, false, PeopleViewHolder.pickLayout(maxSpan, spanWidth, AppUtils.isTablet(context)));

                //binding content
                ((PeopleViewHolder)viewHolder).bind(tiles.get(position));

                //setting spans
                params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                // Only people tiles store their holder as the view's tag, so code that holds that
                // view can get the holder back through getTag().
                viewHolder.itemView.setTag(viewHolder);
                return viewHolder.itemView;

            case 4:
                //inflating the view
                v = LayoutInflater.from(parent.getContext()).inflate(
                        GridCollectionViewHolder.chooseLayout(maxSpan, spanWidth, AppUtils.isTablet(context)), parent, false);

                viewHolder = new GridCollectionViewHolder(v, listener, false,
                        GridCollectionViewHolder.chooseLayout(maxSpan, spanWidth, AppUtils.isTablet(context)));

                //binding content
                ((GridCollectionViewHolder)viewHolder).bindCollection(tiles.get(position));

                //setting spans
                params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                // Layout param margins are in raw pixels, so these 4-pixel gaps around collection
                // tiles are not scaled for screen density.
                params.bottomMargin = 4;
                params.topMargin = 4;
                params.rightMargin = 4;
                params.leftMargin = 4;
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;

            case 5:
                //inflating the view
                v = LayoutInflater.from(parent.getContext()).inflate(
                        GridLiveViewHolder.chooseLayout(maxSpan, spanWidth, AppUtils.isTablet(context)), parent, false);

                viewHolder = new GridLiveViewHolder(v, listener, false,
                        GridLiveViewHolder.chooseLayout(maxSpan, spanWidth, AppUtils.isTablet(context)));

                //binding content
                ((GridLiveViewHolder)viewHolder).bindGridLive(tiles.get(position));

                //setting spans
                params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;

            // Type 0 and unknown codes use one fixed default layout and call no chooser, and their
            // holder gets no layout id.
            default:
                //inflating the view
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_default, parent, false);
                viewHolder = new GridDefaultViewHolder(v, listener, false);
                //binding content
                ((GridDefaultViewHolder)viewHolder).bindGridDefault(tiles.get(position));
                //setting spans
                params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The raw type code drives the switch in getView.
        return tiles.get(position).getTileType();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are no tiles.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every item reports itself disabled, so the host treats none as selectable or clickable
        // through the adapter.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
