/*
 * Shows a news list with pull-to-refresh that is allowed only at the top of the list. onCreateView
 * attaches the adapter and, only when nothing is loaded, creates a NewsInfoTask at offset 5. A
 * pull posts the refreshing runnable, which advances the offset by 10 and creates another task.
 * onSuccess inserts the returned rows at the front in response order and stops the spinner. The
 * scroll listener enables the refresh layout only while the first row sits fully at the top, so a
 * pull mid-list scrolls instead.
 */
package lanletec.sergey.sat_one.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

public class NewsFragmentBB extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IDelegate {


    /**
     * The cast in onCreateView requires the layout's refresh view to be this subclass.
     */
    private MySwipeRefreshLayout swipeRefreshLayout;
    NewsAdapter newsAdapter;
    ListView listView;
    ArrayList<NewsItem> objects = new ArrayList<>();
    ArrayList<String> objects1 = new ArrayList<>();
    /**
     * A Handler created without a looper binds to the constructing thread's looper, so the
     * refreshing runnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The first request uses 5, and each pull adds 10: 5, 15, 25.
     */
    int page = 5;
    ArrayAdapter<String> adapter;

    public NewsFragmentBB() {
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

        newsAdapter = new NewsAdapter(getActivity(), android.R.layout.simple_list_item_1,
                objects);

        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(newsAdapter);

        // objects is a field, so it outlives the view. These checks keep a recreated view that
        // still holds rows from requesting them again.
        if (newsAdapter.getCount()==0&&objects.size()==0) {
            new NewsInfoTask(this,getActivity(),page);
        }

        swipeRefreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        // Pulls are handled by this anonymous listener, which defers the work to the refreshing
        // runnable.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.post(refreshing);

            }
        });

        // Pull-to-refresh is only enabled while the list is scrolled to the very top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // With no child rows, enable stays false, so pull-to-refresh stays off until rows
                // appear.
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // Checking getTop() == 0 rules out the case where the first row is visible but
                    // partly scrolled off.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        return rootView;

    }

    private final Runnable refreshing = new Runnable() {
        public void run() {
            try {
                // The offset grows before the request, so each pull asks for the next page, for
                // example 5 becoming 15.
                page = page + 10;
                new NewsInfoTask(NewsFragmentBB.this,getActivity(),page);
                // The spinner stops right after the task is created; onSuccess stops it again.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onSuccess(final BaseTask task) {
        JSONObject result = task.getResultData();
        try {
            String status = result.getString("status");
            System.out.println(status);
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

                        // Rows go in at indices 0..n-1, so a new page lands above existing rows in
                        // response order. For example, A,B plus a response of C,D gives C,D,A,B.
                        objects.add(i, mItem);
                    }
                    newsAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);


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



    /**
     * This method is not registered as the refresh listener here; the anonymous listener in
     * onCreateView is.
     */
    @Override
    public void onRefresh() {



    }


}
