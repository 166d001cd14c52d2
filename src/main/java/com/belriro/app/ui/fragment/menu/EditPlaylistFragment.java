/*
 * Shows a playlist's tracks for editing: the user toggles tracks into a selection, deletes the
 * selection on the server and from the list, or drags a track to a new place. Tracks arrive page
 * by page as bus events from the playlists manager. onResume clears the list and asks for the
 * first page, the scroll listener asks for more, and each non-empty ItemsHolder page is appended.
 * A drag sends the moved track's neighbours' list orders to the server and shows a loading
 * indicator until a PlaylistOrderUpdatedEvent stores the new order and hides it.
 */
package com.belriro.app.ui.fragment.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.ItemsHolder;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.model.PlaylistOrderUpdatedEvent;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.adapter.EditPlaylistAdapter;
import com.belriro.app.ui.adapter.PlaylistTouchCallback;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import timber.log.Timber;

public class EditPlaylistFragment extends BusFragment implements EditPlaylistAdapter.ItemMoveListener {

  public static String PLAYLIST_ID_ARG = "PLAYLIST_ID";

  private RecyclerView recyclerView;

  private EditPlaylistAdapter adapter;

  private LinearLayoutManager linearLayoutManager;
  private GridLayoutManager gridLayoutManager;

  @Bind(R.id.fragment_editPlaylist_info)
  TextView infoEditContent;

  PlaylistsManager playlistService;

  private List<Content> tracks = new ArrayList<>();
  /**
   * Static, so every instance of this fragment shares one selection, and onCreateView clears it.
   * It is keyed by content id and keeps insertion order, so deletion walks the tracks in the order
   * they were selected.
   */
  private static LinkedHashMap<Long, Content> selectedTracks = new LinkedHashMap<>();


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_editplaylist, container, false);

    BelriRoApplication.getInstance().getAppComponent().inject(this);

    ButterKnife.bind(this, view);

    adapter = new EditPlaylistAdapter(this.getContext(), new SelectionToggler(), TileViewHolder.ItemType.ITEM_THUMBNAIL);

    gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie));

    recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);

    recyclerView.setLayoutManager(gridLayoutManager);

    recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));

    recyclerView.setAdapter(adapter);

    recyclerView.setItemAnimator(null);

    linearLayoutManager = new LinearLayoutManager(getContext());

    // This linear manager replaces the grid manager set above, so the list is laid out as a single
    // vertical column.
    recyclerView.setLayoutManager(linearLayoutManager);

    recyclerView.addOnScrollListener(new InfiniteScrollListener() {

      @Override
      protected void onEndReached() {
        // Asks for the next page. The flag is true only while no track has been loaded yet, which
        // matches the first-page request in onResume.
        playlistService.loadPlaylistTracks(argPlaylistId, tracks.size() == 0);
      }
    });

    PlaylistTouchCallback callback = new PlaylistTouchCallback(this.adapter);
    final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
    touchHelper.attachToRecyclerView(recyclerView);
    adapter.setItemTouchHelper(touchHelper);


    view.setClickable(true);


    selectedTracks.clear();

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // The playlist id is read from the arguments on each resume and then used by every later load,
    // delete and reorder request.
    argPlaylistId = getArguments().getLong(PLAYLIST_ID_ARG);

    // Clearing before the reload stops the first page from being appended after tracks that were
    // already loaded.
    tracks.clear();

    playlistService.loadPlaylistTracks(argPlaylistId, true);

    // Registered here and removed in onPause, so drag callbacks reach this fragment only while it
    // is resumed.
    adapter.addItemMoveListener(this);
  }


  @Subscribe
  public void onEvent(ItemsHolder container) {
    Timber.d("receive track event");
    // An empty page leaves both the list and the adapter untouched.
    if (!container.getItems().isEmpty()) {
      tracks.addAll(container.getItems());
      adapter.setItems(tracks);
      adapter.notifyDataSetChanged();
    }

  }


  @Subscribe
  public void onEvent(TimeRange posterTab) {
  }



  @OnClick(R.id.fragment_editplaylist_delete)
  public void deleteContentsFromPlaylist() {
    for (Content content : selectedTracks.values()) {
      Timber.e("delete playlist  + " + argPlaylistId + " " + content.getContentId());
      playlistService.removePlaylistContent(argPlaylistId, content.getContentId());
      tracks.remove(content);
      // The position is read before removal so that notifyItemRemoved reports where the item was.
      // If the adapter does not hold the item, indexOf returns -1.
      final int position = adapter.getItems().indexOf(content);
      adapter.getItems().remove(content);
      adapter.notifyItemRemoved(position);
    }
    adapter.notifyDataSetChanged();
    selectedTracks.clear();
    updateSelectionInfo();
    // After the deletions, the editor is closed through the activity's own back handling.
    this.getActivity().onBackPressed();
  }

  @OnClick(R.id.fragment_editPlaylist_back)
  public void backButtonClick() {

    // Removes this fragment in a transaction and then pops the back stack, returning to the
    // previous screen.
    FragmentManager fm = this.getActivity().getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.remove(this);
    ft.commit();
    fm.popBackStack();


  }

  @Override
  public void onPause() {
    adapter.removeItemMoveListener(this);
    super.onPause();
  }

  // Sends the list orders of the neighbours at the new position so the server can place the moved item between them
  @Override
  public void onItemMoved(Content currentContent, int newContentPosition) {

    if (newContentPosition != 0 || newContentPosition != tracks.size() - 1) {
      String currentIndex = "";
      String nextIndex = "";
      // Example: a move to position 0 sends an empty previous order and the order of tracks[1]. A
      // move to the last position sends the order of the track before it and an empty next order.
      // Any other position sends both neighbours' orders.
      if (newContentPosition == 0) {
        currentIndex = "";
        nextIndex = tracks.get(newContentPosition + 1).getListOrder();
      } else if (newContentPosition == tracks.size() - 1) {
        currentIndex = tracks.get(newContentPosition - 1).getListOrder();
        nextIndex = "";
      } else {
        currentIndex = tracks.get(newContentPosition - 1).getListOrder();
        nextIndex = tracks.get(newContentPosition + 1).getListOrder();
      }
      ((BaseActivity) getActivity()).showLoading();
      // The loading indicator stays up until the PlaylistOrderUpdatedEvent handler hides it.
      playlistService.reorderPlaylistContent(argPlaylistId, currentContent.getContentId(), currentIndex, nextIndex);
    }
  }

  @Subscribe
  public void onEvent(PlaylistOrderUpdatedEvent playlistEvent) {

    // The matching track's list order is updated locally so that later moves send the new value.
    // The loading indicator is hidden in both branches, which includes events about other
    // playlists and events with a blank order.
    if (playlistEvent != null && playlistEvent.getPlaylistId() == argPlaylistId && AppUtils.isNotBlank(playlistEvent.getListOrder())) {
      for (Content content : tracks) {
        if (content.getContentId() == playlistEvent.getContentId()) {
          content.setListOrder(playlistEvent.getListOrder());
          break;
        }
      }
      ((BaseActivity) getActivity()).hideLoading();
    } else {
      ((BaseActivity) getActivity()).hideLoading();
    }
  }

  private class SelectionToggler implements TrackActionListener {

    @Override
    public void onTrackAction(Content content) {
      // Toggles membership by content id. The count label and the whole list are then refreshed so
      // that every tile redraws its selection state.
      if (selectedTracks.containsKey(content.getContentId())) {
        selectedTracks.remove(content.getContentId());

      } else {
        selectedTracks.put(content.getContentId(), content);
      }
      updateSelectionInfo();
      adapter.notifyDataSetChanged();
    }
  }

  private void updateSelectionInfo() {
    // Zero and one selected use the singular string, and more than one uses the plural. For
    // example, 3 selected formats the plural string with "3".
    String selectedNumberSingular = String.format(getResources().getString(R.string.PP_label_ItemSelected),
      String.valueOf(selectedTracks.size()));
    String selectedNumberPlural = String.format(getResources().getString(R.string.PP_label_ItemSelecteds),
      String.valueOf(selectedTracks.size()));
    infoEditContent.setText(selectedTracks.size() > 1 ? selectedNumberPlural : selectedNumberSingular);
  }
}
