package com.obvalor.shaamrelief;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Fetches a URL and parses its body as a JSON object. Null when the URL can't be read or holds
 * no JSON object; GetAnnouncements handles null.
 */
public class JsonParser {

    JSONObject getJSONFromUrl(String url) {
        String result = "";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                result = result + line + "\n";
            }
            in.close();
            return new JSONObject(result);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
