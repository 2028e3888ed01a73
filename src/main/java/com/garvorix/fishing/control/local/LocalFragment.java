/*
 * Hosts a three-tab local screen: a RadioGroup whose first three children pick a pond list, a shop
 * list or a friend list, shown in R.id.content. The location last passed to locationSuccess is
 * pushed into the pond and shop fragments when they are created or selected, and sent to the
 * search screens. The index field remembers the tab so that onResume can re-check it, which fires
 * the checked-change listener that swaps the fragment when the check changes. Guests who pick the
 * friend tab are sent to login first. The add and search buttons open screens chosen by the
 * checked tab.
 */
package com.garvorix.fishing.control.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.fishing.pond.add.AddFishingPondActivity;
import com.garvorix.fishing.control.fishing.pond.add.AddFishingShopActivity;
import com.garvorix.fishing.control.local.search.SearchFriendActivity;
import com.garvorix.fishing.control.local.search.SearchLakeActivity;
import com.garvorix.fishing.control.local.search.SearchShopActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;

public class LocalFragment extends GeekFragment {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.add)
    private View addIv;
    @FindViewById(id = R.id.search)
    private View searchIv;

    /**
     * Created in init on each onCreateView and reused on every tab switch, so each tab keeps one
     * fragment instance.
     */
    private FishingPondFragment fishingPondFragment;
    private FishingShopFragment fishingShopFragment;
    private FishingFriendFragment fishingFriendFragment;

    /**
     * Null until locationSuccess is called; if that happens after init, the fragments first get
     * null and receive the location only when their tab is selected again.
     */
    private AMapLocation myLocation;
    /**
     * -1 means no tab chosen yet, and onResume turns it into 0 (pond); otherwise it is 0, 1 or 2,
     * the tab's position among optionRg's children.
     */
    private int index = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_local, container, false);
        init();
        return view;
    }

    private void init() {
        fishingPondFragment = new FishingPondFragment();
        fishingPondFragment.locationSuccess(myLocation);
        fishingShopFragment = new FishingShopFragment();
        fishingShopFragment.locationSuccess(myLocation);
        fishingFriendFragment = new FishingFriendFragment();

        setDefaultFragment(fishingPondFragment, R.id.content);

        optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
        addIv.setOnClickListener(clickListener);
        searchIv.setOnClickListener(clickListener);
    }

    /**
     * Only stores the location; fragments already on screen are not updated until their tab is
     * selected again.
     */
    public void locationSuccess(AMapLocation mLocation) {
        this.myLocation = mLocation;
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
            // Hidden first so that only the pond and shop branches show it again; the friend tab
            // and a guest's redirect leave it hidden.
            addIv.setVisibility(View.INVISIBLE);
            // Tabs are matched by position in the group, not by a fixed id, so the layout order of
            // the children decides which fragment each one opens.
            if (id == radioGroup.getChildAt(0).getId()) {
                index = 0;
                addIv.setVisibility(View.VISIBLE);
                fishingPondFragment.locationSuccess(myLocation);
                switchFragment(fishingPondFragment, R.id.content);
            } else if (id == radioGroup.getChildAt(1).getId()) {
                index = 1;
                addIv.setVisibility(View.VISIBLE);
                fishingShopFragment.locationSuccess(myLocation);
                switchFragment(fishingShopFragment, R.id.content);
            } else if (id == radioGroup.getChildAt(2).getId()) {

                // When UserCache.isGuest() is true, LoginActivity is opened with request code 999
                // and index and the content stay unchanged.
                if (UserCache.isGuest()) {
                    mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), 999);
                } else {
                    index = 2;
                    switchFragment(fishingFriendFragment, R.id.content);
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this defaults to the pond tab; checking a button that is not yet
        // checked calls onCheckedChanged, which shows the fragment and sets the add button.
        if (-1 == index) {
            index = 0;
        }

        ((RadioButton) optionRg.getChildAt(index)).setChecked(true);
    }

    /**
     * Shows the friend tab whatever the request or result code; onResume keeps it checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        index = 2;
        ((RadioButton) optionRg.getChildAt(2)).setChecked(true);
        // Called directly because setChecked fires no listener when the friend button is already
        // checked, as it is after a guest tapped it.
        switchFragment(fishingFriendFragment, R.id.content);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This local index shadows the field and is read from the button checked right now, so
            // it follows the group even when the field lags, as after a guest tapped the friend
            // tab.
            int index = optionRg.indexOfChild(optionRg.findViewById(optionRg.getCheckedRadioButtonId()));
            if (view == addIv) {
                if (UserCache.isGuest()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    // Index 0 adds a pond and any other index adds a shop; the listener makes this
                    // button visible only for tabs 0 and 1.
                    if (index == 0) {
                        startActivity(new Intent(mActivity, AddFishingPondActivity.class));
                    } else {
                        startActivity(new Intent(mActivity, AddFishingShopActivity.class));
                    }
                }
            } else if (view == searchIv) {
                // Each search screen gets the stored location, possibly null, under "LOCATION"; an
                // index outside 0 to 2 opens nothing.
                if (index == 0) {
                    Intent intent = new Intent(mActivity, SearchLakeActivity.class);
                    intent.putExtra("LOCATION", myLocation);
                    startActivity(intent);
                } else if (1 == index) {
                    Intent intent = new Intent(mActivity, SearchShopActivity.class);
                    intent.putExtra("LOCATION", myLocation);
                    startActivity(intent);
                } else if (2 == index) {
                    Intent intent = new Intent(mActivity, SearchFriendActivity.class);
                    intent.putExtra("LOCATION", myLocation);
                    startActivity(intent);
                }
            }
        }
    };
}
