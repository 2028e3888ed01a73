/*
 * Shows the logged-in user's personal QR code: the bitmap is built inside codeIv.post so that it
 * runs after layout, when getWidth and getHeight return the view's real size instead of 0, and the
 * encoded text is a fixed prefix followed by the cached user's id.
 */
package com.garvorix.fishing.control.user.center;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.uuzuche.lib_zxing.ZXingUtils;

public class MyPersonalCodeActivity extends BaseActivity {
	@FindViewById(id = R.id.code)
	private ImageView codeIv;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_personal_my);
		
		codeIv.post(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = ZXingUtils.createQRImage("http://api.app.example/enjoyFishing&&userId=" + UserCache.getUser().getId(), codeIv.getWidth(), codeIv.getHeight());
				codeIv.setImageBitmap(bitmap);
			}
		});
	}
}
