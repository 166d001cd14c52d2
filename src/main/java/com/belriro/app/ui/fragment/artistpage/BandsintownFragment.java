/*
 * Shows a one-column list of event items, with the theme's list divider between rows, for an
 * artist name given by the host. The host hands data in through setQuery and setArtists, which
 * only keep it in fields. The adapter, created in onCreate, gets the stored list and name either
 * in onCreateView or directly in setArtists once it exists. Nothing is fetched here, so the
 * loading spinner is hidden as soon as the view is built. The inner decoration reserves space
 * under each row and paints the divider into it.
 */
package com.belriro.app.ui.fragment.artistpage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.response.EventItem;
import com.belriro.app.ui.adapter.EventListAdapter;
import com.belriro.app.ui.fragment.BusFragment;

import java.util.List;

public class BandsintownFragment extends BusFragment {

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private EventListAdapter adapter;
    private List<EventItem> artists;
    /**
     * Starts as an empty string, so the adapter gets a non-null name even if setQuery is never
     * called.
     */
    private String query = "";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, before any view exists, so the same adapter outlives view recreation;
        // setArtists called before this point only stores the list.
        adapter = new EventListAdapter();
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bandsintownpage, container, false);
        ButterKnife.bind(this, view);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.bandsintown_scrollableview);
        ProgressBar spinner = (ProgressBar) view.findViewById(R.id.bandsintown_loading_spinner);
        // The spinner is hidden at once because the events arrive ready-made through setArtists.
        spinner.setVisibility(View.GONE);

        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so the grid
        // behaves as a plain vertical list.
        layoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext());
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);
        // Passes whatever setArtists stored, which is still null if setArtists has not been called
        // yet.
        adapter.setEvents(artists);
        adapter.setArtistName(query);

        adapter.notifyDataSetChanged();

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Once the adapter exists, the artist name reaches it here and when the view is built.
     * setQuery must therefore come before setArtists for the name to be shown.
     */
    public void setArtists(List<EventItem> items) {
        this.artists = items;
        // Before onCreate the adapter is null, so the list is only kept and reaches the adapter
        // later in onCreateView.
        if(adapter != null) {
            adapter.setEvents(this.artists);
            adapter.setArtistName(query);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // A new layout manager is attached after a configuration change; it has the same single
        // vertical column as in onCreateView.
        layoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    // Draws the theme's list divider below every item except the last one.
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Taken from the theme in the constructor; its intrinsic height sets both the painted
         * divider height and the gap reserved under each item.
         */
        private Drawable divider;

        DividerItemDecoration(Context context) {
            // Reads the theme's android:listDivider attribute; recycle returns the TypedArray to
            // the system once the drawable is taken.
            final TypedArray styledAttributes = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // Stops at childCount - 1, so the last attached child gets no divider. Example: with 5
            // children on screen, dividers are drawn under children 0 to 3.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starts right under the child's bottom margin and adds its rounded translationY,
                // so the divider follows an item while it animates.
                final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                final int bottom = top + divider.getIntrinsicHeight();
                // Matches the divider's opacity to the child's alpha, rounded to the nearest step:
                // alpha 0.5 gives 255 * 0.5 + 0.5 = 128.
                divider.setAlpha((int) (255 * child.getAlpha() + .5f));
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, the last included, gets a bottom gap equal to the divider height, even
            // though onDraw paints no divider under the last child.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    /**
     * Only stores the name; it reaches the adapter on the next setArtists call or when the view is
     * built.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
