/*
 * Turns a failed HTTP call into an error value: the status code and the JSON error fields come
 * either from the response body of a RetrofitError or straight from the simpler constructors. The
 * @SerializedName keys let Gson fill the same fields when an error is deserialized as JSON.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ApiError {
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("trad_message")
    private String tradMessage;
    @SerializedName("internal_code")
    private int internalCode;
    @SerializedName("raw_message")
    private String rawMessage;

    public ApiError(int statusCode) {
        this.statusCode = statusCode;
    }

    public ApiError(int statusCode, String rawMessage) {
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
    }

    /**
     * When the error has no response, or the response has no body, every field keeps its Java
     * default, so statusCode stays 0 and both messages stay null.
     */
    public ApiError(RetrofitError retrofitError) {
        Response response = retrofitError.getResponse();

        if ((response != null) && (response.getBody() != null)) {
            statusCode = response.getStatus();

            TypedByteArray bodyArray = (TypedByteArray) response.getBody();
            // new String(byte[]) decodes the body with the platform default charset.
            String jsonBody = new String(bodyArray.getBytes());
            try {
                JSONObject jsonObject = new JSONObject(jsonBody);
                // Each key is read only if it is present, so a body of {"internal_code": 12} sets
                // internalCode to 12 and leaves both messages null.
                if (jsonObject.has("trad_message")) {
                    tradMessage = jsonObject.getString("trad_message");
                }
                if (jsonObject.has("internal_code")) {
                    internalCode = jsonObject.getInt("internal_code");
                }
                if (jsonObject.has("raw_message")) {
                    rawMessage = jsonObject.getString("raw_message");
                }

            } catch (JSONException j) {
            }
        }
    }

    public int getInternalCode() {
        return internalCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
