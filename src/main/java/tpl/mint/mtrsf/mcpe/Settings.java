/*
 * Loads the app's settings as JSON, preferring a copy cached in private app storage and refreshing
 * it from a server. getSettings starts a background download while the static update flag is set,
 * then synchronously reads data.json and hands the parsed Jsondata to the callback. A successful
 * download writes the raw response to data.json, clears the flag and calls the same callback
 * again. A caller can therefore be called twice (cached, then fresh), once, or not at all. Gson
 * fills the nested classes by matching JSON keys to their field names.
 */
package tpl.mint.mtrsf.mcpe;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class Settings {

    /**
     * Static, so it is shared by every instance in the process. It is cleared only after a
     * successful save, so each getSettings call before then starts another download.
     */
    private static Boolean update = true;
    private Activity activity;

    Settings(Activity activity) {
        this.activity = activity;
    }

    public void getSettings(Callback callback) {

        // The download is asynchronous, so the cached read below runs first. On a first launch
        // with no data.json, opening the file throws, the empty catch swallows it, and the
        // callback comes only from the download.
        if (update) new DownloadData(callback).execute();
        try (FileInputStream fis = activity.openFileInput("data.json")) {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            String json = sb.toString();
            Gson gson = new Gson();
            Json res = gson.fromJson(json, Json.class);
            // If the file's JSON lacks a jsondata key, the callback receives null. Empty content
            // makes res null, and the resulting exception is swallowed.
            callback.onComplete(res.jsondata, activity);
        } catch (Exception ex) {
        }

    }

    /**
     * Stores the downloaded text as received, unparsed, so the next getSettings reads exactly what
     * the server sent. A failed write is swallowed and leaves update true, so the next call
     * downloads again.
     */
    private void setSettings(String data) {

        try (FileOutputStream fos = activity.openFileOutput("data.json", Context.MODE_PRIVATE)) {
            fos.write(data.getBytes());
            fos.close();
            update = false;
        } catch (Exception ex) {
        }
    }

    interface Callback {

        void onComplete(Jsondata data, Context context);
    }

    /**
     * Root object. Its jsondata field must match the JSON key exactly, since nothing renames it.
     */
    class Json {
        private Jsondata jsondata;

        public Jsondata getJsondata() {
            return jsondata;
        }

    }

    /**
     * Each getter returns null when its section is absent from the JSON.
     */
    class Jsondata {
        private Reklama reklama;
        private Razrab razrab;
        private Link link;
        private Res res;

        public Res getRes() {
            return res;
        }

        public Razrab getRazrab() {
            return razrab;
        }

        public Link getLink() {
            return link;
        }

        public Reklama getReklama() {
            return reklama;
        }

    }

    class Reklama {
        private String versbanner;
        private String versreward;
        private String verspubid;
        private String versinterstetial;

        public String getVersreward() {
            return versreward;
        }

        public String getVersinterstetial() {
            return versinterstetial;
        }

        public String getVersbanner() {
            return versbanner;
        }

        public String getVerspubid() {
            return verspubid;

        }
    }

    class Razrab {
        private String versemail;

        public String getVersemail() {
            return versemail;
        }

    }

    class Link {
        private String verszipurl;
        private String versunzipurl;
        private String verspolicyurl;
        private String versbonuxzipurl;

        public String getVerszipurl() {
            return verszipurl;
        }

        public String getVersunzipurl() {
            return versunzipurl;
        }

        public String getVerspolicyurl() {
            return verspolicyurl;
        }

        public String getVersbonuxzipurl() {
            return versbonuxzipurl;
        }

    }

    class Res {
        private String versimg2;
        private String versimg3;
        private String versimgbonus;
        private String versimgmain;
        private String versimg1;

        public String getVersimg2() {
            return versimg2;
        }

        public String getVersimg1() {
            return versimg1;
        }

        public String getVersimgmain() {
            return versimgmain;
        }

        public String getVersimgbonus() {
            return versimgbonus;
        }

        public String getVersimg3() {
            return versimg3;
        }

    }

    /**
     * The varargs parameter is never read. The address comes from string resources instead.
     */
    private class DownloadData extends AsyncTask<String, String, String> {
        private final Callback callback;

        DownloadData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {

            BufferedReader reader = null;

            try {
                String server = activity.getResources().getString(R.string.server);
                server += "/";
                String id_app = activity.getResources().getString(R.string.id_app);
                // With server "S" and id_app "A", this gives "S/A/unica3.html".
                String address = server + id_app + "/unica3.html";

                URL url = new URL(address);

                reader = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder buffer = new StringBuilder();
                int read;
                char[] chars = new char[1024];
                // Appends only the count actually read, so a short final chunk adds no leftover
                // characters from the earlier fill.
                while ((read = reader.read(chars)) != -1)
                    buffer.append(chars, 0, read);

                String result = buffer.toString();
                reader.close();
                return result;

            } catch (Exception e) {
                // Closes the reader on failure too. The null return is what onPostExecute treats
                // as failure.
                try {
                    if (reader != null)
                        reader.close();
                } catch (Exception closeException) {
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means any failure during download. Then, as for an answer that holds
            // no settings, nothing is saved and no callback is made from here.
            if (result != null) {
                Gson gson = new Gson();
                Json res = null;
                try {
                    // Gson returns null for empty input, and the check below rejects that as well.
                    res = gson.fromJson(result, Json.class);
                } catch (JsonSyntaxException ex) {
                }
                if (res != null && res.jsondata != null) {
                    // Saving happens only after a parse that yields jsondata, so a malformed
                    // response never replaces the cached file.
                    setSettings(result);
                    callback.onComplete(res.jsondata, activity);
                }
            }
        }
    }
}
