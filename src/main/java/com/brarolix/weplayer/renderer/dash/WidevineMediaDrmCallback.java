/*
 * Performs the HTTP exchanges that Widevine DRM needs. Provisioning POSTs to the request's default
 * URL, with the signed data appended as a query parameter and no body. Key requests POST their
 * data as the body with fixed headers, to the request's URL or the configured license URL. Both go
 * through executePost, which records the last status and response text in shared fields.
 */
package com.brarolix.weplayer.renderer.dash;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.brarolix.weplayer.WEUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@TargetApi(18)
public class WidevineMediaDrmCallback implements MediaDrmCallback {
  private final String defaultUri;
  /**
   * Sent only with key requests: Content-Type text/xml always, and X-WE-CDATA when cdata is
   * non-null.
   */
  private Map<String, String> requestHeaders;
  private int responseCode = 0;
  private String licenseResponse = "";

  public WidevineMediaDrmCallback(String defaultLicenseUrl, String cdata) {

    defaultUri = defaultLicenseUrl;


    requestHeaders = new HashMap<String,String>();
    requestHeaders.put("Content-Type", "text/xml");
    if(cdata!=null) {
      requestHeaders.put("X-WE-CDATA", cdata);
    }

    Log.d("PlayerFragment", "WidevineMediaDrmCallback-mDefaultUri: " + defaultUri);
  }


  @Override
  public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request)
          throws IOException {

    Log.d("PlayerFragment", "executeProvisionRequest-uuid: " + uuid + ", request.getDefaultUrl(): " + request.getDefaultUrl() + ", new String(request.getData()): " + new String(request.getData()));
    // The data becomes a string in the platform default charset and is joined with &, which
    // assumes the default URL already has a query string.
    String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
    return executePost(url, null, null);
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {

    Log.d("PlayerFragment", "executeKeyRequest-uuid: " + uuid + ", request.getDefaultUrl(): " + request.getDefaultUrl() + ", new String(request.getData()): " + new String(request.getData()));
    String url = request.getDefaultUrl();
    // A null or empty URL in the request falls back to the license URL given to the constructor.
    if (TextUtils.isEmpty(url)) {
      url = defaultUri;
    }
    return executePost(url, request.getData(), requestHeaders);
  }

  /**
   * Holds the body of the most recent request, whether success or error; it is empty until a
   * request completes.
   */
  public String getLicenseResponse() { return licenseResponse; }

  private byte[] executePost(String url, byte[] data, Map<String, String> requestProperties)
          throws IOException {
    HttpURLConnection urlConnection = null;
    try {
      urlConnection = (HttpURLConnection) new URL(url).openConnection();
      urlConnection.setRequestMethod("POST");
      // Output is enabled only when there is a body, so provisioning posts send none.
      urlConnection.setDoOutput(data != null);
      urlConnection.setDoInput(true);
      if (requestProperties != null) {
        for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
          urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
        }
      }

      // Write the request body, if there is one.
      if (data != null) {
        OutputStream out = urlConnection.getOutputStream();
        try {
          out.write(data);
        } finally {
          out.close();
        }
      }

      // Get the response or error body.
      responseCode = urlConnection.getResponseCode();
      Log.d("PlayerFragment", "requestLicense-mResponseCode: " + responseCode );

      InputStream inputStream;
      // Integer division groups statuses by class: 200 and 204 give 2. A 403 gives 4 and its error
      // body is returned like a success; only a missing error body throws.
      if (responseCode / 100 != 2) {
        inputStream = urlConnection.getErrorStream();
        if (inputStream == null) {
          throw new IOException("Request failed with response code " + responseCode);
        }
      } else {
        inputStream = urlConnection.getInputStream();
      }

      try {
        byte[] result = WEUtils.readAllBytes(inputStream);
        licenseResponse = new String(result);

        Log.d("PlayerFragment", "requestLicense-mResponseString: " + licenseResponse );

        return result;
      } finally {
        inputStream.close();
      }
    } finally {

      if (urlConnection != null) {
        // Runs even when writing or reading fails, so the connection is always released.
        urlConnection.disconnect();
      }
    }
  }
}
