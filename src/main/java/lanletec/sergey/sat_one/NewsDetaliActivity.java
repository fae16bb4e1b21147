/*
 * Hosts the news detail fragment declared in its layout and hands the options menu to that
 * fragment.
 */
package lanletec.sergey.sat_one;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import lanletec.sergey.sat_one.fragments.NewsDetailFragment;

public class NewsDetaliActivity extends FragmentActivity {
    NewsDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detali);
        // The lookup must follow setContentView, since inflating the layout is what creates the
        // fragment.
        fragment = (NewsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment's own return value decides whether the menu is shown.
        return fragment.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return fragment.onOptionsItemSelected(item);
    }
}
