/*
 * A centred dialog shown after a successful sign-in, which closes when its cancel view is tapped.
 */
package com.garvorix.fishing.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

public class SignSuccessDialog extends GeekDialog {
	
	@FindViewById(id=R.id.cancel)
	private View cancelTv;

	public SignSuccessDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_success_sign, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		setPadding();
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
