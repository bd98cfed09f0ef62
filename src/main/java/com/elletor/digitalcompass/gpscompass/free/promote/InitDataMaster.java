/*
 * Constructing an instance starts a background task that fetches a JSON text through HttpHandler
 * and parses its "datainit" array into DataInit entries. It then writes the first entry's two
 * flags and package string into the private preferences file "SharedPrefFile". The parsed list
 * goes to onPostExecute, which only calls the superclass, so the saved preferences are where the
 * fetched values are kept. Parsing and saving both run on the background thread, after the
 * constructor has returned.
 */
package com.elletor.digitalcompass.gpscompass.free.promote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitDataMaster {
    private static final String SAVE_SHARE = "save share";
    private Context mContext;
    private List<DataInit> promoteList = new ArrayList<>();

    /**
     * Each new instance sends its own request at once. AsyncTask.execute must be called on the
     * main thread, so this constructor must be too.
     */
    public InitDataMaster(Context mContext) {
        this.mContext = mContext;
        GetDataInit getDataInit = new GetDataInit(mContext);
        getDataInit.execute();
    }

    public class GetDataInit extends AsyncTask<Void, Void, List<DataInit>> {
        private Context mContext;

        public GetDataInit(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataInit> doInBackground(Void... args) {
            List<DataInit> listPromotes = new ArrayList<>();
            HttpHandler httpHandler = new HttpHandler();
            // Making a request to url and getting response
            // The system property compass.settings.url points this at another host.
            String url = System.getProperty("compass.settings.url", "https://raw.githubusercontent.com/example-dev/VolumeNewV5/master/compass5.txt");
            // A null response skips parsing. The task then returns an empty list and leaves the
            // stored preferences as they were.
            String jsonStr = httpHandler.makeServiceCall(url);

            Log.d("TAGGGG", "Response from url: " + jsonStr);

            if (jsonStr != null) {
                List<DataInit> list = getListDataFromStr(jsonStr);
                listPromotes.addAll(list);
                // Only the first entry is saved, and any later entries reach only the returned
                // list. An empty array saves nothing.
                if (!list.isEmpty()) {
                    saveDataToShare(mContext, list.get(0));
                }

            }
            return listPromotes;
        }

        @Override
        protected void onPostExecute(List<DataInit> dataInits) {
            super.onPostExecute(dataInits);
        }

        /**
         * Each key gets its own edit and apply, so the three values are applied one after another.
         * A reader running in between can see new and old values mixed.
         */
        public void saveDataToShare(Context mContext, DataInit dataInit) {
            SharedPreferences sharedPref = mContext.getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE);
            sharedPref.edit().putBoolean("IS_ALIVE_IN_STORE", dataInit.isAliveStore()).apply();
            sharedPref.edit().putBoolean("IS_SHOW_OUT", dataInit.isShowOut()).apply();
            sharedPref.edit().putString("PACKAGE_NAME_RAPLACE", dataInit.getPackageReplace()).apply();
        }

        /**
         * A malformed text, missing key or wrong value type throws JSONException, which is logged
         * and not rethrown. Entries parsed before the failure are kept, so a two-entry array whose
         * second entry lacks "is-show-out" yields a one-item list.
         */
        public List<DataInit> getListDataFromStr(String s) {
            List<DataInit> list = new ArrayList<>();
            try {
                JSONObject jsonObj = new JSONObject(s);

                // Getting JSON Array node
                JSONArray dataInits = jsonObj.getJSONArray("datainit");
                // looping through all entries
                for (int i = 0; i < dataInits.length(); i++) {
                    JSONObject jsonObject = dataInits.getJSONObject(i);
                    boolean isAliveStore = jsonObject.getBoolean("is-alive-store");
                    boolean isShowOut = jsonObject.getBoolean("is-show-out");
                    String packageNameReplace = jsonObject.getString("package-name-replace");
                    list.add(new DataInit(isAliveStore, isShowOut, packageNameReplace));
                }
            } catch (JSONException e) {
                Log.e("TAG", "Json parsing error: " + e.getMessage());
            }
            return list;
        }
    }
}
