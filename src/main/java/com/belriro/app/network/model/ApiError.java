/*
 * Turns a failed Retrofit call into a serializable error record. It parses the HTTP response body
 * as JSON and copies its trad_message, internal_code and raw_message strings. The record is tagged
 * with the endpoint value the caller passes in. All parsing happens once, in the constructor, and
 * the getters only read the stored fields.
 */
package com.belriro.app.network.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ApiError implements Serializable {
    /**
     * HTTP status of the response; it stays 0 when there was no response or no body.
     */
    private int status;
    private String rawMessage;
    private String tradMessage;
    private String internalCode;
    private Endpoint endpoint;

    /**
     * Names the API call that failed; the value is only stored and returned, never derived from
     * the response.
     */
    public enum Endpoint {
        INIT_APPLICATION_API,
        LOGIN_APPLICATION_WITH_CREDENTIALS,
        LOGIN_APPLICATION_WITH_FACEBOOK,
        GET_HOME,
        GET_HOME2,
        GET_CONTENT_BY_ID,
        GET_CONTENT_BY_IDS,
        GET_SIMILARS_BY_CONTENT_ID,
        GET_CHILDREN_BY_CONTENT_ID,
        GET_MY_WATCHED,
        SET_WATCHED_CONTENT,
        DELETE_WATCHED,
        GET_MY_TRACKINGS,
        ADD_TRACKING,
        DELETE_TRACKING,
        GET_USER_DEVICES,
        DELETE_USERS_ME_DEVICE,
        PUT_USERS_ME,
        GET_USER_ME,
        GET_USERS_SETTINGS,
        POST_USERS_ME_COMMUNICATIONS,
        POST_USERS_ACTIONS,
        GET_ALERTS_COUNT,
        GET_ALERTS,
        GET_EDITO_TILES,
        GET_CHANNEL_BY_ID,
        GET_CHANNEL_EDITOS,
        GET_CHANNEL_HIGHLIGHTS,
        GET_CATEGORIES_FOR_CHANNEL,
        GET_CATEGORIES_FOR_GENRE,
        GET_GENRES,
        GET_EDITOS_BROWSE,
        GET_EVENT_BY_ID,
        GET_BILLING_SUBSCRIPTIONS,
        DELETE_BILLING_SUBSCRIPTIONS,
        POST_BILLING_ACTIONS,
        POST_USERS_SOCIALS,
        DELETE_USERS_SOCIALS,
        GET_USERS_ME_CONTROLS_UNIQ_ID,
        GET_SEARCH_CONTENTS_BY_CHANNEL,
        GET_SEARCH_CONTENTS_BY_GENRE,
        GET_SEARCH_MOST_WATCHED_CATEGORY_ALL_GENRE,
        GET_SEARCH_STRING,
        PUT_DOWNLOAD_STATUS,
        DELETE_USERS_ME_DOWNLOAD_BY_ID,
        GET_USERS_ME_DOWNLOAD_BY_ID,
        POST_USERS_ME_DONWLOADS_LIST,
        POST_USERS_ME_DOWNLOADS_WITH_CALLBACK,
        GET_USERS_ME_PROFILES,
        GET_USERS_ME_PROFILES_BY_ID,
        PUT_USERS_ME_PROFILES_BY_ID,
        POST_USERS_ME_PROFILES,
        DELETE_USERS_ME_PROFILES,
        POST_USERS_ME_PROFILES_ACTIVATION,
        GET_USERS_ME_CONTROLS_FOR_INIT_DRM,
        GET_USERS_ME_CONTROLS_LICENSE
    }

    public ApiError(RetrofitError error, Endpoint endpoint) {
        this.endpoint = endpoint;

        Response response = error.getResponse();

        // With no response or no body, as after a connection failure, status stays 0 and all three
        // message fields stay null, so callers must handle null from the getters.
        if (response != null && response.getBody() != null) {
            status = response.getStatus();
            // The body must be a TypedByteArray for this cast to succeed; its bytes are decoded
            // with the platform default charset.
            String body = new String(((TypedByteArray) response.getBody()).getBytes());
            // A body that is not a JSON object lands in the empty catch, leaving the messages null
            // while status keeps the HTTP code; fields read before a failing getString keep their
            // values.
            try {

                JSONObject obj = new JSONObject(body);

                // Each key is optional and read independently, so a body like {"raw_message":"x"}
                // sets only rawMessage.
                if (obj.has("trad_message")) {
                    tradMessage = obj.getString("trad_message");
                }

                if (obj.has("internal_code")) {
                    internalCode = obj.getString("internal_code");
                }

                if (obj.has("raw_message")) {
                    rawMessage = obj.getString("raw_message");
                }

            } catch (JSONException e) {
            }
        }
    }

    public final String getRawMessage() {
        return rawMessage;
    }

    public final String getTradMessage() {
        return tradMessage;
    }

    public final Endpoint getEndpoint() {
        return endpoint;
    }
}
