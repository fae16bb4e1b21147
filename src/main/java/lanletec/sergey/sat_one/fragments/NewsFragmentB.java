/*
 * Shows a news list with pull-to-refresh where new items are prepended. onCreateView binds the
 * adapter to an empty list and requests offset 0. Each refresh shows the spinner, waits three
 * seconds and requests offset 0 again. onSuccess walks the returned rows in order and inserts them
 * at the front until it meets the id now at the top. Only rows that come before that id in the
 * response are therefore added.
 */
package lanletec.sergey.sat_one.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import lanletec.sergey.sat_one.Items.NewsItem;
import lanletec.sergey.sat_one.R;
import lanletec.sergey.sat_one.adapter.NewsAdapter;
import lanletec.sergey.sat_one.interfaces.IDelegate;
import lanletec.sergey.sat_one.tasks.BaseTask;
import lanletec.sergey.sat_one.tasks.NewsInfoTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragmentB extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IDelegate {
    SwipeRefreshLayout mSwipeRefreshLayout;
    View rootView;
    NewsAdapter newsAdapter;
    ListView listView;
    /**
     * Backing list for NewsAdapter. The id at index 0 marks where onSuccess stops adding rows.
     */
    ArrayList<NewsItem> objects = new ArrayList<>();
    ViewGroup layoutHolder;
    public NewsFragmentB() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.item_news, null);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(android.R.color.black, android.R.color.holo_blue_bright,
                android.R.color.holo_red_dark, android.R.color.darker_gray);

        listView = (ListView) rootView.findViewById(R.id.list);
        // The list is replaced before setData so the new adapter is bound to this list.
        objects = new ArrayList<>();

        // setData creates newsAdapter, which onSuccess needs for notifyDataSetChanged.
        setData();
        new NewsInfoTask(this,getActivity(),0);


        return rootView;

    }

    @Override
    public void onSuccess(final BaseTask task) {
        JSONObject result = task.getResultData();
        try {
            if (result.getString("status").equals("ok")) {
                try {

                    JSONArray rows = result.getJSONArray("news");
                    // On an empty list top is null, and equals(null) is false, so every row is
                    // added.
                    String top = objects.isEmpty() ? null : objects.get(0).getId();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject c = rows.getJSONObject(i);
                        // Example: the list holds ids 7,6,5 and the response is 9,8,7,6. Then 9
                        // goes in at 0 and 8 at 1, the loop stops at 7, and the list becomes
                        // 9,8,7,6,5.
                        if (c.getString("id").equals(top)) {
                            break;
                        }

                        NewsItem mItem = new NewsItem();
                        mItem.setId(c.getString("id"));
                        mItem.setName(c.getString("name"));
                        mItem.setDate(c.getString("date"));
                        mItem.setCmnts(c.getString("cmnts"));
                        mItem.setFile(c.getString("file"));
                        mItem.setMessage(c.getString("message"));
                        mItem.setPoster(c.getString("poster"));

                        // Inserting at i rather than 0 keeps the new rows in response order above
                        // the old ones.
                        objects.add(i, mItem);
                    }
                    newsAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    System.out.println(e.toString());
                }
            } else {
                System.out.println("status error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(result.toString());


    }

    @Override
    public void onFailure(final BaseTask task) {
        System.out.println("onFailure");

    }

    void setData() {
        newsAdapter = new NewsAdapter(getActivity(), R.layout.news_item,
                objects);
        listView.setAdapter(newsAdapter);

    }


    @Override
    public void onRefresh() {

        Toast.makeText(getActivity(), "xz", Toast.LENGTH_SHORT).show();
        // The spinner shows at once; the delayed runnable hides it after 3000 ms and then issues
        // the request.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                // The fragment may have been detached during the delay, leaving no activity to use
                // as context for the toast or the task.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                new NewsInfoTask(NewsFragmentB.this,getActivity(),0);

            }
        }, 3000);


    }
}
