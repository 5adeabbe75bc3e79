/*
 * Fetches the announcement text from the server on a background thread and passes it to
 * MainActivity on the UI thread. mainActivity must be set before execute, since onPostExecute
 * calls it.
 */
package com.obvalor.shaamrelief;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAnnouncements extends AsyncTask<Void, Void, String> {

    MainActivity mainActivity;

    @Override
    protected String doInBackground(Void... voids) {

        String announcement = null;

        JsonParser jParser = new JsonParser();

        try {
            String url = Globals.ServerURL + "GET_ANN.php?account=" + Globals.ServerAccount;
            JSONObject json = jParser.getJSONFromUrl(url);
            // A null response ends the task with null, which onPostExecute ignores. A JSON error
            // also leaves announcement null.
            if (json == null) return null;
            announcement = json.getString("announcement");
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        return announcement;
    }

    @Override
    protected void onPostExecute(String result){
        if(result != null) {
            mainActivity.updateAnnouncements(result);
        }
    }
}
