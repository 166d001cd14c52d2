/*
 * Static helpers used across the app: string and number checks, image URL templating, dp and px
 * conversion, screen size and orientation tests, timestamp parsing, letterbox padding, a menu
 * action dispatcher and text joining that fits names into a TextView. A shuffle engine for
 * playlist playback keeps its state in static fields shared by every caller. These fields are a
 * seed that marks the current cycle, the positions not yet picked, the playlist size the cycle was
 * filled for, the last from/to step and a back history of positions. nextShuffledIndex fills and
 * drains that state, and pollRecentShuffleValue walks the history backwards. handleMenuAction
 * turns a menu item id into navigation, download, favorite, share or playlist work, posting bus
 * events so open screens refresh.
 */
package com.belriro.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Bus;

import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.database.PlaylistsDatabase;
import com.belriro.app.download.ContentDownloadManager;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.network.model.ActiveFlag;
import com.belriro.app.network.model.EnabledFlag;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.AddToPlaylistDialogFragment;
import com.belriro.app.ui.DownloadDialog;
import com.belriro.app.ui.RenamePlaylistDialog;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.SettingsFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.menu.EditPlaylistFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.ui.view.VisitorDialog;

import util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Utility methods for use throughout the application.
 */
public final class AppUtils {

  /**
   * Playlist size the current shuffle cycle was filled for; when a later call passes a larger
   * size, the positions from this value up are appended to the remaining list.
   */
  private static int maxShuffleSize;
  /**
   * Positions not yet picked in the current cycle: null before the first call or after a seed
   * change, empty once the cycle is used up.
   */
  private static List<Integer> remainingIndices;
  /**
   * Seed of the cycle the static shuffle state belongs to; it starts at 0 and is only set when a
   * new cycle is filled, so a new seed takes effect on the call that refills the list.
   */
  private static long shuffleSeed;
  // The last step of the shuffle cycle: the same step asked again (by the player service, then by
  // the page on screen) gets the same answer instead of using up a second position.
  private static int lastShuffleFrom = -1;
  /**
   * Position returned for lastShuffleFrom; only consulted while lastShuffleFrom matches the
   * caller's current position.
   */
  private static int lastShuffleTo = -1;
  /**
   * Values substituted for the "[e]" placeholder by buildImageUrl; the three-argument overload
   * uses the JPG one.
   */
  public static String PNG_EXTENSION = "png";
  public static String JPG_EXTENSION = "jpg";
  /**
   * Positions the shuffle moved away from, newest first; pollRecentShuffleValue removes them from
   * the front to step backwards.
   */
  private static Deque<Integer> recentShuffleHistory;

  /**
   * True only when parseLong accepts the whole string, so an optional sign and digits within long
   * range; null also raises NumberFormatException and gives false.
   */
  public static boolean isLong(String value) {
    try {
      Long.valueOf(Long.parseLong(value));
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Strings of only spaces or control characters count as blank because trim strips every
   * character up to the space character.
   */
  public static boolean isNotBlank(String value) {
    return value != null && !value.trim().isEmpty();
  }

  public static boolean isNumeric(String s) {
    // False for "" and "-". There is no length limit, so a true result does not mean the string
    // parses as a long. A null string throws NullPointerException.
    return s.matches("-?[0-9]+");
  }

  /**
   * Same as the four-argument form with the JPG extension.
   */
  public static String buildImageUrl(String url, int width, int height) {
    return buildImageUrl(url, width, height, AppUtils.JPG_EXTENSION);
  }

  /**
   * The URL is a template with "[w]", "[h]" and "[e]" placeholders. Each side is capped at 1536
   * and the other side is scaled to keep the ratio, width first, then height. For 2000 x 4000, the
   * width step gives 1536 x 3072, then the height step gives 768 x 1536.
   */
  public static String buildImageUrl(String url, int width, int height, String extension) {
    int maxSize = 1536;

    if (width > maxSize) {
      height = Math.round(height * maxSize / width);
      width = maxSize;
    }

    if (height > maxSize) {
      width = Math.round(width * maxSize / height);
      height = maxSize;
    }

    // A null or empty template is returned as is, after the size work, which then has no effect.
    if (url == null || url.isEmpty()) {
      return url;
    }
    return url.replace("[w]", String.valueOf(width)).replace("[h]", String.valueOf(height)).replace("[e]", extension);
  }

  /**
   * Uses the system display metrics, so no Context is needed; densityDpi / 160 is the scale, for
   * example 3 at 480 dpi, turning 90 px into 30 dp. The cast truncates, while dpToPx rounds.
   */
  public static int pxToDp(float px) {

    return (int) (px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
  }

  /**
   * At 420 dpi the scale is 2.625, so 10 dp becomes 26.25 and rounds to 26 px.
   */
  public static int dpToPx(float dp) {
    return Math.round((Resources.getSystem().getDisplayMetrics().densityDpi / 160f) * dp);
  }


  /**
   * Only builds the path string under the external storage root; nothing here creates the
   * directory.
   */
  public static String getDownloadDirectory(Context context) {
    return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/files/download";
  }

  /**
   * Smallest width does not change with rotation, so a device counts as a tablet in both
   * orientations.
   */
  public static boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /**
   * Same rule as isTablet with a larger 800 dp threshold.
   */
  public static boolean isLargeTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 800;
  }

  /**
   * Portrait, square and undefined orientations all return false.
   */
  public static boolean isLandscape(Context context) {
    int orientation = context.getResources().getConfiguration().orientation;
    switch (orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        return true;
    }
    return false;
  }

  /**
   * find() succeeds on a match anywhere in the string, not only a whole-string match; the pattern
   * is compiled again on every call.
   */
  public static boolean containsPattern(String patternStr, String toMatch) {
    return Pattern.compile(patternStr).matcher(toMatch).find();
  }

  /**
   * Returns the most recent position of the shuffle history for the given seed, or -1 if there is none.
   */
  public static int pollRecentShuffleValue(long currentSeed) {
    int value = -1;
    // The history only belongs to the seed it was built for: a different seed, or an empty
    // history, drops it and returns -1, and the next nextShuffledIndex call creates a new one.
    // pollFirst removes the entry, so repeated calls walk further back; the positions are not put
    // back into remainingIndices.
    if (currentSeed != shuffleSeed) {
      recentShuffleHistory = null;
    } else if (recentShuffleHistory != null &&
        !recentShuffleHistory.isEmpty() && currentSeed == shuffleSeed) {
      //Get the last one
      value = recentShuffleHistory.pollFirst();
      Logger.debug("     ");
      Logger.debug("value last one : " + String.valueOf(value));
    } else {
      recentShuffleHistory = null;
    }

    return value;
  }

  /**
   * Clears the history of previously shuffled positions.
   */
  public static void clearShuffleHistory() {
    // Leaves remainingIndices, shuffleSeed and lastShuffleTo untouched. Resetting lastShuffleFrom
    // means the next request from the same position draws a new pick instead of repeating the
    // cached one.
    recentShuffleHistory = null;
    lastShuffleFrom = -1;
  }

  /**
   * Returns a random position that has not been picked yet in the current shuffle cycle, or -1 if the cycle is
   * exhausted and may not be restarted.
   */
  public static int nextShuffledIndex(int currentPositionInPlaylist, int maxSize, long currentSeed, boolean removeAtBackLimit) {
    // Shuffle state lives in static fields shared by every caller, and shuffleSeed identifies the
    // current cycle. A different seed discards the remaining positions and the back history, so
    // one playlist's cycle never leaks into another's. When the current position was the only
    // one left, for example with maxSize 1 and current position 0, it plays again if the cycle
    // may restart, and otherwise the cycle ends.
    int randomContentPlaylistPosition;
    // Only drops state when a list exists; shuffleSeed itself is updated further down, when the
    // list is refilled for the new seed.
    if (currentSeed != shuffleSeed && remainingIndices != null) {
      // a change in shuffle seed has occurred so the remaining indices are recreated
      remainingIndices = null;
      recentShuffleHistory = null;
    }
    // A repeated request for the same step returns the cached answer without removing anything, so
    // two callers asking in turn agree on the next position.
    if (currentSeed == shuffleSeed && currentPositionInPlaylist == lastShuffleFrom) {
      return lastShuffleTo;
    }

    // The shuffle cycle is exhausted and restarting it is not allowed.
    if (remainingIndices != null && remainingIndices.isEmpty() && !removeAtBackLimit) {
      // -1 tells the caller the cycle has ended; the exhausted list is kept, so later calls with
      // restart disallowed keep returning -1.
      randomContentPlaylistPosition = -1;
    } else {
      // when remainingIndicies is empty, the shuffle cycle has been completed so start again
      if (remainingIndices == null || remainingIndices.isEmpty()) {
        // The new seed is adopted only here, when a fresh cycle is filled with 0 to maxSize - 1;
        // maxSize 0 leaves the list empty and ends at the empty check below.
        shuffleSeed = currentSeed;

        remainingIndices = new ArrayList<>();
        maxShuffleSize = maxSize;
        lastShuffleFrom = -1;
        for (int i = 0; i < maxSize; i++) {
          remainingIndices.add(i);
        }
      }

      // Maintain the shuffled random index state while removing the current index so we don't replay it
      if (remainingIndices != null) {
        // Removing Integer.valueOf removes by value; passing the int would remove by index. A
        // position that was already picked or lies out of range leaves the list unchanged.
        remainingIndices.remove(Integer.valueOf(currentPositionInPlaylist));
      }

      // If the playlist grows while shuffling is on, insert the next indices
      if (maxSize != maxShuffleSize) {
        for (int i = maxShuffleSize; i < maxSize; i++) {
          remainingIndices.add(i);
        }
        maxShuffleSize = maxSize;
      }

      if (recentShuffleHistory == null) {
        recentShuffleHistory = new ArrayDeque<>();
      }

      // Empty here means the current position was the last one left; it plays again when
      // restarting is allowed, and since the list stays empty the next call refills it.
      if (remainingIndices.isEmpty()) {
        return removeAtBackLimit ? currentPositionInPlaylist : -1;
      }
      // Picks uniformly among the remaining positions with a fresh Random each time; currentSeed
      // only identifies the cycle and does not seed the Random.
      randomContentPlaylistPosition = remainingIndices.get(new Random().nextInt(remainingIndices.size()));
      // Removed by value so the picked position cannot be drawn again in this cycle.
      remainingIndices.remove(Integer.valueOf(randomContentPlaylistPosition));
      lastShuffleFrom = currentPositionInPlaylist;
      lastShuffleTo = randomContentPlaylistPosition;

      // Pushes the from-position to the front: after steps 2 to 5 and 5 to 1 the history is 5 then
      // 2, which pollRecentShuffleValue returns in that order.
      recentShuffleHistory.offerFirst(currentPositionInPlaylist);

      Logger.debug("     ");
      Logger.debug("value max size : " + String.valueOf(maxSize));
      Logger.debug("value pos current: " + String.valueOf(currentPositionInPlaylist));
      Logger.debug("value rand: " + String.valueOf(randomContentPlaylistPosition));
    }

    return randomContentPlaylistPosition;
  }

  /**
   * Applies letter boxing padding to a layout container to keep a 1.77 aspect ratio, leaving out the given height
   * at the bottom of the container.
   */
  public static void applyLetterboxPadding(ViewGroup container, ViewGroup.LayoutParams params, int navigationBarHeight) {
    int paddingVertical = 0;
    int paddingHorizontal = 0;
    // Only positive explicit sizes are letterboxed; MATCH_PARENT and WRAP_CONTENT are negative, so
    // they skip padding but the params are still applied below.
    if (params.width > 0 && params.height > 0) {
      // The ratio uses the height left after removing navigationBarHeight. For 2400 x 1080 with no
      // bar it is about 2.22, so the horizontal branch gives (2400 - 1080 * 1.77) / 2 = 244 px per
      // side. For 1920 x 1200 it is 1.6, giving (1200 - 1920 / 1.77) / 2 = 57 px top and bottom.
      double aspectRatio = (double) params.width / (double) (params.height - navigationBarHeight);
      if (aspectRatio > 1.77) { // too wide
        paddingHorizontal = (int) ((params.width - ((params.height - navigationBarHeight) * 1.77)) / 2.0);
      } else { // too short
        paddingVertical = (int) (((params.height - navigationBarHeight) - (params.width / 1.77)) / 2.0);
      }

      // Replaces any existing padding on all four sides; vertical padding is the same at top and
      // bottom and does not add the bar height itself.
      container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }
    container.setLayoutParams(params);
  }

  public static int getContentHeight(Context context) {

    // Reads static screen and header heights set elsewhere, so the result reflects whatever they
    // hold at call time; getDimension returns pixels and each value is truncated separately before
    // subtracting.
    int height = BusFragment.screenHeight - StartAppActivity.headerHeight
        - (int) context.getResources().getDimension(R.dimen.productpage_size_tab)
        - (int) context.getResources().getDimension(R.dimen.item_artistpage_padding)
        - (int) context.getResources().getDimension(R.dimen.spacing);

    return height;
  }

  public static Calendar parseTimestamp(String dateString) {
    // The Calendar starts at the current time, which is what a failed parse returns.
    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
    if (!AppUtils.isNotBlank(dateString)) {
      // Null, empty or whitespace-only input gives null, unlike a malformed string, which gives
      // the current time.
      return null;
    }
    try {
      // Reformats timestamps like 2015-01-01T10:00:00Z to yyyy-MM-dd HH:mm:ss
      dateString = dateString.replace("T", " ").replace("Z", "");
      // The "Z" is removed before parsing, so the value is read as local time in the default time
      // zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      calendar.setTime(sdf.parse(dateString));
    } catch (ParseException e) {
      // keeps the current time
    }

    return calendar;
  }

  // Handles the options menu actions for a content or a playlist
  public static void handleMenuAction(int id, final Context context, final Bus bus, final TrackingManager trackingManager,
                                      final PlaylistsManager playlistsManager, final Content content, final Playlist playlist, final long playlistId) {
    // Visitor mode blocks every action, sharing included, and shows the visitor dialog instead.
    if (AppPrefs.isVisitorMode(context)) {
      VisitorDialog.createVisitorDialog(context).show();
      return;
    }

    HashMap<String, Object> values;
    Intent shareIntent;
    DownloadDialog downloadDialog;
    Bundle args;
    AlertDialog dialog;
    TextView msgTxt;
    int p;
    Fragment f;
    // The context must be a RootActivity; any other Context fails this cast with
    // ClassCastException before any action runs.
    FragmentManager fM = ((RootActivity) context).getSupportFragmentManager();
    FragmentTransaction fragTrans = null;
    switch (id) {
      case R.id.action_go_to_artist_page:
        // The artist page needs at least one musician; only the first musician's people id is
        // passed.
        if (content.getPeoples() == null || content.getPeoples().getMusicians() == null || content.getPeoples().getMusicians().isEmpty()) {
          return;
        }
        // Pops the back stack until a home, my-music or settings fragment is on top of
        // container_root. Each product page popped first posts an ActiveFlag event on the bus.
        while (!(fM.findFragmentById(R.id.container_root) instanceof HomeFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof SettingsFragment)) {
          if (fM.findFragmentById(R.id.container_root) instanceof ProductPageFragment) {
            bus.post(new ActiveFlag());
          }
          fM.popBackStackImmediate();
        }
        // The new page is added on top of the remaining root fragment rather than replacing it,
        // and goes on the back stack so Back returns to it.
        f = new ArtistPageFragment();
        args = new Bundle();
        args.putSerializable("BUNDLE_KEY_PEOPLEID", content.getPeoples().getMusicians().get(0).getPeopleId());
        f.setArguments(args);
        fragTrans = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
        fragTrans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
            R.anim.enter_from_left, R.anim.exit_to_right);
        fragTrans.add(R.id.container_root, f);
        fragTrans.addToBackStack(null);
        fragTrans.commit();
        break;
      case R.id.action_play_concert:
        while (!(fM.findFragmentById(R.id.container_root) instanceof HomeFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof SettingsFragment)) {
          fM.popBackStackImmediate();
        }
        f = new ProductPageContentFragment();
        args = new Bundle();
        // Changes the caller's Content object in place: its id becomes the parent id and its type
        // "concert" before it is passed to the page.
        content.setContentId(content.getParentId());
        content.setType("concert");
        args.putSerializable("BUNDLE_KEY_CONTENT", content);
        f.setArguments(args);
        fragTrans = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
        fragTrans.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
            R.anim.enter_from_up, R.anim.exit_from_down);
        fragTrans.add(R.id.container_root, f);
        fragTrans.addToBackStack(null);
        fragTrans.commit();
        break;
      case R.id.action_launch_station:
        while (!(fM.findFragmentById(R.id.container_root) instanceof HomeFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof SettingsFragment)) {
          fM.popBackStackImmediate();
        }
        // Same navigation as the concert case but with the content unchanged and no custom
        // animations.
        f = new ProductPageContentFragment();
        args = new Bundle();
        args.putSerializable("BUNDLE_KEY_CONTENT", content);
        f.setArguments(args);
        fragTrans = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
        fragTrans.add(R.id.container_root, f);
        fragTrans.addToBackStack(null);
        fragTrans.commit();
        break;
      case R.id.action_favorite:
        // The toast follows the tracking call at once and shows whatever that call does.
        trackingManager.trackContent(content);
        int stringId = R.string.BSG_label_FavoritedContent;
        ToastHelper.showShortToast(context, context.getResources().getString(stringId));
        break;
      case R.id.action_unfavorite:
        trackingManager.untrackContent(content);
        stringId = R.string.BSG_label_UnfavoritedContent;
        ToastHelper.showShortToast(context, context.getResources().getString(stringId));
        break;
      case R.id.action_download:
        // Three paths, all keyed by the current user id as a string: an active download for this
        // content resumes; otherwise, if another user has downloads, only an alert is shown;
        // otherwise the first download for this user opens DownloadDialog for one file, and later
        // ones are queued directly.
        if (OfflineDownloads.hasActiveDownload(context, content.getContentId(), String.valueOf(AppPrefs.getUserAccount(context).getUserId()))) {
          OfflineDownloads.resumeDownload(OfflineDownloads.getDownloadByContent(context, content.getContentId(), String.valueOf(AppPrefs.getUserAccount(context).getUserId())), context);
          bus.post(new EnabledFlag());
        } else if(OfflineDownloads.hasOtherUserDownloads(context, String.valueOf(AppPrefs.getUserAccount(context).getUserId()))){
          // The alert's only button just dismisses it; nothing is downloaded on this path.
          new AlertDialog.Builder(context, R.style.BlackDialog)
              .setTitle(R.string.OFF_head_Alert)
              .setMessage(R.string.OFF_alert_SecondUser)
              .setPositiveButton(R.string.OFF_btn_Sync, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                }
              }).show();
        } else {
          //Verify if it is the first download for the current user; if not, queue it
          if(OfflineDownloads.getDownloadsForUser(context, String.valueOf(AppPrefs.getUserAccount(context).getUserId())).isEmpty()) {
            downloadDialog = new DownloadDialog();
            Bundle args2 = new Bundle();
            args2.putInt("DOWNLOAD_NB_FILES", 1);
            args2.putSerializable("CONTENT_TO_DOWNLOAD", content);
            downloadDialog.setArguments(args2);
            downloadDialog.show(((RootActivity) context).getSupportFragmentManager(), "");
          } else {
            // The download manager is obtained through init with the activity's account tracker,
            // content repository and bus each time it is used.
            ContentDownloadManager.init(context,
                ((RootActivity) context).getAccountTracker(),
                ((RootActivity) context).getContentRepository(),
                bus)
                .queueDownload(content);
            bus.post(new EnabledFlag());
          }
        }
        break;
      case R.id.action_cancel_download:
        ContentDownloadManager.init(context,
            ((RootActivity) context).getAccountTracker(),
            ((RootActivity) context).getContentRepository(),
            bus).removeDownload(content.getContentId()
        );
        ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_DownloadCanceled));
        bus.post(new EnabledFlag());
        break;
      case R.id.action_remove_from_offline:
        // The positive button gets a null listener here and a click handler in onShow; setting the
        // button's own OnClickListener bypasses AlertDialog's automatic dismiss, so the handler
        // dismisses explicitly after marking the content not downloaded.
        dialog = new AlertDialog.Builder(context, R.style.BlackDialog)
            .setMessage(context.getString(R.string.BSG_label_DownloadDeleted))
            .setPositiveButton(R.string.BSG_btn_Confirm, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(final DialogInterface dialog) {
            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                ContentDownloadManager.init(context,
                    ((RootActivity) context).getAccountTracker(),
                    ((RootActivity) context).getContentRepository(),
                    bus)
                    .markNotDownloaded(content.getContentId());
                bus.post(new EnabledFlag());
                dialog.dismiss();
              }
            });
          }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        break;
      case R.id.action_share:
        // Content wins over playlist when both are given; with both null nothing is shared. The
        // text is built from type, id and title.
        if (content != null) {
          shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_TEXT,
              "http://share.example/" + content.getType() + "/0/" + content.getContentId() + "/" + content.getTitle());
          shareIntent.setType("text/plain");
          context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.BSG_btn_ShareWith)));
        } else if (playlist != null) {
          shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_TEXT,
              "http://share.example/" + playlist.getType() + "/0/" + playlist.getId() + "/" + playlist.getTitle());
          shareIntent.setType("text/plain");
          context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.BSG_btn_ShareWith)));
        }
        break;
      case R.id.action_edit_playlist:
        // Same back stack unwinding as above, but the editor is added to container_menu rather
        // than container_root.
        while (!(fM.findFragmentById(R.id.container_root) instanceof HomeFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment) &&
            !(fM.findFragmentById(R.id.container_root) instanceof SettingsFragment)) {
          fM.popBackStackImmediate();
        }
        f = new EditPlaylistFragment();
        args = new Bundle();
        args.putSerializable(EditPlaylistFragment.PLAYLIST_ID_ARG, playlist.getId());
        f.setArguments(args);
        fragTrans = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
        fragTrans.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
            R.anim.enter_from_up, R.anim.exit_from_down);
        fragTrans.add(R.id.container_menu, f);
        fragTrans.addToBackStack(null);
        fragTrans.commit();
        break;
      case R.id.action_rename_playlist:
        // The dialog receives the playlist id and current title, tagged with its class name in the
        // fragment manager.
        RenamePlaylistDialog renameDialog = new RenamePlaylistDialog();
        args = new Bundle();
        args.putLong("PLAYLIST_ID", playlist.getId());
        args.putString("PLAYLIST_TITLE", playlist.getTitle());
        renameDialog.setArguments(args);
        renameDialog.show(((RootActivity) context).getSupportFragmentManager(), renameDialog.getClass().getName());
        break;
      case R.id.action_delete_playlist:
        // The confirmation message is a centered white TextView in place of the builder's plain
        // message; deletion runs only from the Yes button.
        msgTxt = new TextView(context);
        msgTxt.setText(context.getResources().getString(R.string.BSG_notice_DeletePlaylist));
        msgTxt.setGravity(Gravity.CENTER);
        msgTxt.setTextColor(Color.WHITE);
        p = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        new AlertDialog.Builder(context, R.style.BlackDialog)
            .setTitle(R.string.BSG_head_DeletePlaylist)
            .setView(msgTxt, p, p, p, 0)
            .setPositiveButton(R.string.BSG_btn_Yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ((Logger)null).error("delete playlist " + playlist.getId());
                playlistsManager.deletePlaylist(playlist.getId());
                dialog.dismiss();
              }
            })
            .setNegativeButton(android.R.string.cancel, null).show();
        break;
      case R.id.action_remove_from_playlist:
        // Uses the playlistId parameter rather than the playlist object, so this case works when
        // playlist is null.
        playlistsManager.removePlaylistContent(playlistId, content.getContentId());
        break;
      case R.id.action_remove_playlist_contents_from_offline:
        dialog = new AlertDialog.Builder(context, R.style.BlackDialog)
            .setMessage(context.getString(R.string.BSG_label_DeleteAll))
            .setPositiveButton(R.string.BSG_btn_Confirm, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(final DialogInterface dialog) {
            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Reads the stored copy of the playlist from the local database, not the passed
                // object; a missing playlist or content list gives an empty loop, but the
                // EnabledFlag event is still posted.
                Playlist stored = PlaylistsDatabase.getInstance(context).getPlaylist(playlist.getId());
                List<Content> downloadList = stored != null && stored.getContentList() != null ? stored.getContentList() : new ArrayList<Content>();
                for(Content c : downloadList){
                  ContentDownloadManager.init(context, ((RootActivity) context).getAccountTracker(), ((RootActivity) context).getContentRepository(), bus)
                      .markNotDownloaded(c.getContentId());
                }
                bus.post(new EnabledFlag());

                dialog.dismiss();
              }
            });
          }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        break;
      case R.id.action_cancel_playlist_contents_download:
        // Declared final so the click handler can dismiss it; a missing stored playlist skips the
        // loop while the event and toast still follow.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.BlackDialog)
            .setMessage(context.getString(R.string.BSG_label_CancelDownloadAll))
            .setPositiveButton(R.string.BSG_btn_Confirm, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(final DialogInterface dialog) {
            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Playlist p = PlaylistsDatabase.getInstance(context).getPlaylist(playlist.getId());
                if (p != null && p.getContentList() != null) {
                  for (Content c : p.getContentList()) {
                    ContentDownloadManager.init(context, ((RootActivity) context).getAccountTracker(), ((RootActivity) context).getContentRepository(), bus)
                        .removeDownload(c.getContentId());
                  }
                }
                alertDialog.dismiss();
                bus.post(new EnabledFlag());
                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_DownloadAllCanceled));

                dialog.dismiss();
              }
            });
          }
        });

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        break;
      case R.id.action_download_all:
        // Unlike single-content download there is no resume branch. The first download opens
        // DownloadDialog with the track count, no content, the playlist id and the user-playlist
        // flag; later ones go straight to the playlists manager.
        if (OfflineDownloads.hasOtherUserDownloads(context, String.valueOf(AppPrefs.getUserAccount(context).getUserId()))) {
          new AlertDialog.Builder(context, R.style.BlackDialog)
              .setTitle(R.string.OFF_head_Alert)
              .setMessage(R.string.OFF_alert_SecondUser)
              .setPositiveButton(R.string.OFF_btn_Sync, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                }
              }).show();
        } else {
          if(OfflineDownloads.getDownloadsForUser(context, String.valueOf(AppPrefs.getUserAccount(context).getUserId())).isEmpty()) {
            downloadDialog = new DownloadDialog();
            Bundle args2 = new Bundle();
            args2.putInt("DOWNLOAD_NB_FILES", playlist.getNbTracks());
            args2.putSerializable("CONTENT_TO_DOWNLOAD", null);
            args2.putLong("PLAYLIST_TO_DOWNLOAD_ID", playlist.getId());
            args2.putBoolean("PLAYLIST_USER_PLAYLIST", playlist.isUserPlaylist());
            downloadDialog.setArguments(args2);
            downloadDialog.show(((RootActivity) context).getSupportFragmentManager(), "");
          } else {
            playlistsManager.downloadPlaylistTracks(context, playlist.getNbTracks(), playlist.getId());
            bus.post(new EnabledFlag());
          }
        }
        break;
      case R.id.action_follow:
        // An analytics event with the playlist title is logged before the playlist is tracked.
        values = new HashMap<>();
        values.put("PlaylistName", playlist.getTitle());
        AnalyticsManager.getInstance().logAzureTag(context, "follow_playlist", values);
        trackingManager.trackPlaylist(playlist);
        break;
      case R.id.action_unfollow:
        trackingManager.untrackPlaylist(playlist);
        break;
      case R.id.action_favorite_all_tracks_from_concert:
        // Tracks the concert content itself; the toast count comes from its child count.
        trackingManager.trackContent(content);
        stringId = R.string.BSG_label_NbFavoritedContent;
        ToastHelper.showShortToast(context, context.getString(stringId, String.valueOf(content.getCountChild())));
        break;
      case R.id.action_favorite_all_tracks_from_playlist:
        values = new HashMap<>();
        values.put("PlaylistName", playlist.getTitle());
        AnalyticsManager.getInstance().logAzureTag(context, "favorite_all_tracks", values);
        // The entries category key depends on whether the playlist is a user playlist or an
        // editorial one.
        if (playlist.isUserPlaylist()) {
          trackingManager.trackPlaylistEntries(playlist, "playlist_user_contents");
        } else {
          trackingManager.trackPlaylistEntries(playlist, "playlist_edito_contents");
        }
        stringId = R.string.BSG_label_NbFavoritedContent;
        ToastHelper.showShortToast(context, context.getString(stringId, String.valueOf(playlist.getNbTracks())));

        break;
      case R.id.action_add_all_tracks_fromplaylist_to_playlist:
        // Passes the whole playlist as EXTRA_PLAYLIST, while the two cases below pass only the
        // content as EXTRA_CONTENT.
        AddToPlaylistDialogFragment dialogFullPlaylist = new AddToPlaylistDialogFragment();

        Bundle args3 = new Bundle();
        args3.putSerializable("EXTRA_PLAYLIST", playlist);
        dialogFullPlaylist.setArguments(args3);
        dialogFullPlaylist.show(((RootActivity) context).getSupportFragmentManager(), dialogFullPlaylist.getClass().getName());
        break;
      case R.id.action_add_to_playlist:
      case R.id.action_add_all_tracks_to_playlist:
        AddToPlaylistDialogFragment dialog2 = new AddToPlaylistDialogFragment();

        Bundle args2 = new Bundle();
        args2.putSerializable("EXTRA_CONTENT", content);
        dialog2.setArguments(args2);
        dialog2.show(((RootActivity) context).getSupportFragmentManager(), dialog2.getClass().getName());
        break;
    }
  }

  /**
   * Keeps list order and skips musicians that are unavailable or have no name; an empty list gives
   * an empty result and a null list throws.
   */
  public static List<String> collectNames(List<Musician> list) {
    final List<String> names = new ArrayList<>();
    for (Musician obj : list) {
      if (obj.isAvailable() && obj.getName() != null) {
        names.add(obj.getName());
      }
    }
    return names;
  }

  public static List<String> collectNamesWithPrefix(String prefix, List<Musician> list) {
    List<String> labels = new ArrayList<>();
    // The prefix is always the first entry, so the result is never empty even when no names
    // qualify.
    labels.add(prefix);
    labels.addAll(collectNames(list));
    return labels;
  }

  /**
   * Same filtering as collectNames, using availability and title.
   */
  public static List<String> collectTitles(List<People> list) {
    final List<String> titles = new ArrayList<>();
    for (People obj : list) {
      if (obj.isAvailable() && obj.getTitle() != null) {
        titles.add(obj.getTitle());
      }
    }
    return titles;
  }

  public static void setJoinedTitles(TextView text, List<People> list, String joinChar) {
    AppUtils.setJoinedText(text, collectTitles(list), joinChar, false);
  }

  /**
   * c.getPeoples() must be non-null, or the musician lookup throws NullPointerException.
   */
  public static void setArtistsText(TextView text, Content c, String joinChar) {
    AppUtils.setJoinedText(text, collectNames(c.getPeoples().getMusicians()), joinChar, false);
  }

  public static void setJoinedText(TextView text, List<String> values, String joinChar) {
    AppUtils.setJoinedText(text, values, joinChar, false);
  }

  public static void setArtistsText(TextView text, Content c, String joinChar, boolean uppercase) {
    AppUtils.setJoinedText(text, collectNames(c.getPeoples().getMusicians()), joinChar, uppercase);
  }

  /**
   * Appends values one at a time and sets the text after each join that still fits, stopping at
   * the first that overflows. For "A", "B", "C" with "," it sets "A, B" then "A, B, C". A single
   * value never enters the loop, so the TextView keeps its previous text. Before layout getWidth()
   * is 0, so nothing fits and the text stays as it was.
   */
  public static void setJoinedText(TextView text, List<String> values, String joinChar, boolean uppercase) {
    if (values == null || values.size() < 1 || text == null) {
      return;
    }

    String enablingText = uppercase ? values.get(0).toUpperCase() : values.get(0);
    final int valuesSize = values.size();
    for (int i = 1; i < valuesSize; i++) {
      // The measuring Paint copies the view's typeface and text size so bounds match what the view
      // draws.
      final Paint textPaint = new Paint();
      final Rect boundsRect = new Rect();
      textPaint.setTypeface(text.getTypeface());
      textPaint.setTextSize(text.getTextSize());

      // When the text so far ends with " - ", the join character is left out but the space is
      // still added, so a value like "Live - " is not followed by a separator.
      boolean dash = enablingText.length() > 3 && enablingText.substring(enablingText.length() - 3, enablingText.length()).equals(" - ");
      // no join character after a trailing " - "
      enablingText = enablingText + (dash ? "" : joinChar) + " " + (uppercase ? values.get(i).toUpperCase() : values.get(i));
      textPaint.getTextBounds(enablingText, 0, enablingText.length(), boundsRect);

      // stop once the joined text no longer fits the view
      if (boundsRect.width() > text.getWidth()) {
        return;
      }

      // Clears ellipsizing because the text being set is known to fit.
      text.setEllipsize(null);
      if (uppercase) {
        enablingText = enablingText.toUpperCase();
      }
      text.setText(enablingText);
    }
  }


}
