/*
 * Shows eight health-indicator pages in a swipeable pager with a scrollable tab strip above it,
 * opening on the page index passed in the launching intent. onCreate binds the views, and then
 * initTabAndFragment sets up the adapter, the page-change callback, the tab titles and the
 * starting page, in that order. The adapter's position-to-fragment switch, the mediator's
 * position-to-title switch and getItemCount all assume the same eight positions. A page that is
 * added, removed or reordered must be changed in all three places.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.fragment.AhiFragment;
import com.norvefen.aichat.fragment.BloodPressureFragment;
import com.norvefen.aichat.fragment.BloodSugarFragment;
import com.norvefen.aichat.fragment.BloodUricAcidFragment;
import com.norvefen.aichat.fragment.HeartRateFragment;
import com.norvefen.aichat.fragment.HemogLobinFragment;
import com.norvefen.aichat.fragment.LazyFragment;
import com.norvefen.aichat.fragment.OxygenSaturationFragment;
import com.norvefen.aichat.fragment.WeightBmiFragment;

public class IndexMeanActivity extends BaseActivity {

    /**
     * Intent extra key that holds the zero-based tab index to open on; a missing extra falls back
     * to 0, the first page.
     */
    public static final String EXTRA_FRAGMENT_TYPE = "fragment_type";
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ImageView back;
    private LinearLayout bacl_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_mean);
        setHeadName("指标均值",true);
        bacl_ll = findViewById(R.id.bacl_ll);
        // Tapping the header area closes this screen.
        bacl_ll.setOnClickListener(v -> finish());
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.select_true));
        // Runs after the pager and tab views are looked up, since it uses both fields.
        initTabAndFragment();
    }

    private void initTabAndFragment() {
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(this);
        // The adapter must be set before the mediator attaches, because attaching reads the
        // adapter's item count to build the tabs.
        viewPager.setAdapter(myPagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // FragmentStateAdapter tags each fragment it adds with "f" plus its item id, and
                // the default item id is the position, so this finds the page just selected. It
                // yields null if that fragment has not been added yet, and the instanceof check
                // then skips it.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
                // Only pages extending LazyFragment are asked to load through tryLoadData; other
                // fragments are left alone.
                if (fragment instanceof LazyFragment) {
                    ((LazyFragment) fragment).tryLoadData();
                }
            }
        });
        // Scrollable mode lets all eight titles keep their width instead of being squeezed to fit
        // the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    // Title order must match the fragment order in createFragment; a position with
                    // no case leaves its tab untitled.
                    switch (position) {
                        case 0:
                            tab.setText(getResources().getString(R.string.blood_pressure));
                            break;
                        case 1:
                            tab.setText(getResources().getString(R.string.blood_sugar));
                            break;
                        case 2:
                            tab.setText(getResources().getString(R.string.blood_uric_acid));
                            break;
                        case 3:
                            tab.setText(getResources().getString(R.string.hemoglobin));
                            break;
                        case 4:
                            tab.setText(getResources().getString(R.string.heart_rate));
                            break;
                        case 5:
                            tab.setText(getResources().getString(R.string.blood_oxygen_saturation));
                            break;
                        case 6:
                            tab.setText(getResources().getString(R.string.ahi));
                            break;
                        case 7:
                            tab.setText(getResources().getString(R.string.weight_mbi));
                            break;
                    }
                }).attach();
        // ViewPager2 clamps the index into 0..7, so a value such as 12 opens the last page and a
        // negative one opens the first.
        int currentItem = getIntent().getIntExtra(EXTRA_FRAGMENT_TYPE,0);
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(currentItem,false);
    }

    /**
     * Creates one fragment per position and keeps the latest in a SparseArray. Each call returns
     * a new instance.
     */
    private static class MyPagerAdapter extends FragmentStateAdapter {
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public MyPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new BloodPressureFragment();
                        break;
                    case 1:
                        fragment = new BloodSugarFragment();
                        break;
                    case 2:
                        fragment = new BloodUricAcidFragment();
                        break;
                    case 3:
                        fragment = new HemogLobinFragment();
                        break;
                    case 4:
                        fragment = new HeartRateFragment();
                        break;
                    case 5:
                        fragment = new OxygenSaturationFragment();
                        break;
                    case 6:
                        fragment = new AhiFragment();
                        break;
                    case 7:
                        fragment = new WeightBmiFragment();
                        break;
                    // Positions outside 0..7 are not requested while getItemCount returns 8, but
                    // they would show the blood pressure page.
                    default:
                        fragment = new BloodPressureFragment();
                        break;
                }
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Fixed page count; it must equal the number of cases in both switches.
            return 8;
        }
    }

}
