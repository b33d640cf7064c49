package com.db.myappattendance.team_leave;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.db.myappattendance.R;

//An outer tab of TeamLeaveActivity (Leave, Regul., OD) with its Pending, Approved and Cancel tabs
public abstract class TeamTabsFragment extends Fragment {

    private final String[] titles = {"Pending", "Approved", "Cancel"};
    TabLayout tabLayout;
    ViewPager viewPager;

    //The inner tab at this position: 0 Pending, 1 Approved, 2 Cancel
    abstract Fragment newTab(int position);

    //Runs the inner tab's set* method that filters TeamLeaveActivity's list again
    abstract void refreshTab(Fragment tab);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_leave_tabs, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPagerInner);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutInner);

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return newTab(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        //The tab that comes into view shows the latest list
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTabs();
            }
        });

        return view;
    }

    //Filters TeamLeaveActivity.arrLeave again into the inner tabs whose views exist
    public void refreshTabs() {
        if (!isAdded()) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.getView() == null) {
                continue;
            }
            refreshTab(fragment);
        }
    }
}
