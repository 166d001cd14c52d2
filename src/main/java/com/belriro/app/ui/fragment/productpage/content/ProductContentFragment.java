/*
 * Shows a track list for one content item, taken from several sources. It can show the content
 * passed in its arguments, the activity's playlist when opened from the mini player, or pages that
 * arrive as ShowListFlagged events after loadMore() asks ContentsManager for them. The field items
 * is shared by every one of these paths and is what the adapter is given. Other bus handlers move
 * the highlight, refresh matching rows and choose the next track when playback ends. The inject
 * call in onCreateView must run before loadMore() can use contentLoader.
 */
package com.belriro.app.ui.fragment.productpage.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.NetworkStatus;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.Timestamp;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.ShowListFlagged;
import com.belriro.app.network.model.TrackRequest;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductContentFragment extends ContentFragment {

  /**
   * Handed to adapter.setTracks on every fill. After onResume assigns the activity's playlist
   * here, later page appends go into whatever list getPlaylist() returned.
   */
  private List<Content> items = new ArrayList<>();


  /**
   * Assigned by ProductContentFragmentInjector through the inject call in onCreateView, and null
   * before that call.
   */
  ContentsManager contentLoader;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Fills contentLoader and the base-class members before the base view setup runs.
    BelriRoApplication.getInstance().getAppComponent().inject(this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // May be null, and both branches below accept a null content.
    final Content content = (Content) getArguments().getSerializable(CONTENT_KEY);
    // The content id from the arguments is stored in argContentId. It is the key for
    // loadTrackList() and the value onResume() compares against.
    argContentId = getArguments().getLong(CONTENT_ID_KEY);

    // Khi mất mạng: chỉ hiển thị content được truyền vào
    if (!NetworkMonitor.isNetworkConnected()) {
      if (content != null) {
        items.clear();
        items.add(content);
        adapter.setTracks(items);
        adapter.notifyDataSetChanged();
      }
      hideLoading();
    }

    // This block runs even offline, after the block above. Non-null, non-concert content is shown
    // alone and highlighted. Null content or concert content takes the else branch, including when
    // offline, so items ends up empty and rows come only from later page events. getType() must be
    // non-null here.
    if (content != null && !content.getType().equals("concert")) {
        items.clear();
        items.add(content);
        adapter.setTracks(items);
        adapter.highlightContent(content.getContentId());
        hideLoading();
    }
    else {
      // Concert: bắt đầu với danh sách rỗng
      items.clear();
      adapter.setTracks(items);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * With the unlimited flag, every call requests a page. Otherwise requests continue while items
   * holds at most 100, so at 100 one more page is asked for and at 101 none. The second argument
   * is true only when items is empty, which marks the first page.
   */
  @Override void loadMore() {
    if(getArguments().getBoolean(UNLIMITED_KEY)) {
      contentLoader.loadTrackList(argContentId, items.size()==0 ? true : false);
    } else if(!getArguments().getBoolean(UNLIMITED_KEY) && items.size() <= 100) {
        contentLoader.loadTrackList(argContentId, items.size()==0 ? true : false);
    }
  }

  @Override public void onResume() {
    super.onResume();

    if (NetworkMonitor.isNetworkConnected()) {
      // fromMiniPlayer is a static flag on ProductPageFragment, so its value is shared by every
      // instance.
      if (ProductPageFragment.fromMiniPlayer) {
        // Reloads the id from the arguments when it is unset (0) or differs from them.
        if ((argContentId == 0) || (argContentId
                != getArguments().getLong(CONTENT_ID_KEY))) {
          argContentId = getArguments().getLong(CONTENT_ID_KEY);
        }

        if (getActivity() instanceof RootActivity) {
          // A null or empty playlist leaves items, the adapter and the loading view as they were.
          if (((RootActivity) getActivity()).getPlaylist() != null && !((RootActivity) getActivity()).getPlaylist()
                  .isEmpty()) {
            items = ((RootActivity) getActivity()).getPlaylist();
            adapter.setTracks(items);
            adapter.notifyDataSetChanged();
            if (((RootActivity) getActivity()).getCurrentContent() != null) {
              adapter.highlightContent(((RootActivity) getActivity()).getCurrentContent().getContentId());
            }
            hideLoading();
          }
        }
      } else {
        // When not opened from the mini player, a new id only clears the activity's restoreContent
        // flag and loads nothing here.
        if ((argContentId == 0) || (argContentId
                != getArguments().getLong(CONTENT_ID_KEY))) {
          argContentId = getArguments().getLong(CONTENT_ID_KEY);
          if (getActivity() instanceof RootActivity) {
            ((RootActivity) getActivity()).restoreContent = false;
          }
        }
      }
    }
  }

  // overwrite onEmpty -> ContentFragment
  @Override protected List<Content> onEmpty() {
    // Gives the base class this fragment's own list as its empty-state result.
    return items;
  }

  @Subscribe public void onEvent(BooleanFlag flag) {
    if (adapter != null) adapter.setHighlighted(flag.getFlag());
  }

  @Subscribe public void onEvent(final ShowListFlagged t) {
    // A null event, null shows or an empty page only reveals the empty text. items is unchanged
    // and the loading view is hidden.
    if (t == null || t.getShows() == null || t.getShows().isEmpty()) {
      if (getView() != null && getView().findViewById(R.id.text_empty) != null) {
        getView().findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
      }
      hideLoading();
    } else {
      // Each page is appended to items without checking for duplicates.
      items.addAll(t.getShows());

      if (adapter != null) {
        adapter.setTracks(items);
        adapter.notifyDataSetChanged();
      }
      hideLoading();
    }
  }

  @Subscribe public void onEvent(TimedFlag flag) {
    // adapter is not null-checked here, so this handler assumes the view was already created.
    adapter.highlightContent(flag.getContentId());
  }

  @Subscribe public void onEvent(TimeoutHolder timeout) {
    if (timeout != null && adapter != null) adapter.highlightContent(timeout.getContentId());
  }

  @Subscribe public void onEvent(Timestamp timestamp) {
    // The timestamp value is passed to highlightContent as the content id.
    adapter.highlightContent(timestamp.getTimestamp());
  }


  /**
   * Picks the track after the current one when playback ends. With shuffle on, AppUtils
   * chooses a shuffled index, seeded with the first track's id. Otherwise it plays in order, and
   * past the end it wraps to 0 when looping or gives -1.
   */
  @Subscribe public void onEvent(EmptyResult result) {
    if (adapter != null) {
      // Example with 3 tracks, shuffle off and selected index 2: next is 3, which exceeds 2, so it
      // becomes 0 when looping and -1 otherwise.
      int next = (int) adapter.getSelectedIndex() + 1;
      NetworkStatus newStatus = new NetworkStatus(ProductContentFragment.this.getActivity());

      if (newStatus.isShuffle() && !adapter.getTracks().isEmpty()) {
        next = AppUtils.nextShuffledIndex((int) adapter.getSelectedIndex(), adapter.getItemCount(),
            adapter.getTracks().get(0).getContentId(), newStatus.isLoop());
      } else {
        if (next > adapter.getTracks().size() - 1) {
          next = newStatus.isLoop() ? 0 : -1;
        }
      }

      // The bound check also covers the shuffled index. Any index out of range posts EmptyBody
      // instead of a track request.
      if(next < 0 || next >= adapter.getTracks().size()) {
        bus.post(new EmptyBody());
      } else {
        // Indexes items with a bound taken from adapter.getTracks(), which depends on the adapter
        // holding items. Every setTracks call in this class keeps that true.
        bus.post(new TrackRequest(getTag(), argPlaylistId, items.get(next), next));
        adapter.highlightContent(items.get(next).getContentId());
      }
    }
  }


  /**
   * Refreshes every row whose content id equals the event's content id, not just the first match.
   */
  @Subscribe public void onEvent(PagingToken token) {
    // index follows the position in items, which matches adapter rows only while the adapter holds
    // items.
    int index = 0;
    for(Content item : items) {
      if(item.getContentId() == token.getContentId()) {
        adapter.notifyItemChanged(index);
      }
      index++;
    }
  }
}
