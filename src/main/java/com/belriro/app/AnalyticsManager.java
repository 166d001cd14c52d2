/*
 * Sends analytics through two channels: screen views and events go to a Google Analytics Tracker,
 * and named events, tags, alerts and starts go to the EngagementAgent. getInstance builds one
 * shared instance, whose tracker comes from BelriRoApplication. Each Tracker hit carries custom
 * dimension 1 set to the user type, which is read from AppPrefs visitor mode when the hit is sent.
 * The nested enums supply the display strings, and some of them are format templates that
 * sendScreen and sendEvent fill from their varargs. The Tracker methods catch and log exceptions
 * instead of throwing, while the Engagement methods have no such guard.
 */
package com.belriro.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.microsoft.azure.engagement.EngagementAgent;
import com.belriro.app.utils.AppPrefs;

import java.util.HashMap;

import util.log.Logger;

public class AnalyticsManager {

  /**
   * Volatile so that the double-checked lock in getInstance never gives another thread a reference
   * to a half-built instance.
   */
  private static volatile AnalyticsManager instance = null;
  /**
   * Stays null if the constructor's lookup throws; each later tracker call then fails inside its
   * own try block and is only logged.
   */
  private Tracker tracker;

  private AnalyticsManager() {
    try {
      tracker = BelriRoApplication.getInstance().getTracker();
    } catch (Exception e) {
      Logger.e("Can't create GoogleAnalyticsManager correctly : %s", e.getMessage());
    }
  }

  /**
   * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
   * check inside the lock stops two threads that both saw null from each building an instance.
   */
  public static AnalyticsManager getInstance() {
    if (instance == null) {
      synchronized (AnalyticsManager.class) {
        if (instance == null) {
          instance = new AnalyticsManager();
        }
      }
    }
    return instance;
  }

  public void setUserId(String id) {
    try {
      // Sets the "&uid" field on the tracker itself, so it goes with the hits the tracker sends
      // afterwards, not only the next one.
      tracker.set("&uid", id);
    } catch (Exception e) {
      Logger.e("Can't setUserId correctly : %s", e.getMessage());
    }
  }

  /**
   * The screen name is set on the tracker before the hit is built, so it also stays on the tracker
   * for later hits. With no args the template goes out as written, placeholders included. With
   * args it is filled by String.format: HOME_EXPLORE_SEE_ALL with "Rock" gives "Home - Explore -
   * See all Rock". Too few args for the template, such as one arg for PRODUCT_PAGE_STATION, makes
   * String.format throw; the catch logs it and no hit is sent.
   */
  public void sendScreen(ScreenName name, Object... args) {
    try {
      boolean isVisitorMode =
          AppPrefs.isVisitorMode(BelriRoApplication.getInstance());
      String userType =
          isVisitorMode ? UserType.VISITOR.toString() : UserType.SUBSCRIBER.toString();
      if (args == null || args.length == 0) {
        tracker.setScreenName(name.toString());
      } else {
        tracker.setScreenName(String.format(name.toString(), args));
      }
      // The user type goes into custom dimension index 1, the same slot that sendEvent uses.
      tracker.send(
          new HitBuilders.ScreenViewBuilder().setCustomDimension(1, userType).build());
    } catch (Exception e) {
      Logger.e("Can't sendScreen correctly : %s", e.getMessage());
    }
  }

  /**
   * Category and action are sent as their display strings; only the label is a template. For
   * example, PLAY_SEARCH with args "Artist" and "Song" gives "Play  - Search - Artist  - Song",
   * keeping the template's double spaces. A null category, action or label throws inside the try
   * and is only logged.
   */
  public void sendEvent(EventCategory category, EventAction action, EventLabel label,
      Object... args) {
    try {
      boolean isVisitorMode =
          AppPrefs.isVisitorMode(BelriRoApplication.getInstance());
      String userType =
          isVisitorMode ? UserType.VISITOR.toString() : UserType.SUBSCRIBER.toString();
      String labelName;
      if (args == null || args.length == 0) {
        labelName = label.toString();
      } else {
        labelName = String.format(label.toString(), args);
      }
      tracker.send(
          new HitBuilders.EventBuilder().setCustomDimension(1, userType).setCategory(category.toString())
              .setAction(action.toString())
              .setLabel(labelName)
              .build());
    } catch (Exception e) {
      Logger.e("Can't sendEvent correctly : %s", e.getMessage());
    }
  }

  /**
   * Copies the attribute map into a Bundle and passes it, with the event name, to the agent's c
   * method. Null attributes pass a null Bundle, not an empty one. Exceptions are not caught here.
   */
  public void logAzureEvent(Context context, String event,
      @Nullable HashMap<String, Object> attributes) {
    Bundle properties = null;
    if (attributes != null) {
      properties = new Bundle();
      for (String key : attributes.keySet()) {
        Object value = attributes.get(key);
        // String, Integer, Boolean, Float and Long keep their type in the Bundle; any other value,
        // including Double and null, falls through to the string branch.
        if (value instanceof String) {
          properties.putString(key, (String) value);
        } else if (value instanceof Integer) {
          properties.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
          properties.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
          properties.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
          properties.putLong(key, (Long) value);
        } else {
          // String.valueOf turns a Double 1.5 into "1.5" and a null value into the text "null".
          properties.putString(key, String.valueOf(value));
        }
      }
    }

    EngagementAgent.getInstance(context).c(event, properties);
  }

  /**
   * Uses the same conversion as logAzureEvent, but the Bundle goes to the agent's b method.
   */
  public void logAzureTag(Context context, String event, @Nullable HashMap<String, Object> attributes) {
    Bundle properties = null;
    if (attributes != null) {
      properties = new Bundle();
      for (String key : attributes.keySet()) {
        Object value = attributes.get(key);
        if (value instanceof String) {
          properties.putString(key, (String) value);
        } else if (value instanceof Integer) {
          properties.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
          properties.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
          properties.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
          properties.putLong(key, (Long) value);
        } else {
          properties.putString(key, String.valueOf(value));
        }
      }
    }

    EngagementAgent.getInstance(context).b(event, properties);
  }

  public void logAzureAlert(Context context, String alert, HashMap<String, Object> attributes) {
    Bundle properties = null;
    if (attributes != null) {
      properties = new Bundle();
      for (String key : attributes.keySet()) {
        Object value = attributes.get(key);
        if (value instanceof String) {
          properties.putString(key, (String) value);
        } else if (value instanceof Integer) {
          properties.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
          properties.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
          properties.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
          properties.putLong(key, (Long) value);
        } else {
          properties.putString(key, String.valueOf(value));
        }
      }
    }

    EngagementAgent.getInstance(context)
        .a(alert, properties);
  }

  /**
   * Passes only the event name, with no properties, to the one-argument a method.
   */
  public void logAzureStart(Context context, String event) {
    EngagementAgent.getInstance(context).a(event);
  }

  /**
   * Screen names as sent to the tracker; entries containing %1$s or %2$s need that many args in
   * sendScreen. SEARCH_ARTIST_NAME, SEARCH_PLAYLIST_NAME and SEARCH_CONTENT_NAME share one
   * template, so their hits cannot be told apart once sent.
   */
  public enum ScreenName {
    LOGIN_PAGE("Login page"),
    LOGIN_FACEBOOK("Facebook Login"),
    LOGIN_FORGOT_PASSWORD("Forget password"),
    HOME_DISCOVER("Home - Discover"),
    HOME_ARTIST_MOST_POPULAR("Home - Artist - Most popular"),
    HOME_ARTIST_FEATURED("Home - Artist - Featured"),
    HOME_ARTIST_NEW_RELEASES("Home - Artist - New releases"),
    HOME_ARTIST_ON_TOUR("Home - Artist - Concerts"),
    HOME_EXPLORE("Home - Explore"),
    HOME_EXPLORE_SEE_ALL("Home - Explore - See all %1$s"),
    HOME_VISITOR("Home - visitor"),
    SEARCH_HOME("Search Home"),
    SEARCH_SEE_ALL_RESULTS("Search - See all results"),
    SEARCH_SEE_ALL_CONTENT("Search - See all - Content"),
    SEARCH_SEE_ALL_ARTIST("Search - See all - Artists"),
    SEARCH_SEE_ALL_PLAYLIST("Search - See all - Playlists"),
    SEARCH_ARTIST_NAME("Search - %1$s"),
    SEARCH_PLAYLIST_NAME("Search - %1$s"),
    SEARCH_CONTENT_NAME("Search - %1$s"),
    SEARCH_RESULT("Search results - %1$s"),
    MY_MUSIC_HOME("My Music Home"),
    MY_MUSIC_LAST_PLAYED("My Music - Last Played"),
    MY_MUSIC_FAVOURITES("My Music - my favorites"),
    MY_MUSIC_PLAYLIST("My Music - my playlist"),
    MY_MUSIC_ARTIST("My Music - my artists"),
    ARTIST_RELATED("Artist page - %1$s - Related artist"),
    ARTIST_CONTENT("Artist page - %1$s - Content"),
    ARTIST_ON_TOUR("Artist page - %1$s - OnTour"),
    ARTIST_CONCERTS("Artist page - %1$s - Concerts"),
    LIST_PAGE_MY_FAVORITES("List page - My Favorites"),
    LIST_PAGE_MY_DOWNLOAD("List page - My Downloads"),
    LIST_PAGE_PLAYLIST("List page - %1$s"),
    PRODUCT_PAGE_STATION("Product page station - %1$s - %2$s"),
    PRODUCT_PAGE_PLAYLIST("Product page playlist - %1$s"),
    PRODUCT_PAGE_MY_FAVORITES("Product page My favorites"),
    PRODUCT_PAGE_MY_DOWNLOADS("Product page My Downloads"),
    SETTINGS_PERSONAL_INFO("Settings - Personal information"),
    SETTINGS_SOCIAL_NETWORK("Settings - Social Network"),
    SETTINGS_SUBSCRIPTION_DETAIL("Settings - Subscription Details"),
    SETTINGS_NEWSLETTER("Settings - Newsletter"),
    SETTINGS_STREAMING_PREFERENCE("Settings - Streaming preferences"),
    SETTINGS_DOWNLOAD_PREFERENCE("Settings - Download preferences"),
    EVENT_PAGE("Event page - %1$s");

    private final String name;

    ScreenName(String s) {
      name = s;
    }

    /**
     * Compares against the display string, not the constant name, and returns false for null:
     * LOGIN_PAGE.equalsName("Login page") is true, and equalsName("LOGIN_PAGE") is false. All
     * three search constants that share a template match the same text.
     */
    public boolean equalsName(String otherName) {
      return otherName != null && name.equals(otherName);
    }

    @Override public String toString() {
      return name;
    }
  }

  public enum EventCategory {
    MAIN_NAV("Main navigation"),
    TILE_CLICK("Tile click"),
    ARTIST("Artist"),
    PLAY("Play");

    private final String name;

    EventCategory(String s) {
      name = s;
    }

    public boolean equalsName(String otherName) {
      return otherName != null && name.equals(otherName);
    }

    @Override public String toString() {
      return name;
    }
  }

  public enum EventAction {

    CLICK("Click"),
    BUY_TICKET("Buy ticket"),
    LAST_PLAYED("Last Played"),
    EVENT("Event");

    private final String name;

    EventAction(String s) {
      name = s;
    }

    public boolean equalsName(String otherName) {
      return otherName != null && name.equals(otherName);
    }

    @Override public String toString() {
      return name;
    }
  }

  /**
   * Event labels; the Play entries and EVENT_PAGE_CONTENT take two args, and EVENT_BUY_TICKET
   * takes one, all filled by sendEvent. EVENT_PAGE_CONTENT has single spaces around its dashes,
   * where the other Play labels have two.
   */
  public enum EventLabel {

    AUDIO_ONLY("Audio-only"),
    OFFLINE_MODE("Offline mode"),
    PLAY_HOME_DISCOVER("Play  - Home discover - %1$s  - %2$s"),
    PLAY_HOME_EXPLORE("Play  - Home explore - %1$s  - %2$s"),
    PLAY_SEARCH("Play  - Search - %1$s  - %2$s"),
    PLAY_MY_MUSIC_CONTENT("Play  - My Music - %1$s  - %2$s"),
    PLAY_ARTIST_CONTENT("Play  - Artist page - %1$s  - %2$s"),
    EVENT_PAGE_CONTENT("Play - Event page - %1$s - %2$s"),
    EVENT_LAST_PLAYED("Tile click - Last Played"),
    EVENT_BUY_TICKET("Artist page - Buy Ticket - %1$s");

    private final String name;

    EventLabel(String s) {
      name = s;
    }

    public boolean equalsName(String otherName) {
      return otherName != null && name.equals(otherName);
    }

    @Override public String toString() {
      return name;
    }
  }

  /**
   * Value of custom dimension 1: VISITOR when AppPrefs reports visitor mode, SUBSCRIBER otherwise.
   */
  public enum UserType {
    SUBSCRIBER("Subscriber"),
    VISITOR("Visitor");

    private final String name;

    UserType(String s) {
      name = s;
    }

    @Override public String toString() {
      return name;
    }
  }
}
