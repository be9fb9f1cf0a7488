/*
 * Supplies place suggestions through ArrayAdapter's Filterable contract. The filter passes the
 * typed text to autocomplete, which sends an HTTP request to the Google Places Autocomplete web
 * service and parses the JSON reply with Gson into a GoogleAutoPlacesResponse. publishResults
 * stores that response in resultList, and getCount and getItem read predictions from it instead of
 * ArrayAdapter's own item list. The city-only flag is static, so the constructor writes it and the
 * static autocomplete method reads it.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.Gson;
import com.selrivex.model.place_autocomplete_model.GoogleAutoPlacesResponse;
import com.selrivex.model.place_autocomplete_model.Prediction;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class GooglePlacesAutocompleteAdapter
        extends ArrayAdapter implements Filterable {

    private static final String LOG_TAG = "Places Autocomplete";

    /**
     * Joined with the two path parts below into the base request URL ending in /autocomplete/json.
     */
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    /**
     * Sent as the key query parameter on every request.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Static, so every instance shares it, and the value from the most recently constructed
     * adapter applies to all later autocomplete calls.
     */
    private static boolean onlyCity = false;
    /**
     * Null until the first result is published, and set back to null when a request fails;
     * getCount treats null as zero items.
     */
    private GoogleAutoPlacesResponse resultList;

    public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId, boolean city) {
        super(context, textViewResourceId);
        onlyCity = city;
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.getPredictions().size();
    }

    @Override
    public Prediction getItem(int position) {
        // The position must be below getCount(), which counts the predictions of the same
        // response.
        return resultList.getPredictions().get(position);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Comes back empty, with values null and count 0, when the constraint is null or
                // the request or parsing fails.
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // Android runs performFiltering on a worker thread, so this blocking network
                    // call stays off the UI thread.
                    GoogleAutoPlacesResponse response = autocomplete(constraint.toString());
                    if (response != null) {
                        filterResults.values = response;
                        filterResults.count = response.getPredictions().size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With a null constraint the previous resultList is kept, and only the
                // notification below runs.
                if (constraint != null) {
                    resultList = results != null ? (GoogleAutoPlacesResponse) results.values : null;
                }
                // A non-empty result refreshes the list, while an empty or failed one invalidates
                // it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    public static GoogleAutoPlacesResponse autocomplete(String input) {
        HttpURLConnection conn = null;
        StringBuilder jsonResult = new StringBuilder();
        try {
            // For the input "new york" with onlyCity true, the finished URL is the base followed
            // by "?key=" and the key, then "&types=(cities)&input=new+york".
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + API_KEY);
            if (onlyCity) {
                sb.append("&types=(cities)");
            }
            // URL-encoding turns spaces into "+" and escapes characters like "&", so the typed
            // text cannot break the query string. Any IOException from encoding is handled by the
            // block below.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads in chunks of up to 1024 chars and appends only the count actually read, until
            // read returns -1 at end of stream.
            while ((read = in.read(buff)) != -1) {
                jsonResult.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // Runs on success and on both early returns, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Parsing sits outside the network try, so it only runs after the whole body has been
        // read. A parse error is logged and the method returns null.
        try {
            // Parse the JSON results into the response model
            return new Gson().fromJson(jsonResult.toString(), GoogleAutoPlacesResponse.class);
        } catch (Exception jsonException) {
            Log.e(LOG_TAG, "Cannot process JSON results", jsonException);
        }

        return null;
    }
}
