/*
 * Shows a paged news list with a footer row and a banner WebView. onCreateView resets the list and
 * offset, attaches NewsAdapter and this scroll listener, and creates the first NewsInfoTask with
 * the fragment as delegate. When scrolling reaches the end and the previous task has finished,
 * onScroll advances the offset by 10 and creates the next task. onSuccess appends the returned
 * items, and a non-ok status removes the footer and stops paging. The nested GetNews holds a
 * separate HTTP fetch-and-parse path that writes to the same list and adapter.
 */
package lanletec.sergey.sat_one.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import lanletec.sergey.sat_one.Items.NewsItem;
import lanletec.sergey.sat_one.R;
import lanletec.sergey.sat_one.adapter.NewsAdapter;
import lanletec.sergey.sat_one.interfaces.IDelegate;
import lanletec.sergey.sat_one.tasks.BaseTask;
import lanletec.sergey.sat_one.tasks.NewsInfoTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements IDelegate, AbsListView.OnScrollListener {


    /**
     * Holds the most recently created task; onScroll checks its status before creating another.
     */
    NewsInfoTask getTask;
    NewsAdapter newsAdapter;
    ListView list;
    View footer;
    /**
     * Backing list shared with NewsAdapter. Items are only appended and are reset only when the
     * view is recreated.
     */
    ArrayList<NewsItem> objects = new ArrayList<>();
    /**
     * Offset sent with each request, growing 10 per page: 0, 10, 20, and so on.
     */
    int page = 0;

    GetNews getNews = new GetNews();

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_news, container, false);
        // Resetting both here means a recreated view starts again from offset 0 with an empty
        // list.
        objects = new ArrayList<>();
        page = 0;

        footer = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);

        list = (ListView) rootView.findViewById(R.id.listView);
        // The footer stays at the end of the list until a non-ok status removes it in onSuccess.
        list.addFooterView(footer);

        newsAdapter = new NewsAdapter(getActivity(), android.R.layout.simple_list_item_1,
                objects);

        list.setAdapter(newsAdapter);
        list.setOnScrollListener(this);

        getTask = new NewsInfoTask(this, getActivity(), page);

        String summary = "<img width=\"100%\" src=\"bann.gif\"/>";

        WebView webView = (WebView) rootView.findViewById(R.id.webView);
        // The relative image name resolves against the app's assets folder because of the asset
        // base URL.
        webView.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "utf-8", null);

        webView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://billing.example/"));
                startActivity(browserIntent);
                // Returning false leaves the touch for the WebView too, while any touch also opens
                // the browser.
                return false;


            }
        });
        return rootView;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true when the last visible row is the last row, footer included. For example,
        // first 5 plus 6 visible gives 11, which is at least a total of 11.
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount;
        if (loadMore) {

            // A new task is made only once the previous one is FINISHED. Repeated onScroll calls
            // at the end therefore do not request the same offset several times.
            if (getTask.getStatus() == AsyncTask.Status.FINISHED) {
                page = page + 10;

                getTask = new NewsInfoTask(this, getActivity(), page);
            }
        }
    }

    @Override
    public void onSuccess(final BaseTask task) {
        JSONObject result = task.getResultData();

        try {
            // Each "news" entry must have all seven string keys. A missing key throws
            // JSONException and ends the loop, and rows added before it stay in the list.
            if (result.getString("status").equals("ok")) {
                try {

                    JSONArray rows = result.getJSONArray("news");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject c = rows.getJSONObject(i);

                        NewsItem mItem = new NewsItem();
                        mItem.setId(c.getString("id"));
                        mItem.setName(c.getString("name"));
                        mItem.setDate(c.getString("date"));
                        mItem.setCmnts(c.getString("cmnts"));
                        mItem.setFile(c.getString("file"));
                        mItem.setMessage(c.getString("message"));
                        mItem.setPoster(c.getString("poster"));


                        objects.add(mItem);
                    }

                } catch (JSONException e) {
                    System.out.println(e.toString());
                }
            } else {
                // Any status other than "ok" is treated as no more data. The footer is removed and
                // the listener detached, so onScroll stops requesting pages.
                list.removeFooterView(footer);
                list.setOnScrollListener(null);
                System.out.println("status error");
            }
            // This runs after both branches, so rows added before a parse error still appear.
            newsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(result.toString());


    }

    @Override
    public void onFailure(final BaseTask task) {
        System.out.println("onFailure");
        // Reverses the 10 that onScroll added before creating the failed task.
        page = page - 10;

    }

    /**
     * doInBackground posts to the news endpoint with the current offset and keeps only the
     * response stream. onPostExecute reads and parses that stream on the main thread, adds the
     * rows and keeps the scroll position.
     */
    class GetNews extends AsyncTask<Void, Void, Void> {

        public String result = null;
        public InputStream is = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://news-site.example/android/files/get_news.php?page=" + page);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                Log.e("log_tag", "connection success");
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection" + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The reader buffers 8 characters, and each line read gets its "\n" appended
                // again.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();

                Log.w("RESULT", result);
                Log.e("log_tag", "connection success");

                JSONObject result = new JSONObject(this.result);

                try {
                    if (result.getString("status").equals("ok")) {
                        try {

                            JSONArray rows = result.getJSONArray("news");
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject c = rows.getJSONObject(i);

                                NewsItem mItem = new NewsItem();
                                mItem.setId(c.getString("id"));
                                mItem.setName(c.getString("name"));
                                mItem.setDate(c.getString("date"));
                                mItem.setCmnts(c.getString("cmnts"));
                                mItem.setFile(c.getString("file"));
                                mItem.setMessage(c.getString("message"));
                                mItem.setPoster(c.getString("poster"));
                                objects.add(mItem);
                            }
                            newsAdapter.notifyDataSetChanged();
                            // Records the first visible position and the pixel offset of its top,
                            // then restores both after the data change so the visible rows do not
                            // jump.
                            int position = list.getFirstVisiblePosition();
                            View v = list.getChildAt(0);
                            int top = (v == null) ? 0 : v.getTop();
                            list.setSelectionFromTop(position, top);

                        } catch (JSONException e) {
                            System.out.println(e.toString());
                        }
                    }
                    // A status of "error" removes the footer. Unlike onSuccess, the scroll
                    // listener stays attached, and any other non-ok status changes nothing.
                    if (result.getString("status").equals("error")) {
                        list.removeFooterView(footer);
                        System.out.println(result.getString("status"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.i("log_tag", "XCBDZFBJAGN RATGERSGVRE AEGSGSFZ " + e.toString());
            }

        }
    }

}
