/*
 * Shows search results as titled sections of a sectioned RecyclerView, with each NamedList
 * becoming a header followed by a capped number of rows. The class of a section's items decides
 * the cap in getItemCount, the view type in getItemViewType (Content 1, Playlist 2, People 3), the
 * holder built in onCreateViewHolder and the bind call in onBindViewHolder, so those four methods
 * must stay in step. A header's See all button opens a fragment with the whole section list and
 * the query from setQuery, pushed onto the hosting ContentActivity's back stack.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.model.NamedList;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.ContentActivity;
import com.belriro.app.ui.fragment.seeall.SeeAllContentFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllPeopleFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllPlaylistFragment;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.ItemViewHolder;
import com.belriro.app.ui.viewholder.SearchArtistsViewHolder;
import com.belriro.app.ui.viewholder.SearchPlaylistViewHolder;
import com.belriro.app.ui.viewholder.SearchThumbnailTextViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class SearchAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * These listeners are handed to the row holders as they are created; this adapter never calls
     * them itself.
     */
    protected final TrackActionListener contentClickListener;
    protected final PlaylistListener playlistClickListener;
    protected final ItemActionListener artistClickListener;
    private final GenericListener playlistEventListener;
    /**
     * Null until setSections is called, and while null getSectionCount reports no sections.
     */
    private List<NamedList> sections;
    private ItemViewHolder.ItemType itemType;
    private String query;

    class ViewHolderHeader extends RecyclerView.ViewHolder {

        @Bind(R.id.search_adapter_section_title) TextView mSectionTitleTextView;
        @Bind(R.id.search_adapter_button_see_all) Button mButtonSeeAll;

        public ViewHolderHeader(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public SearchAdapter(GenericListener playlistEventListener, Context context, TrackActionListener contentClickListener, PlaylistListener playlistClickListener,
                         ItemActionListener artistClickListener, ItemViewHolder.ItemType itemType) {
        super();
        this.context = context;
        this.contentClickListener = contentClickListener;
        this.playlistClickListener = playlistClickListener;
        this.artistClickListener = artistClickListener;
        this.itemType = itemType;
        this.playlistEventListener = playlistEventListener;
    }

    public void setSections(List<NamedList> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * Stores the query without redrawing; it is read only when a See all button is pressed, so it
     * must be set before that.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getItemCount(int section) {

        // An empty section still counts as one row, so its header keeps a placeholder slot under
        // it.
        int itemsCount = sections.get(section).getItems().size() == 0 ? 1 : sections.get(section).getItems().size();
        // The playlist cap is the fallback when the section is empty or its first item is of
        // another class.
        int maxItemsCount = context.getResources().getInteger(R.integer.max_search_number_play_list);

        if (!sections.get(section).getItems().isEmpty()) {
            // Only the first item decides the cap, so a section is expected to hold a single item
            // class.
            if (sections.get(section).getItems().get(0) instanceof People) {
                maxItemsCount = context.getResources().getInteger(R.integer.max_search_number_artist);
            } else if (sections.get(section).getItems().get(0) instanceof Content) {
                maxItemsCount = context.getResources().getInteger(R.integer.max_search_number_content);
            } else if (sections.get(section).getItems().get(0) instanceof Playlist) {
                maxItemsCount = context.getResources().getInteger(R.integer.max_search_number_play_list);
            }
        }

        // For example, 7 artists under an artist cap of 3 give min(7, 3) = 3 rows, while an empty
        // section gives min(1, cap) = 1.
        return Math.min(itemsCount, maxItemsCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int type) {
        switch (type) {
            // This is the header type: onBindHeaderViewHolder casts every header holder to
            // ViewHolderHeader, so this case must build one.
            case -2:
                View headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_header_search, view, false);
                return new ViewHolderHeader(headerView);
            case 1:
                View textTrackView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_search_content, view, false);
                return new SearchThumbnailTextViewHolder(textTrackView, contentClickListener, false);
            case 2:
                View playlistView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_search_playlist, view, false);
                return new SearchPlaylistViewHolder(playlistEventListener, playlistView, playlistClickListener);
            case 3:
                View artistView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_search_artists, view, false);
                return new SearchArtistsViewHolder(artistView, artistClickListener);
            // Any other type gets a playlist row hidden with GONE, and onBindViewHolder binds
            // nothing into it.
            default:
                View defaultView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_search_playlist, view, false);
                defaultView.setVisibility(View.GONE);
                return new SearchPlaylistViewHolder(playlistEventListener, defaultView, playlistClickListener);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int index) {
        ViewHolderHeader header = (ViewHolderHeader) holder;
        header.mSectionTitleTextView.setText(sections.get(index).getName());

        // See all appears only when the section holds more items than it shows, for example 5
        // items under a cap of 3. An empty section counts one row, so 0 > 1 is false and the
        // button stays hidden.
        if (sections.get(index).getItems() == null || sections.get(index).getItems().size() > getItemCount(index)) {
            header.mButtonSeeAll.setVisibility(View.VISIBLE);
            // The section travels in the button's tag, so a click reads the section most recently
            // bound to this recycled header.
            header.mButtonSeeAll.setTag(sections.get(index));
            header.mButtonSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NamedList section = (NamedList) view.getTag();
                    Resources res = view.getContext().getResources();
                    Fragment fragment = null;
                    // The first item's class picks the fragment, list key, page title and
                    // analytics screen; for any other class the fragment stays null and the click
                    // does nothing.
                    if (section.getItems().get(0) instanceof People) {
                        People people = (People) section.getItems().get(0);
                        // An artist without p13ns data ends the click here, and no fragment opens.
                        if (people.getP13ns() == null) {
                            return;
                        }
                        // Artist
                        fragment = new SeeAllPeopleFragment();
                        Bundle extras = new Bundle();
                        // The items are copied into a typed ArrayList so the Bundle receives a
                        // Serializable list of People.
                        List<People> items = new ArrayList<>();

                        for (Serializable item : section.getItems()) {
                            items.add((People) item);
                        }
                        extras.putString("extras.query", query);
                        extras.putSerializable("extras.people.list", (Serializable) items);
                        // The page title is the SE_head_ResultsFor format string filled in with
                        // the artist label.
                        extras.putString("extras.page.title.id", String.format(res.getString(R.string.SE_head_ResultsFor), res.getString(R.string.SE_label_Artist)));
                        fragment.setArguments(extras);
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_SEE_ALL_ARTIST);
                    } else if (section.getItems().get(0) instanceof Content) {
                        // Content
                        fragment = new SeeAllContentFragment();
                        Bundle extras = new Bundle();
                        List<Content> items = new ArrayList<>();
                        for (Serializable item : section.getItems()) {
                            items.add((Content) item);
                        }
                        extras.putString("extras.query", query);
                        extras.putSerializable("extras.content.list", (Serializable) items);
                        extras.putString("extras.page.title.id", String.format(res.getString(R.string.SE_head_ResultsFor), res.getString(R.string.SE_label_Content)));
                        fragment.setArguments(extras);
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_SEE_ALL_CONTENT);
                    } else if (section.getItems().get(0) instanceof Playlist) {
                        // Playlist
                        fragment = new SeeAllPlaylistFragment();
                        Bundle extras = new Bundle();
                        List<Playlist> items = new ArrayList<>();
                        for (Serializable item : section.getItems()) {
                            items.add((Playlist) item);
                        }
                        extras.putString("extras.query", query);
                        extras.putSerializable("extras.play.list", (Serializable) items);
                        extras.putString("extras.page.title.id", String.format(res.getString(R.string.SE_head_ResultsFor), res.getString(R.string.SE_label_Playlist)));
                        fragment.setArguments(extras);
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_SEE_ALL_PLAYLIST);
                    }

                    if (fragment != null) {
                        // Move to See All Fragment
                        FragmentTransaction transaction = ((ContentActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        transaction.add(R.id.container_root, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            });
        } else {
            header.mButtonSeeAll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {

        // An empty section shows only its placeholder row, which receives no data.
        if (!sections.get(section).getItems().isEmpty()) {
            // relativePosition stays below the capped getItemCount, so it falls within the list.
            Object item = sections.get(section).getItems().get(relativePosition);
            // The case numbers match those returned by getItemViewType, which is what makes each
            // cast below valid.
            switch (holder.getItemViewType()) {

                case 1: // Text + Track
                    SearchThumbnailTextViewHolder textViewHolder = (SearchThumbnailTextViewHolder) holder;
                    textViewHolder.bindTrack(itemType, (Content) item, false);
                    break;

                case 2: // Playlist
                    SearchPlaylistViewHolder playlistViewHolder = (SearchPlaylistViewHolder) holder;
                    playlistViewHolder.bindPlaylist(itemType, (Playlist) item);
                    break;

                case 3: // Artist
                    SearchArtistsViewHolder searchArtistsViewHolder = (SearchArtistsViewHolder) holder;
                    searchArtistsViewHolder.bind((People) item, itemType);
                    break;

                default:
                    Timber.e("unkonown type search onBindViewHolder");
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {

        // An empty section uses the base class's type, and onCreateViewHolder's default case turns
        // any type other than -2, 1, 2 or 3 into a hidden row.
        if (sections.get(section).getItems().isEmpty()) {
            return super.getItemViewType(section, relativePosition, absolutePosition);
        }

        Object item = sections.get(section).getItems().get(relativePosition);

        if (item instanceof Content) {
            return 1;
        } else if (item instanceof Playlist) {
            return 2;
        } else if (item instanceof People) {
            return 3;
        } else {
            Timber.e("unkonown type search getItemViewType");
            return super.getItemViewType(section, relativePosition, absolutePosition);
        }
    }
}
