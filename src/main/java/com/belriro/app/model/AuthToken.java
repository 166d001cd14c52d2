/*
 * Holds the token fields Gson reads from JSON and derives the API base URL from the optional url
 * field.
 */
package com.belriro.app.model;

import com.belriro.app.BelriRoApplication;
import com.google.gson.annotations.SerializedName;

public class AuthToken {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("scope")
    private String scope;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("url")
    private String url;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Falls back to BelriRoApplication.apiUrl with the built-in default when url is null or empty,
     * then drops one trailing slash and writes the result back to url, so toString shows the
     * normalized value afterwards. A value ending in "/" loses that slash; one ending in "//"
     * keeps a single slash.
     */
    public String getBaseUrl() {
        if (url == null || url.isEmpty()) {
            url = BelriRoApplication.apiUrl("https://api.musicstream.example/v3.0/wmsa", "");
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }


    @Override
    public String toString() {
        return "Token{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", tokenType='" + tokenType + '\'' +
                ", scope='" + scope + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
