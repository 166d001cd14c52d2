/*
 * Connects an EventViewHolder to the views of its row layout. bind looks up each of the eight
 * views by resource ID inside source and stores it in the matching holder field, casting it where
 * the field's type is narrower than View. unbind sets all eight fields back to null. The quoted
 * field name passed with each lookup names the field in the error raised when a view is missing or
 * of the wrong type.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class EventViewHolder$$ViewBinder<T extends com.belriro.app.ui.viewholder.EventViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // background and buyTicket are declared as plain View, so these two are stored without a cast.
    view = finder.findRequiredView(source, R.id.item_event_selectable, "field 'background'");
    target.background = view;
    view = finder.findRequiredView(source, R.id.item_event_date_day, "field 'day'");
    target.day = finder.castView(view, R.id.item_event_date_day, "field 'day'");
    view = finder.findRequiredView(source, R.id.item_event_date_month, "field 'month'");
    target.month = finder.castView(view, R.id.item_event_date_month, "field 'month'");
    view = finder.findRequiredView(source, R.id.item_event_date_year, "field 'year'");
    target.year = finder.castView(view, R.id.item_event_date_year, "field 'year'");
    view = finder.findRequiredView(source, R.id.item_event_location, "field 'location'");
    target.location = finder.castView(view, R.id.item_event_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.item_event_place, "field 'place'");
    target.place = finder.castView(view, R.id.item_event_place, "field 'place'");
    view = finder.findRequiredView(source, R.id.item_event_buy_ticket, "field 'buyTicket'");
    target.buyTicket = view;
    view = finder.findRequiredView(source, R.id.item_event_artist, "field 'artist'");
    target.artist = finder.castView(view, R.id.item_event_artist, "field 'artist'");
  }

  @Override public void unbind(T target) {
    target.background = null;
    target.day = null;
    target.month = null;
    target.year = null;
    target.location = null;
    target.place = null;
    target.buyTicket = null;
    target.artist = null;
  }
}
