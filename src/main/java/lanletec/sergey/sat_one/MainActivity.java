/*
 * Shows three news lists in a swipeable ViewPager, one fragment class per page, and the adapter
 * builds each page's fragment on first request.
 */
package lanletec.sergey.sat_one;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import lanletec.sergey.sat_one.fragments.NewsFragment;
import lanletec.sergey.sat_one.fragments.NewsFragmentB;
import lanletec.sergey.sat_one.fragments.NewsFragmentBB;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when a page's fragment isn't in the fragment
        // manager yet, and keeps the instance when the page moves away, so each fragment is
        // normally created once.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new NewsFragment();
                    case 1:
                        return new NewsFragmentB();
                    default:
                        return new NewsFragmentBB();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
