/*
 * A bottom dialog with two choices that both open PublishPostActivity. The TYPE extra is "tie" for
 * a post and "guide" for a guide. Each click also passes the location last given to
 * setMapLocation, or null if none was set, and then closes the dialog.
 */
package com.garvorix.fishing.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.PublishPostActivity;

public class PublishDialog extends GeekDialog {
	
	@FindViewById(id=R.id.cancel)
	private View cancelIv;
	
	@FindViewById(id=R.id.post)
	private View postTv;
	
	@FindViewById(id=R.id.raiders)
	private View raidersTv;
	private AMapLocation mapLocation;
	
	
	/**
	 * Store the location before a choice is clicked, since the click handlers read this field when
	 * they run.
	 */
	public void setMapLocation(AMapLocation mapLocation) {
		this.mapLocation = mapLocation;
	}

	public PublishDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_publish, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		
		cancelIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		postTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PublishPostActivity.class);
				intent.putExtra("TYPE", "tie");
				intent.putExtra("LOCATION", mapLocation);
				mActivity.startActivity(intent);
				dismiss();
			}
		});
		
		raidersTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PublishPostActivity.class);
				intent.putExtra("TYPE", "guide");
				intent.putExtra("LOCATION", mapLocation);
				mActivity.startActivity(intent);
				dismiss();
			}
		});
	}

}
