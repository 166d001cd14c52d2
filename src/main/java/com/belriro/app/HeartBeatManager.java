/*
 * Keeps a stream heartbeat going by POSTing form requests, one beat at a time, to a server taken
 * from a Heartbeat source. start sends the first request. The listener handles each reply: it
 * either stores the returned session id and schedules a one-shot HeartBeatTask after the session's
 * interval, or ends the chain. Each HeartBeatTask sends the next request, whose reply schedules
 * the next task, until stop clears running and sends a remove request. The session id is also kept
 * in AppPrefs so that start can resume it.
 */
package com.belriro.app;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.otto.Bus;
import com.belriro.app.model.StreamInfo;
import com.belriro.app.model.content.Heartbeat;
import com.belriro.app.network.model.FlagHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import util.log.Logger;

public class HeartBeatManager {

  private Bus sender;

  private Context context;

  /**
   * The Heartbeat passed to start; it is used for the request whenever no session exists yet.
   */
  private Heartbeat source = null;
  /**
   * Built from source and the session id the server returned; once it is set, requests go to its
   * URL with the id appended.
   */
  private StreamInfo session = null;
  /**
   * True between start and stop; a reply only schedules another beat while this is set.
   */
  private boolean running = false;
  /**
   * Non-null only while a beat is pending; start sends no request while it is set, so only one
   * chain runs.
   */
  private Timer timer;

  /**
   * Runs on the main thread after each request. An empty result, an HTML page or "DOWN" clears the
   * timer, so the chain ends. "NOK", which sendRequest returns for HTTP 403, posts
   * FlagHolder(true) on the bus and drops the stored session id without scheduling a beat. Any
   * other text is taken as the session id.
   */
  private ResponseListener listener = new ResponseListener() {

    @Override public void onResponse(String response) {
      synchronized (HeartBeatManager.this) {
        if (!AppUtils.isNotBlank(response) || response.startsWith("<html>") ||
            response.equals("DOWN")) {
          timer = null;
        } else {
          try {
            if (response.equals("NOK")) {
              sender.post(new FlagHolder(true));
              AppPrefs.setHeartBeatSessionId((String) null, context);
            } else {
              session = new StreamInfo(source, response);
              AppPrefs.setHeartBeatSessionId(response, context);
              if (session != null && running && timer == null) {
                timer = new Timer();
                // getInterval is in seconds: an interval of 30 makes the next beat fire 30000 ms
                // from now.
                timer.schedule(new HeartBeatTask(),
                    new Date(new Date().getTime() + session.getInterval() * 1000));
              }
            }
          } catch (Exception e) {
            Logger.e("HeartBeatManager := " + e.getMessage());
          }
        }
      }
    }
  };

  public HeartBeatManager(Bus sender, Context context) {
    this.context = context;
    this.sender = sender;
  }

  /**
   * Cancels any pending beat, then asks the server to remove the session. It uses the session URL
   * with the id and "?remove", or the source URL with "?remove" when no session exists. The remove
   * request has no listener, so its reply is ignored, and the stored id is cleared at once.
   */
  public synchronized void stop() {
    running = false;
    if (timer != null) {
      timer.cancel();
    }
    timer = null;

    Map<String, String> params = new HashMap<>();
    if (session != null) {
      String url = session.getUrl();
      url += url.endsWith("/") ? "" : "/";
      params.put("URL", url + session.getSessionId() + "?remove");
      // getData holds a key=value pair that becomes the form field; "k=v" gives field k with value
      // v.
      params.put(session.getData().split("=")[0], session.getData().split("=")[1]);
    } else if (source != null) {
      params.put("URL", source.getUrl() + "?remove");
      params.put(source.getData().split("=")[0], source.getData().split("=")[1]);
    }

    new RequestTask(null).execute(params);

    AppPrefs.setHeartBeatSessionId((String) null, context);
  }

  /**
   * Sets running, and sends the first request only when source is non-null and no beat is pending.
   * A session id stored by an earlier run is reused to resume that session. A slash is added only
   * when the base URL lacks one: "h/s" with id "42" gives "h/s/42".
   */
  public final synchronized void start(Heartbeat source) {
    running = true;
    if (source != null && timer == null) {
      this.source = source;

      String sessionId = AppPrefs.getHeartBeatSessionId(context);
      if (session == null && sessionId != null) {
        session = new StreamInfo(this.source, sessionId);
      }

      Map<String, String> params = new HashMap<>();
      if (session != null) {
        String url = session.getUrl();
        url += url.endsWith("/") ? "" : "/";
        params.put("URL", url + session.getSessionId());
        params.put(session.getData().split("=")[0], session.getData().split("=")[1]);
      } else {
        params.put("URL", this.source.getUrl());
        params.put(this.source.getData().split("=")[0],
            this.source.getData().split("=")[1]);
      }
      new RequestTask(listener).execute(params);
    }
  }

  /**
   * Runs on the calling thread. Posts every param except URL and Authorization as a form field to
   * the URL entry. Maps the response to the text the listener checks: the body for 200, "NOK" for
   * 403, "DOWN" for any other code, and an empty string when the call throws.
   */
  private String sendRequest(Map<String, String> params) {
    FormEncodingBuilder bodyBuilder = new FormEncodingBuilder();
    for (String key : params.keySet()) {
      if (!key.equals("Authorization") && !key.equals("URL")) {
        bodyBuilder.add(key, params.get(key));
      }
    }
    RequestBody body = bodyBuilder.build();
    OkHttpClient client = new OkHttpClient();
    Request request = new Request.Builder().url(params.get("URL")).post(body).build();
    if (request != null) Logger.debug("Url = " + request.urlString());
    String result;
    try {
      Response response = client.newCall(request).execute();
      switch (response.code()) {
        case 200:
          result = response.body().string();
          break;
        case 404:
          result = "DOWN";
          break;
        case 503:
          result = "DOWN";
          break;
        case 403:
          result = "NOK";
          break;
        default:
          result = "DOWN";
          break;
      }
      // A 200 body is already consumed by string(); other bodies are never read, so they are
      // closed here.
      if (response.code() != 200) response.body().close();
    } catch (Exception e) {
      result = "";
      Logger.e("HeartBeatManager := error request : " + e.getMessage());
    }
    return result;
  }

  private interface ResponseListener {

    void onResponse(String result);
  }

  class HeartBeatTask extends TimerTask {

    @Override public void run() {
      synchronized (HeartBeatManager.this) {
        // The timer has fired its one beat: let it go so that this beat's reply schedules the next.
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        // If stop ran before this beat fired, source and session are dropped and the stored id is
        // cleared, so no request is sent.
        if (!running) {
          source = null;
          session = null;
          AppPrefs.setHeartBeatSessionId((String) null, context);
        }
        if (source != null || session != null) {
          Map<String, String> params = new HashMap<>();
          if (session != null) {
            String url = session.getUrl();
            url += url.endsWith("/") ? "" : "/";
            params.put("URL", url + session.getSessionId());
            params.put(session.getData().split("=")[0], session.getData().split("=")[1]);
          } else if (source != null) {
            params.put("URL", source.getUrl());
            params.put(source.getData().split("=")[0],
                source.getData()
                    .split("=")[1]);
          }
          new RequestTask(listener).execute(params);
        }
      }
    }
  }

  /**
   * Sends one request off the main thread and gives the result to its listener on the main thread;
   * with a null listener, as stop uses, the result is discarded.
   */
  private class RequestTask extends AsyncTask<Map<String, String>, Void, String> {

    private ResponseListener listener;

    public RequestTask(ResponseListener listener) {
      this.listener = listener;
    }

    @Override protected String doInBackground(Map<String, String>... params) {
      return request(params);
    }

    @Override protected void onPostExecute(String result) {
      onResult(result);
    }

    public String request(Map<String, String>... params) {
      // Only the first map is used; if there is none, the result is an empty string.
      if (params.length == 0) return "";
      String result = "";
      try {
        result = sendRequest(params[0]);
      } catch (Exception e) {
        Logger.e("HeartBeatManager != error asynctask : " + e.getMessage());
      }
      return result;
    }

    public void onResult(String result) {
      if (listener != null) {
        listener.onResponse(result);
      }
    }
  }
}
