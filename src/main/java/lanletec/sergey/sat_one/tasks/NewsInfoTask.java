/*
 * Fetches one page of news as JSON from the news site's get_news script, with the page number in
 * the query string, and hands the result to BaseTask.
 */
package lanletec.sergey.sat_one.tasks;

import android.content.Context;
import android.util.Log;

import lanletec.sergey.sat_one.interfaces.IDelegate;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class NewsInfoTask extends BaseTask {
    private int page;

    public NewsInfoTask(IDelegate delegate, Context context, int page) {
        super(delegate);
        this.page = page;
        // Constructing the task starts it, so callers make no separate execute call.
        execute();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            InputStream is = new URL("http://news-site.example/android/files/get_news.php?page=" + page).openStream();
            try {
                // The \\A delimiter reads the whole body as one token; an empty body or bad JSON
                // throws, which gives null.
                return new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection" + e.toString());
            return null;
        }
    }
}
