/*
 * Feeds a RecyclerView with home-feed modules and can put one header row first that shows a
 * highlight query. getItemViewType turns each module into a number, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder binds the module. While binding, it also
 * records which tile indices in each module hold people or content. updateArtist and
 * updateTrackDetail later walk those recorded indices to patch tile data in place and refresh only
 * the rows that changed. When the header is on, every adapter position is one more than its list
 * index, so each method converts between the two in the same way.
 */
package com.belriro.app.homelogged.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.model.Module;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.homelogged.ui.viewholders.ModuleCarouselViewHolder;
import com.belriro.app.homelogged.ui.viewholders.ModuleDefaultViewHolder;
import com.belriro.app.homelogged.ui.viewholders.ModuleGridLightViewHolder;
import com.belriro.app.homelogged.ui.viewholders.ModuleGridViewHolder;
import com.belriro.app.homelogged.ui.viewholders.ModuleOneLineViewHolder;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final SectionListener listener;
    protected final ModelListener itemListener;
    /**
     * Handed to the grid, one-line and grid-light holders. The carousel and default holders do not
     * receive it.
     */
    private final GenericListener actionListener;
    private FragmentManager fragmentManager;
    /**
     * Only modules of view type 0 are bound with this type. Every other module type is bound with
     * ItemType.ITEM_HIGHLIGHT.
     */
    private ItemType highlightType;
    protected List<Module> items = new ArrayList<>();

    /**
     * The key is an index into items, not an adapter position. Each value lists the tile indices
     * whose tile reported isPeople() when that module was last bound. A module only gets an entry
     * once it has been bound with a non-empty tile list.
     */
    private HashMap<Integer, List<Integer>> artistPositions = new HashMap<>();
    /**
     * Same keys as artistPositions, but the values are the indices of tiles that reported
     * isContent() and not isPeople().
     */
    private HashMap<Integer, List<Integer>> trackPositions = new HashMap<>();

    /**
     * The text shown in the header row. It is reset to empty whenever the header is turned off.
     */
    private String highlightQuery = "";
    /**
     * When true, adapter position 0 is the header and module i sits at position i + 1.
     */
    private boolean highlightActive = false;


    public HomeFeedAdapter(GenericListener actionListener,
                           FragmentManager fragmentManager,
                           ItemType highlightType,
                           SectionListener listener, ModelListener itemListener) {

        this.listener = listener;
        this.fragmentManager = fragmentManager;
        this.highlightType = highlightType;
        this.itemListener = itemListener;
        this.actionListener = actionListener;
    }

    /**
     * A blank query turns the header off through clearHighlight. Any other text shows it.
     * Either way every module position shifts by one, so the whole list is refreshed.
     */
    public void setHighlight(String text) {
        if(CommonUtils.isBlank(text)) {
            clearHighlight();
        } else {
            highlightQuery = text;
            highlightActive = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns to the no-header state. A full refresh is needed because row 0 disappears and every
     * later row moves.
     */
    public void clearHighlight() {
        highlightActive = false;
        highlightQuery = "";
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference as is, without copying it. Recorded artist and track
     * positions belong to the old list, so they are dropped here and rebuilt as rows are bound again.
     */
    public void setItems(List<Module> items) {
        this.items = items;

        artistPositions.clear();
        trackPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the people's data into every recorded people tile with the same id. It uses the
     * indices saved by onBindViewHolder instead of scanning each module. Keys and tile indices
     * that no longer fit the current sizes are skipped by the bounds checks. Each changed module
     * is refreshed only once. With the header on, it is refreshed at pos + 1, e.g. module 2
     * becomes row 3.
     */
    public void updateArtist(People people) {
        for (int pos : artistPositions.keySet()) {
            if (pos < items.size()) {
                Module module = items.get(pos);
                boolean hasChanged = false;
                for (int tilePos : artistPositions.get(pos)) {
                    if (tilePos < module.getTiles().getTiles().size()) {
                        // The first entry of getPeopleList is used. Only tiles that
                        // reported isPeople() were recorded for this map.
                        People tilePeople = module.getTiles().getTiles().get(tilePos).getPeopleList().get(0);
                        if (tilePeople.getPeopleId() == people.getPeopleId()) {
                            tilePeople.copyP13nFrom(people);
                            hasChanged = true;
                        }
                    }
                }
                if (hasChanged) {
                    notifyItemChanged(highlightActive ? pos + 1 : pos);
                }
            }
        }
    }

    /**
     * Does the same walk as updateArtist, but over the recorded content tiles. The first Content
     * of each tile whose id equals contentId gets trackingId. Each changed module is refreshed
     * once, with the header offset applied.
     */
    public void updateTrackDetail(long contentId, Long trackingId) {
        for (int pos : trackPositions.keySet()) {
            if (pos < items.size()) {
                Module module = items.get(pos);
                boolean hasChanged = false;
                for (int tilePos : trackPositions.get(pos)) {
                    if (tilePos < module.getTiles().getTiles().size()) {
                        Content tileTrack = module.getTiles().getTiles().get(tilePos).getContents().get(0);
                        if (tileTrack.getContentId() == contentId) {
                            tileTrack.setTrackingId(trackingId);
                            hasChanged = true;
                        }
                    }
                }
                if (hasChanged) {
                    notifyItemChanged(highlightActive ? pos + 1 : pos);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row, e.g. three modules with the header on give four rows.
        return highlightActive ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (highlightActive && position == 0) {
            type = -1;
        } else {
            Module module = items.get(highlightActive ? position - 1 : position);
            type = module.isCarousel() ? 1 : module.isSingleLine() ? 3 : module.isTwoLine() ? 4 : module.isGrid() ? 2 : module.isGridLight() ? 5 : 0;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 4 has no case of its own and falls through to default, so two-line modules get a
        // ModuleDefaultViewHolder. The bind switch depends on this when it casts type 4 to that
        // class.
        switch (viewType) {
            case -1:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.module_header_item, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case 1:
                View carrouselView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_carrousel, parent, false);
                // The carousel holder is the only one given the FragmentManager, alongside the
                // SectionListener.
                viewHolder = new ModuleCarouselViewHolder(fragmentManager, carrouselView, listener);
                break;
            case 2:
                View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_grid, parent, false);
                viewHolder = new ModuleGridViewHolder(actionListener, gridView, listener, itemListener);
                break;
            case 3:
                View tracksForYouView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_one_line, parent, false);
                viewHolder = new ModuleOneLineViewHolder(actionListener, tracksForYouView, listener, itemListener);
                break;
            case 5:
                View gridLightView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_grid_light, parent, false);
                viewHolder = new ModuleGridLightViewHolder(actionListener, gridLightView, listener, itemListener);
                break;
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_default, parent, false);
                viewHolder = new ModuleDefaultViewHolder(defaultView, listener, itemListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row only shows the query text, and no module data is read for it.
        if (highlightActive && position == 0) {
            ((HeaderViewHolder)holder).headerText.setText(this.highlightQuery);
        } else {
            // Turns the adapter position into a list index, e.g. with the header on, position 2 is
            // items.get(1).
            int realPos = highlightActive ? position - 1 : position;
            Module module = items.get(realPos);

            List<Integer> artistTilePositions = new ArrayList();
            List<Integer> trackTilePositions = new ArrayList();

            // A module without tiles is neither recorded nor bound. Its holder keeps whatever it
            // showed before, and any earlier map entry for realPos is left as it was.
            if(module.getTiles() != null
                    && module.getTiles().getTiles() != null
                    && !module.getTiles().getTiles().isEmpty()) {

                // Tiles that are neither people nor content are not recorded, so later updates
                // never touch them. indexOf gives the first tile equal to this one.
                for (Tile tile : module.getTiles().getTiles()) {
                    if (tile.isPeople()) {
                        artistTilePositions.add(module.getTiles().getTiles().indexOf(tile));
                    } else if (tile.isContent()) {
                        trackTilePositions.add(module.getTiles().getTiles().indexOf(tile));
                    }
                }

                // only save position with artists/tracks in our map
                artistPositions.put(realPos, artistTilePositions);
                trackPositions.put(realPos, trackTilePositions);

                // The last argument is true only for the final module in items, e.g. realPos 4 of
                // five modules.
                switch (holder.getItemViewType()) {
                    case 0:
                        ((ModuleDefaultViewHolder) holder).bindModule(highlightType, module, realPos == items.size() - 1);
                        break;
                    case 1:
                        ((ModuleCarouselViewHolder) holder).bindModule(ItemType.ITEM_HIGHLIGHT, module, realPos == items.size() - 1);
                        break;
                    case 2:
                        ((ModuleGridViewHolder) holder).bindModule(ItemType.ITEM_HIGHLIGHT, module, realPos == items.size() - 1);
                        break;
                    case 3:
                        ((ModuleOneLineViewHolder) holder).bindModule(ItemType.ITEM_HIGHLIGHT, module, realPos == items.size() - 1);
                        break;
                    case 4:
                        ((ModuleDefaultViewHolder) holder).bindModule(ItemType.ITEM_HIGHLIGHT, module, realPos == items.size() - 1);
                        break;
                    case 5:
                        ((ModuleGridLightViewHolder) holder).bindModule(ItemType.ITEM_HIGHLIGHT, module, realPos == items.size() - 1);
                }
            }
        }
    }


    /**
     * Holds the header row's text view. It is created only for view type -1 and bound only at
     * position 0 while highlightActive is set.
     */
    private class HeaderViewHolder extends TileViewHolder{

        View rootView;
        TextView headerText;

        public HeaderViewHolder(View root){
            super(root);
            rootView = root;
            headerText = (TextView) root.findViewById(R.id.module_adapter_header_text);
        }
    }

}
