/*
 * Fills one event row of a RecyclerView list from an EventItem. The constructor binds the layout
 * views into the annotated fields and keeps the view's Context and a tracking ID. bindEvent runs
 * for each item shown and writes the date, place, artist and ticket views. When the event has a
 * valid ticket URL, both the buy-ticket view and the whole row send clicks to openTicketUrl. That
 * method opens the URL through a view intent and then reports an analytics event tagged with the
 * tracking ID.
 */
package com.belriro.app.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.AnalyticsManager;
import com.belriro.app.AnalyticsManager.EventAction;
import com.belriro.app.AnalyticsManager.EventCategory;
import com.belriro.app.AnalyticsManager.EventLabel;
import com.belriro.app.R;
import com.belriro.app.model.response.EventItem;
import com.belriro.app.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventViewHolder extends RecyclerView.ViewHolder {
	@Bind(R.id.item_event_selectable) View background;
	@Bind(R.id.item_event_date_day) TextView day;
	@Bind(R.id.item_event_date_month) TextView month;
	@Bind(R.id.item_event_date_year) TextView year;
	@Bind(R.id.item_event_location) TextView location;
	@Bind(R.id.item_event_place) TextView place;
	@Bind(R.id.item_event_buy_ticket) View buyTicket;
	@Bind(R.id.item_event_artist) TextView artist;
	Context context;

	private String trackingId;

	public EventViewHolder(View v, String trackingId) {
		super(v);
		context = v.getContext();
		this.trackingId = trackingId;

		ButterKnife.bind(this, v);
	}

	public void bindEvent(final EventItem event) {

		// Reads a timestamp as year-month-day, a literal T, then hour:minutes:seconds with a one-
		// or two-digit hour. The pattern has no zone, so the time is read in the device's default
		// time zone.
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'H:mm:ss");
		Date date = null;

		try {
			date = input.parse(event.getDate());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// d gives the day without a leading zero, so the fifth shows as 5. MMM gives the
			// default locale's short month name, which is upper-cased below.
			SimpleDateFormat dayFormat = new SimpleDateFormat("d");
			String day = String.valueOf(dayFormat.format(date));

			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
			String month = String.valueOf(monthFormat.format(date))
					.toUpperCase();

			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			String year = String.valueOf(yearFormat.format(date));

			this.day.setText(day);
			this.month.setText(month);
			this.year.setText(year);
			// The year is shown only when it differs from the current year, so an event in this
			// year shows just day and month.
			this.year
					.setVisibility(Calendar.getInstance().get(
							Calendar.YEAR) == Integer.parseInt(year)
							? View.GONE
							: View.VISIBLE);
		} catch (ParseException e) {
			// A parse failure clears only the date views; the rest of the row still binds.
			e.printStackTrace();
			this.day.setText("");
			this.month.setText("");
			this.year.setText("");
		}

		location.setText(event.getCity() + ", " + event.getCountry());
		place.setText(event.getVenue());

		// Display the artist in tablet landscape

		boolean tablet = AppUtils.isTablet(context);
		boolean landscape = AppUtils.isLandscape(context);
		if (tablet && landscape) {
			artist.setText(event.getArtist());
			artist.setVisibility(View.VISIBLE);
		} else {
			artist.setVisibility(View.GONE);
		}

		// Display the ticket

		if (AppUtils.isNotBlank(event.getTicketUrl())
				&& URLUtil.isValidUrl(event.getTicketUrl())) {
			buyTicket.setVisibility(View.VISIBLE);
			buyTicket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTicketUrl(event);
				}
			});

			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTicketUrl(event);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so rows with and without
			// tickets keep the same layout.
			buyTicket.setVisibility(View.INVISIBLE);
			// A recycled holder must not keep the previous event's ticket action
			background.setOnClickListener(null);
		}
	}

	/**
	 * Checks the URL only for blankness here. resolveActivity returns null when no installed app
	 * handles the view intent; in that case nothing is started or reported, which avoids the
	 * exception startActivity would throw.
	 */
	private void openTicketUrl(final EventItem event) {
		if (AppUtils.isNotBlank(event.getTicketUrl())) {
			Uri uri = Uri.parse(event.getTicketUrl());
			Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
			if (webIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(webIntent);
				AnalyticsManager
						.getInstance()
						.sendEvent(EventCategory.ARTIST,
								EventAction.BUY_TICKET,
								EventLabel.EVENT_BUY_TICKET, trackingId);
			}
		}
	}
}
