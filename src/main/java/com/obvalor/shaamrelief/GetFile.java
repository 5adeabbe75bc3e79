package com.obvalor.shaamrelief;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Used in two steps. "GET_TS" fetches the donations timestamp, and only when it is newer does a
 * second task fetch "GET_FILE".
 */
public class GetFile extends AsyncTask<String, Boolean, String> {
    Activity activity;
    MainActivity mainActivity;
    String extra = "";
    String file_name;
    // The server timestamp that a GET_FILE task stores once its file has arrived.
    int ts;
    boolean failed;

    protected String doInBackground(String... file_names)  {

        String result="";

        // Set here and read in onPostExecute, which runs after this method, to decide which step
        // just finished.
        file_name = file_names[0];

        try {
            //Create a URL object holding our url
            URL url = new URL(Globals.ServerURL + file_names[0] + ".php?account=" + Globals.ServerAccount + extra);

            //Create a buffer reader to read in the response
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            String line;
            while ((line = in.readLine()) != null) {
                // Each line keeps a trailing "\n", so the CSV split in updateDonations sees the
                // same rows.
                result = result + line + "\n";
            }
            in.close();
        } catch (IOException e) {
            // The exception text becomes the result, and onPostExecute stores no failed file.
            result  = e.toString();
            failed = true;
        }

        return result;
    }

    protected void onPostExecute(String result)
    {
        try{
            if(file_name.equals("GET_TS")) {
                // Keeps only digits and dots before parsing. A result with a dot, or with no
                // digits, fails parseInt and ends in the catch below.
                String result_filtered = result.replaceAll("[^\\d.]", "");
                // Refetches only when the server timestamp is strictly greater than the stored
                // one. An equal timestamp stops the refresh chain.
                if (Integer.parseInt(result_filtered) > Globals.defaults.getInt("donations_ts", 0)) {
                    GetFile gFile = new GetFile();
                    gFile.mainActivity = mainActivity;
                    gFile.extra = "&type=donations";
                    gFile.ts = Integer.parseInt(result_filtered);
                    gFile.execute("GET_FILE");
                }
            } else if(file_name.equals("GET_FILE") && !failed) {
                // Stores the raw response with its timestamp. updateDonations re-parses it and
                // starts another GET_TS, which then finds the timestamp unchanged.
                Globals.defaultsEditor.putInt("donations_ts", ts);
                Globals.defaultsEditor.putString("donations_csv", result);
                Globals.defaultsEditor.commit();

                mainActivity.updateDonations();
            }

        } catch(Exception e){
            Log.d("DEBUG", e.getMessage());
        }
    }
}
