/*
 * Records why an API call failed: the status code and the translated, internal and raw messages
 * are parsed from the error response body, and the failure is tagged with the endpoint that was
 * called. It is Serializable, and unlike ApiError it keeps the internal code as a string. Its
 * getters are final, and only the translated message is shielded from null.
 */
package com.belriro.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ApiFailure implements Serializable {
    private String internalCode;
    private String tradMessage;
    private String rawMessage;
    private int statusCode;
    private ApiFailure.Endpoint endpoint;

    public ApiFailure(RetrofitError baseException, ApiFailure.Endpoint endpoint) {
        // The endpoint is stored before any checks, so it is kept even when nothing else can be
        // parsed.
        this.endpoint = endpoint;

        // A null exception is accepted: the failure then holds only its endpoint, with statusCode
        // 0 and null strings.
        if (baseException != null) {
            Response response = baseException.getResponse();

            if ((response != null) && (response.getBody() != null)) {
                this.statusCode = response.getStatus();

                TypedByteArray bodyArray = (TypedByteArray) response.getBody();
                String jsonBody = new String(bodyArray.getBytes());
                try {
                    JSONObject jsonObject = new JSONObject(jsonBody);
                    if (jsonObject.has("trad_message")) {
                        tradMessage = jsonObject.getString("trad_message");
                    }
                    if (jsonObject.has("internal_code")) {
                        // The internal code is kept as text here, whereas ApiError reads the same
                        // key as an int.
                        internalCode = jsonObject.getString("internal_code");
                    }
                    if (jsonObject.has("raw_message")) {
                        rawMessage = jsonObject.getString("raw_message");
                    }

                } catch (JSONException j) {
                }
            }
        }
    }

    public final String getInternalCode() {
        return internalCode;
    }

    public final String getRawMessage() {
        return rawMessage;
    }

    /**
     * Unlike the raw message and the internal code, the translated message never reaches callers
     * as null; a missing value becomes "".
     */
    public final String getTradMessage() {
        return tradMessage != null ? tradMessage : "";
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final ApiFailure.Endpoint getEndpoint() {
        return endpoint;
    }

    /**
     * One constant for each API request, so a failure can say which call produced it. The
     * constants carry no values or URLs of their own; only their identity is used.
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
        GET_USERS_ME_CONTROLS_LICENSE,
        GET_USERS_CONTROLS,
        GET_USERS_ME_CONTROLS;
    }
}
