/*
 * A bottom wheel picker with two choices, where index 0 is the first entry of sexList and index 1
 * the second. Confirm passes the wheel's current index to the SexListener, and cancel calls its
 * cancel. Neither button closes the dialog here, and both do nothing when no listener is set.
 */
package com.garvorix.fishing.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SexDialog extends GeekDialog {
	
	@FindViewById(id=R.id.sex)
	private WheelView sexView;
	
	
	@FindViewById(id=R.id.cancel)
	private TextView cancelTv;
	
	@FindViewById(id=R.id.confirm)
	private TextView confirmTv;
	
	private SexListener sexListener;

	public SexDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_sex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		setAnimations(R.style.DialogAnimBottom);
		
		String[] sexList = new String[]{"男","女"};
		
		// Two visible items fit both entries, so the whole list shows without scrolling.
		sexView.setVisibleItems(2);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mActivity, sexList);
		adapter.setTextSize(18);
		adapter.setTextColor(Color.parseColor("#1d1e1e"));
		sexView.setViewAdapter(adapter);
		// The wheel starts on index 0, so a confirm with no scrolling reports 0.
		sexView.setCurrentItem(0);
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sexListener != null){
					sexListener.select(sexView.getCurrentItem());
				}
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sexListener != null){
					sexListener.cancel();
				}
			}
		});
		
	}
	
	
	public void setSexListener(SexListener sexListener) {
		this.sexListener = sexListener;
	}


	public static interface SexListener{
		void select(int index);
		void cancel();
	}

}
