/*
 * Shows a screen with two tabs of file lists, landscape and portrait, above an adaptive banner ad.
 * It also offers a share item in the options menu and a title that closes the screen when tapped.
 * onCreate builds the banner in code, sizes it to the screen width and loads it, then fills a
 * ViewPager through TabPagerAdapter and binds the TabLayout to it. Strings come from
 * LocalizedResources, which onResume rebuilds before refreshing the title. The banner reports
 * clicks to Firebase Analytics and is destroyed in onDestroy.
 */
package com.gardatix.rosephotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.ShareActionProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class FilesScreen extends AppCompatActivity {

    FrameLayout adContainer;
    private AdView adView;
    LocalizedResources resources;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView title;
    public FirebaseAnalytics analytics;

    /**
     * Converts the display width from pixels to density-independent units, which the adaptive size
     * call expects. For example, 1080 px at density 2.625 gives 411.43, truncated to 411 dp by the
     * int cast.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a plain-text send intent. Its title is the app name, and its text is the app name, a
     * newline and the store page URL ending in this package's name. It reads the resources field,
     * so onCreate must have set that field before the menu is built.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_TITLE, resources.getLocalizedString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getLocalizedString(R.string.app_name) +
                "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        return shareIntent;
    }

    /**
     * Sets the size and listener before the first loadAd, because the Mobile Ads SDK needs a
     * banner's size set before it loads.
     */
    private void loadBannerAd() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AdView adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "G");
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                // Build the request.
                AdRequest adRequest = adRequestBuilder.build();
                if (adView != null) {

                    adView.loadAd(adRequest);
                }

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Each click logs an Ads_Click event to Firebase Analytics with ad_event_id set to
                // ads_click.
                Bundle params = new Bundle();
                params.putString("ad_event_id", "ads_click");
                analytics.logEvent("Ads_Click", params);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled only by addFragment, so index i in
     * one matches index i in the other. getCount, getItem and getPageTitle all read by that shared
     * position.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Adds landscape first and portrait second, which fixes the tab order, and titles each tab
     * with a localized string.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LandscapeFilesFragment(), new LocalizedResources(FilesScreen.this).getLocalizedString(R.string.landscape));
        adapter.addFragment(new PortraitFilesFragment(), new LocalizedResources(FilesScreen.this).getLocalizedString(R.string.portrait));
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads the app name through the current resources field, so it shows whatever
     * LocalizedResources onResume last built.
     */
    public void updateTitle() {
        title.setText(resources.getLocalizedString(R.string.app_name));
    }

    /**
     * Order matters here. resources and analytics must exist before the share menu or an ad click
     * reads them. adView must also exist and have its unit id before loadBannerAd sizes and loads
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.files);
        resources = new LocalizedResources(getApplicationContext());
        title = findViewById(R.id.title);
        analytics = FirebaseAnalytics.getInstance(this);
        title.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Tapping the title closes this screen and returns to the one beneath it.
                finish();
            }
        });

        AdView layoutAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainer.addView(adView);

        loadBannerAd();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the pager
        // must have its adapter first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.items, menu);
        MenuItem item = menu.findItem(R.id.share);
        // The share item's app:actionProviderClass is AppCompat's ShareActionProvider.
        ShareActionProvider mShareActionProvider = (ShareActionProvider) androidx.core.view.MenuItemCompat.getActionProvider(item);
        // The share intent is fixed when the menu is built and does not change with the tab shown.
        mShareActionProvider.setShareIntent(createShareIntent());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The banner made in onCreate is released with the screen.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, then used by updateTitle to refresh the title text.
        resources = new LocalizedResources(getApplicationContext());
        updateTitle();
    }

}
