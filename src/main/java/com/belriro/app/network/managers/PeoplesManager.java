/*
 * Loads people, their content, editorial modules and happenings from IPeoplesService, authorising
 * each call with the static bearer token. Every result except happenings is posted on the Otto
 * bus, and happenings go to a listener supplied by the caller. The paged lists share one scheme.
 * Each list has an offset and a last offset, and a reset sets them to 0 and -1. A page whose size
 * equals the response's range limit advances both, and a shorter page makes them equal, which
 * stops further requests until the next reset. Each ApiCallback re-runs the same load from
 * onRequestComplete and refreshes the token from reloadRequest.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.model.ModulesResponse;
import com.belriro.app.model.People;
import com.belriro.app.model.PeoplesResponse;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.model.response.HappeningsResponse;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.ErrorHolder;
import com.belriro.app.network.model.MediaList;
import com.belriro.app.network.model.MediaListResponse;
import com.belriro.app.network.model.MediaTimestamp;
import com.belriro.app.network.model.MediaWrapper;
import com.belriro.app.network.model.TrackListing;
import com.belriro.app.network.model.TrackPage;
import com.belriro.app.network.service.IPeoplesService;
import com.belriro.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import retrofit.client.Response;

/**
 * Loads paged people, content and happenings lists. Each list keeps one offset pair that is shared
 * across ids and request ids, so callers pass reset=true when either changes.
 */
public class PeoplesManager {
    private Bus bus;
    private Context context;
    private TokenManager sessionStore;
    private IPeoplesService peoplesService;

    /**
     * Static, so constructing any PeoplesManager, calling refreshToken or running any callback's
     * reloadRequest changes the token that all instances send.
     */
    private static String token, bearerPrefix = "BEARER ";
    /**
     * Every pair starts at 0 and 0, which are equal. A list therefore requests nothing until it is
     * first called with reset=true.
     */
    private long similarsOffset = 0, similarsLastOffset = 0,
        contentOffset = 0, contentLastOffset = 0,
        peoplesOffset = 0, peoplesLastOffset = 0,
        suggestedOffset = 0, suggestedLastOffset = 0,
        touringOffset = 0, touringLastOffset = 0,
        happeningsOffset = 0, happeningsLastOffset = 0;

    public PeoplesManager(Bus bus, Context context, TokenManager sessionStore, IPeoplesService peoplesService) {
        this.bus = bus;
        this.context = context;
        this.sessionStore = sessionStore;
        this.peoplesService = peoplesService;

        token = AppPrefs.getAccessToken(this.context);
    }

    /**
     * Re-reads the token from AppPrefs without building a new manager, and because the field is
     * static, every instance picks up the new value.
     */
    public void refreshToken() {
        token = AppPrefs.getAccessToken(context);
    }

    @SuppressLint("DefaultLocale")
    public void loadPeoples(final String peopleType, final boolean reset) {
        // on_tour is served by loadTouringPeoples with its own offsets. The peoples pair is left
        // untouched, and that result is posted without the visibility filter.
        if (peopleType.equals("on_tour")) {
            loadTouringPeoples(reset);
        } else {
            if (reset) {
                // Setting last to -1 makes the pair differ, so the first page at offset 0 is
                // requested.
                peoplesOffset = 0;
                peoplesLastOffset = -1;
            }

            if (peoplesOffset != peoplesLastOffset) {

                // Only this list checks connectivity first. When offline it posts a NETWORK
                // ErrorHolder and makes no request, leaving the offsets as they were.
                if (!NetworkMonitor.isNetworkConnected()) {
                    bus.post(new ErrorHolder(ErrorHolder.ErrorType.NETWORK));
                    return;
                }

                // The range is the offset followed by the page size, so the second page sends
                // "20-20".
                peoplesService.getPeoples(bearerPrefix + token, String.format("%d-%d", peoplesOffset, 20), peopleType,
                    new ApiCallback<PeoplesResponse>(context, sessionStore, bus) {
                        @Override
                        public void onRequestComplete() {
                            // Re-runs with the original reset flag, so a re-run of a reset=true
                            // call resets the offsets again before requesting.
                            loadPeoples(peopleType, reset);
                        }

                        @Override
                        public void reloadRequest() {
                            token = super.getAccessToken(context);
                        }

                        @Override
                        public String getRequestName() {
                            return "PeoplesManager";
                        }

                        @Override
                        public void success(PeoplesResponse peoplesResponse, Response response) {
                            onPeoplesLoaded(peoplesResponse, response);
                        }

                        public void onPeoplesLoaded(PeoplesResponse peoplesResponse, Response response) {
                            // ApiCallback's own success handling runs before the offsets change
                            // and before the event is posted.
                            super.success(peoplesResponse, response);
                            Timber.d(response.getUrl());

                            // A full page means more may follow; a short one marks the end of the list
                            if (peoplesResponse.getPeoples().size() == peoplesResponse.getRange().getLimit()) {
                                // Example: a range of offset 20 and limit 20 holding 20 people
                                // gives offset 40 and last 20, so the next call asks for 40-20. If
                                // that page then holds 7 people, the else branch sets offset to
                                // 20, the pair becomes equal, and later calls without reset do
                                // nothing.
                                peoplesOffset = peoplesResponse.getRange().getOffset() + peoplesResponse.getRange().getLimit();
                                peoplesLastOffset = peoplesOffset - peoplesResponse.getRange().getLimit();
                            } else {
                                peoplesOffset = peoplesLastOffset;
                            }
                            // Unavailable people are dropped before posting, and a null list
                            // yields an empty MediaList.
                            bus.post(new MediaList(filterVisible(peoplesResponse.getPeoples())));
                        }


                    });
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void loadTouringPeoples(final boolean reset) {
        if (reset) {
            touringOffset = 0;
            touringLastOffset = -1;
        }

        if (touringOffset != touringLastOffset) {
            // Uses the fixed most_watched argument and the touring pair, and unlike loadPeoples it
            // makes no connectivity check.
            peoplesService.getTouringPeoples(bearerPrefix + token, String.format("%d-%d", touringOffset, 20), "most_watched", new ApiCallback<PeoplesResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadTouringPeoples(reset);
                }

                @Override
                public String getRequestName() {
                    return "PeoplesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(PeoplesResponse peoplesResponse, Response response) {
                    onTouringLoaded(peoplesResponse, response);
                }

                public void onTouringLoaded(PeoplesResponse peoplesResponse, Response response) {
                    super.success(peoplesResponse, response);
                    Timber.d(response.getUrl());

                    if (peoplesResponse.getPeoples().size() == peoplesResponse.getRange().getLimit()) {
                        touringOffset = peoplesResponse.getRange().getOffset() + peoplesResponse.getRange().getLimit();
                        touringLastOffset = touringOffset - peoplesResponse.getRange().getLimit();
                    } else {
                        touringOffset = touringLastOffset;
                    }
                    // Posted without filterVisible, so unavailable people are included.
                    bus.post(new MediaList(peoplesResponse.getPeoples()));
                }
            });
        }
    }

    @SuppressLint("DefaultLocale")
    public void loadSuggestedPeoples(final boolean reset) {
        if (reset) {
            suggestedOffset = 0;
            suggestedLastOffset = -1;
        }

        if (suggestedOffset != suggestedLastOffset) {
            // Uses the fixed fake_featured argument and its own suggested pair, and posts an
            // unfiltered MediaListResponse rather than a MediaList.
            peoplesService.getSuggestedPeoples(bearerPrefix + token, String.format("%d-%d", suggestedOffset, 20), "fake_featured", new ApiCallback<PeoplesResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadSuggestedPeoples(reset);
                }

                @Override
                public String getRequestName() {
                    return "PeoplesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(PeoplesResponse peoplesResponse, Response response) {
                    onSuggestedLoaded(peoplesResponse, response);
                }

                public void onSuggestedLoaded(PeoplesResponse peoplesResponse, Response response) {
                    super.success(peoplesResponse, response);
                    Timber.d(response.getUrl());

                    if (peoplesResponse.getPeoples().size() == peoplesResponse.getRange().getLimit()) {
                        suggestedOffset = peoplesResponse.getRange().getOffset() + peoplesResponse.getRange().getLimit();
                        suggestedLastOffset = suggestedOffset - peoplesResponse.getRange().getLimit();
                    } else {
                        suggestedOffset = suggestedLastOffset;
                    }
                    bus.post(new MediaListResponse(peoplesResponse.getPeoples()));
                }
            });
        }
    }

    /**
     * Not paged: each call fetches the modules for id and posts them in a TrackListing together
     * with that id.
     */
    public void loadEditos(final long id) {
        peoplesService.getEditos(bearerPrefix + token, id, new ApiCallback<ModulesResponse>(context, sessionStore, bus) {
            @Override
            public void onRequestComplete() {
                loadEditos(id);
            }

            @Override
            public String getRequestName() {
                return "PeoplesManager";
            }

            @Override
            public void reloadRequest() {
                token = super.getAccessToken(context);
            }

            @Override
            public void success(ModulesResponse modulesResponse, Response response) {
                onEditosLoaded(modulesResponse, response);
            }

            public void onEditosLoaded(ModulesResponse modulesResponse, Response response) {
                super.success(modulesResponse, response);
                Timber.d(response.getUrl());
                bus.post(new TrackListing(modulesResponse, id));
            }

        });
    }

    /**
     * The similars offsets are shared by every id and request id, so pass reset=true when either
     * changes. Only available people are passed on.
     */
    @SuppressLint("DefaultLocale")
    public void loadSimilars(final long id, final boolean reset, final int requestId) {
        if (reset) {
            similarsOffset = 0;
            similarsLastOffset = -1;
        }

        if (similarsOffset != similarsLastOffset) {
            // The callback uses the PeoplesResponse from the content package, not the one imported
            // at the top.
            peoplesService.getSimilars(bearerPrefix + token, id, String.format("%d-%d", similarsOffset, 20), new ApiCallback<com.belriro.app.model.content.PeoplesResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadSimilars(id, reset, requestId);
                }

                @Override
                public String getRequestName() {
                    return "PeoplesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(com.belriro.app.model.content.PeoplesResponse peoplesResponse, Response response) {
                    onSimilarsLoaded(peoplesResponse, response);
                }

                public void onSimilarsLoaded(com.belriro.app.model.content.PeoplesResponse peoplesResponse, Response response) {
                    super.success(peoplesResponse, response);

                    Timber.d(response.getUrl());

                    // Example: a first similars page of 20 at offset 0 moves the pair to 20 and 0.
                    // A second page of 5 then sets both to 0, which ends the list.
                    if (peoplesResponse.getPeoples().size() == peoplesResponse.getRange().getLimit()) {
                        similarsOffset = peoplesResponse.getRange().getOffset() + peoplesResponse.getRange().getLimit();
                        similarsLastOffset = similarsOffset - peoplesResponse.getRange().getLimit();
                    } else {
                        similarsOffset = similarsLastOffset;
                    }
                    // requestId is passed into the event, so a subscriber can match the page to
                    // the call that asked for it.
                    bus.post(new MediaTimestamp(filterVisible(peoplesResponse.getPeoples()), requestId));
                }


            });
        }
    }

    public void loadContent(final long id, final boolean reset, final int requestId) {
        if (reset) {
            contentOffset = 0;
            contentLastOffset = -1;
        }
        if (contentOffset != contentLastOffset) {
            // The range is built by concatenation and has the same offset-then-20 form as
            // String.format, for example 40-20.
            peoplesService.getContent(bearerPrefix + token, id, contentOffset + "-20", new ApiCallback<ContentsResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadContent(id, reset, requestId);
                }

                @Override
                public String getRequestName() {
                    return "PeoplesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(ContentsResponse contentsResponse, Response response) {
                    onContentLoaded(contentsResponse, response);
                }

                public void onContentLoaded(ContentsResponse contentsResponse, Response response) {
                    super.success(contentsResponse, response);

                    // Uses the same advance rule as the people lists, applied to contents, and the
                    // URL is logged after the offsets have changed.
                    if (contentsResponse.getContents().size() == contentsResponse.getRange().getLimit()) {
                        contentOffset = contentsResponse.getRange().getOffset() + contentsResponse.getRange().getLimit();
                        contentLastOffset = contentOffset - contentsResponse.getRange().getLimit();
                    } else {
                        contentOffset = contentLastOffset;
                    }
                    Timber.d(response.getUrl());
                    // Carries id and requestId with the contents, and no visibility filter is
                    // applied.
                    bus.post(new TrackPage(contentsResponse.getContents(), id, requestId));
                }


            });
        }
    }

    /**
     * Only the first person in the response is used. An empty list hands nothing to the bus.
     */
    public void loadPeople(final long id) {
        // Not paged, and touches none of the offsets.
        peoplesService.getPeople(bearerPrefix + token, id, new ApiCallback<PeoplesResponse>(context, sessionStore, bus) {
            @Override
            public void onRequestComplete() {
                loadPeople(id);
            }

            @Override
            public String getRequestName() {
                return "PeoplesManager";
            }

            @Override
            public void reloadRequest() {
                token = super.getAccessToken(context);
            }

            @Override
            public void success(PeoplesResponse peoplesResponse, Response response) {
                onPeopleLoaded(peoplesResponse, response);
            }

            public void onPeopleLoaded(PeoplesResponse peoplesResponse, Response response) {
                super.success(peoplesResponse, response);
                Timber.d(response.getUrl());
                if (!peoplesResponse.getPeoples().isEmpty()) {
                    bus.post(new MediaWrapper(peoplesResponse.getPeoples().get(0)));
                } else {
                    Timber.e("people empty");
                }
            }

        });
    }

    /**
     * Happenings page through the happenings pair and go to listener instead of the bus. The
     * listener is captured, so a re-run from onRequestComplete reports to the same one.
     */
    public void loadPeopleHappenings(final long id, final boolean reset, final ListenerContainer.PlaylistsListener listener) {
        if (reset) {
            happeningsOffset = 0;
            happeningsLastOffset = -1;
        }

        if (happeningsOffset != happeningsLastOffset) {
            peoplesService.getPeopleHappenings(bearerPrefix + token, id, happeningsOffset + "-20", new ApiCallback<HappeningsResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadPeopleHappenings(id, reset, listener);
                }

                @Override
                public String getRequestName() {
                    return "PeoplesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(HappeningsResponse happeningsResponse, Response response) {
                    onHappeningsLoaded(happeningsResponse, response);
                }

                public void onHappeningsLoaded(HappeningsResponse happeningsResponse, Response response) {
                    super.success(happeningsResponse, response);

                    if (happeningsResponse.getHappenings().size() == happeningsResponse.getRange().getLimit()) {
                        happeningsOffset = happeningsResponse.getRange().getOffset() + happeningsResponse.getRange().getLimit();
                        happeningsLastOffset = happeningsOffset - happeningsResponse.getRange().getLimit();
                    } else {
                        happeningsOffset = happeningsLastOffset;
                    }
                    // Called for every loaded page, including a short or empty final page.
                    listener.onListLoaded(happeningsResponse.getHappenings());
                }


            });
        }
    }

    /**
     * Returns a new list holding only the people whose isAvailable is true, in input order. A null
     * input gives an empty list, never null.
     */
    private List<People> filterVisible(List<People> data) {
        List<People> peoples = new ArrayList<>();
        if (data != null) {
            for (People people : data) {
                if (people.isAvailable()) {
                    peoples.add(people);
                }
            }

        }
        return peoples;
    }
}
