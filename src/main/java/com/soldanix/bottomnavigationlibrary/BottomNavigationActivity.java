/*
 * Builds a row of tab views from parallel arrays and keeps one fragment visible in the content
 * frame. onCreate calls setContentView() and then initData(). The subclass's initData() must call
 * the four-array initData, so the tabs exist before anything is shown and the layout is already
 * set for its findViewById. A tap on a tab other than mCurrent goes to onTabChanged, which finds
 * the index by title. That index then goes to showFragment, which marks the tab selected and
 * hides, shows or adds fragments in one transaction.
 */
package com.soldanix.bottomnavigationlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * A screen with bottom tabs: each tab shows an icon and a title, is tagged with its title and
 * brings up its fragment. The subclass sets its layout, which holds the tab bar
 * bottom_navigation_tabs over the fragment frame bottom_navigation_content, in setContentView()
 * and its tabs in initData().
 */
public abstract class BottomNavigationActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {

    private LinearLayout mTabs;
    private String[] mTitles;
    private Fragment[] mFragments;
    /**
     * Index of the shown tab; a tap on it is ignored. Starts at 0, the tab initData shows first.
     */
    private int mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initData();
    }

    public abstract void setContentView();

    public abstract void initData();

    /**
     * Reads titles.length entries of icons, titles and fragments by one index, and showFragment
     * reads tab i for each fragment i, so the arrays must be the same length and non-empty.
     */
    public void initData(int[] icons, int[] highlightIcons, String[] titles, Fragment[] fragments) {
        mTitles = titles;
        mFragments = fragments;
        mTabs = (LinearLayout) findViewById(R.id.bottom_navigation_tabs);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            View tab = getLayoutInflater().inflate(R.layout.bottom_navigation_tab, mTabs, false);
            ((ImageView) tab.findViewById(R.id.bottom_navigation_tab_icon)).setImageResource(icons[i]);
            ((TextView) tab.findViewById(R.id.bottom_navigation_tab_title)).setText(titles[i]);
            tab.setTag(titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != mCurrent) {
                        onTabChanged(mTitles[index]);
                    }
                }
            });
            mTabs.addView(tab);
        }
        showFragment(0);
    }

    @Override
    public void onTabChanged(String tabId) {
        for (int i = 0; i < mTitles.length; i++) {
            // No break: if two titles are equal, each match is shown in turn and the last one
            // stays current.
            if (mTitles[i].equals(tabId)) {
                showFragment(i);
            }
        }
    }

    private void showFragment(int index) {
        mCurrent = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mTabs.getChildAt(i).setSelected(i == index);
            // A fragment is added only the first time it is shown; after that a switch only hides
            // or shows it.
            if (i != index && mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        if (mFragments[index].isAdded()) {
            transaction.show(mFragments[index]);
        } else {
            transaction.add(R.id.bottom_navigation_content, mFragments[index]);
        }
        transaction.commit();
    }
}
