/*
 * Hosts the "My collection" screen, with two tabs that switch the content area between the pond
 * list fragment and the post list fragment. Both fragments are created once, and the pond fragment
 * is installed as the starting content. Tab positions map to fragments by index: position 0 shows
 * ponds and position 1 shows posts.
 */
package com.garvorix.fishing.control.user.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;

import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends BaseActivity {
    @FindViewById(id = R.id.tab_layout)
    private TabLayout tabLayout;
    /**
     * The order of these titles sets the tab positions that the selection listener maps to
     * fragments.
     */
    private String[] titleList = {"渔场", "帖子"};
    private LakeCollectionFragment lakeCollectionFragment;
    private PostCollectionFragment postCollectionFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_my);

        initTabLayout();
    }

    private void initTabLayout() {
        lakeCollectionFragment = new LakeCollectionFragment();
        postCollectionFragment = new PostCollectionFragment();
        // Shows the pond fragment before any tab event arrives, because the listener is attached
        // only after the tabs are added.
        setDefaultFragment(lakeCollectionFragment, R.id.content);

        // TabLayout selects the first tab added, but no listener is registered yet, so that
        // selection does not trigger a switch.
        for (int i = 0; i < titleList.length; i ++) {
            TabLayout.Tab tab =  tabLayout.newTab().setText(titleList[i]);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Reselecting the current tab falls to onTabReselected, which does nothing, so the
                // fragment is not switched again.
                if (index == 0) {
                    switchFragment(lakeCollectionFragment, R.id.content);
                } else if (1 == index) {
                    switchFragment(postCollectionFragment, R.id.content);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
