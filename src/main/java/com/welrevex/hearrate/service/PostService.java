/*
 * Runs one of four backend calls as an AsyncTask, chosen by an integer id given to the
 * constructor. The current Parse user is captured on the main thread. For the two newer discover
 * variants it builds query parameters: location, age and distance filters, an optional seed and a
 * limit of 50. It then posts an empty body with Parse session headers and parses the JSON reply
 * with Gson into a discover or feed response. onPostExecute hands that result to the fragment,
 * cast to the type the id implies, so id and fragment must match. Failures are logged and reach
 * the fragment as a null response.
 */
package com.welrevex.hearrate.service;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.BuildConfig;
import com.welrevex.hearrate.fragment.DiscoverFragment;
import com.welrevex.hearrate.fragment.FeedFragment;
import com.welrevex.hearrate.fragment.LikesFragment;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.service.model.BaseHttpResponse;
import com.welrevex.hearrate.service.model.DiscoverResponse;
import com.welrevex.hearrate.service.model.FeedResponse;
import com.welrevex.hearrate.util.Constantes;
import com.welrevex.hearrate.util.StringUtiles;
import com.welrevex.hearrate.util.Tools;
import com.welrevex.hearrate.util.Utils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostService extends AsyncTask<Void, Void, BaseHttpResponse> {

    private static final String URL_SERVICE_DISCOVER = BuildConfig.SERVICE_URL + "/DiscoverFeedV2";
    /**
     * The V3 and V5 URLs end in "?" so the encoded parameters can be appended directly.
     */
    private static final String URL_SERVICE_DISCOVER_V3 = BuildConfig.SERVICE_URL + "/DiscoverFeedV3?";
    private static final String URL_SERVICE_DISCOVER_V5 = BuildConfig.SERVICE_URL + "/DiscoverFeedV5?";
    private static final String URL_SERVICE_FEED = BuildConfig.SERVICE_URL + "/ActivityFeed";

    private static final String SERVICE_DISCOVER = "SERVICE_DISCOVER";
    private static final String SERVICE_DISCOVER_V3 = "SERVICE_DISCOVER_V3";
    private static final String SERVICE_DISCOVER_V5 = "SERVICE_DISCOVER_V5";
    private static final String SERVICE_FEED = "SERVICE_FEED";

    /**
     * Values for the id argument. Each one selects the URL, the parameters, the response class and
     * the fragment callback.
     */
    public static final int DISCOVER = 0;
    public static final int FEED = 1;
    public static final int DISCOVER_V3 = 2;
    public static final int DISCOVER_V5 = 3;

    /**
     * -1 means no seed is sent. Any other value set through setDiscoverSeed before execution goes
     * out as the "seed" parameter.
     */
    private int discoverSeed = -1;

    private int idServicio;
    private BaseActivity activity;
    private BaseFragment fragment;
    private HRFUser user;

    private String urlService;
    private String tag;
    private double latitude;
    private double longitude;

    /**
     * Leaves latitude and longitude at 0.0. DISCOVER_V3 and DISCOVER_V5 would send those zeros, so
     * those ids need the five-argument constructor.
     */
    public PostService(BaseActivity activity, BaseFragment fragment, int idServicio) {
        this.activity = activity;
        this.fragment = fragment;
        this.idServicio = idServicio;
    }

    public PostService(BaseActivity activity, BaseFragment fragment, int idServicio, double latitude, double longitude) {
        this.activity = activity;
        this.fragment = fragment;
        this.idServicio = idServicio;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setDiscoverSeed(int seed) {
        this.discoverSeed = seed;
    }

    @Override
    protected void onPreExecute() {
        // Read on the main thread before doInBackground, which reads the filter values from it.
        // The session token is fetched again later rather than taken from this field.
        user = ParseManager.getCurrentUser();
    }

    @Override
    protected BaseHttpResponse doInBackground(Void... params) {

        ContentValues parameters = new ContentValues();
        Gson gson = new Gson();

        // Only the V3 and V5 ids send parameters. For DISCOVER and FEED the parameter set stays
        // empty.
        if (idServicio == DISCOVER_V3 || idServicio == DISCOVER_V5) {
            parameters.put("latitude", latitude);
            parameters.put("longitude", longitude);
            parameters.put("minAge", user.getFilterAgeFrom());
            parameters.put("maxAge", user.getFilterAgeTo());
            // filter distance is in miles, the service expects kilometres
            parameters.put("distance", user.getFilterDistance() * Constantes.MILE);
            if (discoverSeed != -1) {
                parameters.put("seed", discoverSeed);
            }
            // Caps each discover page at 50 results.
            parameters.put("limit", 50);
        }

        // An id outside the four constants leaves urlService null. The URL then fails to parse,
        // the catch logs it, and the task returns null.
        switch (idServicio) {
            case DISCOVER: {
                tag = SERVICE_DISCOVER;
                urlService = URL_SERVICE_DISCOVER;
                break;
            }
            case DISCOVER_V3: {
                tag = SERVICE_DISCOVER_V3;
                urlService = URL_SERVICE_DISCOVER_V3;
                break;
            }
            case DISCOVER_V5: {
                tag = SERVICE_DISCOVER_V5;
                urlService = URL_SERVICE_DISCOVER_V5;
                break;
            }
            case FEED: {
                tag = SERVICE_FEED;
                urlService = URL_SERVICE_FEED;
                break;
            }
        }

        String query = Utils.URLEncode(parameters);
        BaseHttpResponse response = null;
        HttpURLConnection conn = null;

        try {
            // The POST body is an empty string passed through the replacement helper, and all
            // request data goes in the query string.
            String data = "";
            data = StringUtiles.reemplazaCaracteresEspeciales(data);
            System.out.println(data);
            String url = urlService + query;

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");

            // Sent as the session header so the request runs as the logged-in user.
            String sessionToken = ParseManager.getCurrentUser().getSessionToken();
            conn.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APP_ID);
            conn.setRequestProperty("X-Parse-REST-API-Key", "undefined");
            conn.setRequestProperty("X-Parse-Session-Token", sessionToken);

            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The body must be written before getInputStream below, which completes the request
            // and reads the reply.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // A non-2xx status makes getInputStream throw, and the catch below leaves response
            // null.
            String res = Tools.streamToString(conn.getInputStream());
            if (res != null) {
                System.out.println(res);
            }

            // All three discover ids parse into DiscoverResponse, and FEED parses into
            // FeedResponse.
            switch (idServicio) {
                case DISCOVER: {
                    response = gson.fromJson(res, DiscoverResponse.class);
                    break;
                }
                case FEED: {
                    response = gson.fromJson(res, FeedResponse.class);
                    break;
                }
                case DISCOVER_V3: {
                    response = gson.fromJson(res, DiscoverResponse.class);
                    break;
                }
                case DISCOVER_V5: {
                    response = gson.fromJson(res, DiscoverResponse.class);
                    break;
                }
            }

        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Null after any network, HTTP or parse failure, and callers receive that null.
        return response;
    }

    @Override
    protected void onPostExecute(BaseHttpResponse response) {

        // Runs on the main thread. DISCOVER and DISCOVER_V3 expect a DiscoverFragment, FEED a
        // FeedFragment and DISCOVER_V5 a LikesFragment; any other fragment throws
        // ClassCastException here.
        switch (idServicio) {
            case DISCOVER: {
                ((DiscoverFragment) fragment).serviceResponseDiscover(response);
                break;
            }
            case FEED: {
                ((FeedFragment) fragment).serviceResponseFeed(response);
                break;
            }
            case DISCOVER_V3: {
                ((DiscoverFragment) fragment).serviceResponseDiscover(response);
                break;
            }
            case DISCOVER_V5: {
                ((LikesFragment) fragment).serviceResponseDiscover(response);
                break;
            }
        }
    }

}
