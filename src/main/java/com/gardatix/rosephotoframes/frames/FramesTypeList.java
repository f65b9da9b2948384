/*
 * Shows a two-tab picker, portrait frames first and landscape second, backed by a ViewPager whose
 * adapter holds fixed fragment instances and their localized tab titles. onCreate builds the pager
 * and ties the TabLayout to it, so the tab labels come from the adapter's page titles; tapping the
 * title view closes the screen. onResume reads the title text again each time the screen comes
 * back to the front, while the tab labels are resolved only once, at creation.
 */
package com.gardatix.rosephotoframes.frames;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.frames.landscape.LandscapeFrameListFragment;
import com.gardatix.rosephotoframes.frames.portrait.PortraitFrameListFragment;

import java.util.ArrayList;
import java.util.List;

public class FramesTypeList extends androidx.appcompat.app.AppCompatActivity
{
    public static int currentPosition;
    /**
     * Rebuilt in onResume just before updateTitle reads it, so updateTitle depends on onResume
     * having run at least once.
     */
    LocalizedResources stringResolver;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titleView;
    /**
     * Both pages are added before setAdapter, so the adapter already reports two pages when the
     * pager first asks; the order of the addFragment calls fixes the tab order.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new PortraitFrameListFragment(),new LocalizedResources(this).getLocalizedString(R.string.portrait));
        adapter.addFragment(new LandscapeFrameListFragment(),new LocalizedResources(this).getLocalizedString(R.string.landscape));

        viewPager.setAdapter(adapter);
    }
    public void updateTitle() {
        titleView.setText(stringResolver.getLocalizedString(R.string.choose_frame));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_type_list);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        titleView = findViewById(R.id.title);

        setupViewPager(viewPager);
        // Must follow setupViewPager: the TabLayout builds one tab per adapter page and labels
        // each from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        stringResolver = new LocalizedResources(getApplicationContext());
        updateTitle();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i of
     * each list refers to the same page and getCount can use the fragment list alone.
     */
    class TabPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            pageTitles.add(title);
        }
    }
}
