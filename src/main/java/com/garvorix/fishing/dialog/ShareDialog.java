/*
 * A bottom dialog that shares a web link through one of three platforms using the Umeng social
 * SDK. The title, text, link and thumbnail have defaults, which setShareData can replace. Each
 * button click builds a UMWeb from the current fields and starts a ShareAction for the platform
 * that matches the clicked view. umShareListener gets the outcome: success asks UserBo for share
 * points, and success, failure and cancel each show a toast and close the dialog.
 */
package com.garvorix.fishing.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends GeekDialog {

	@FindViewById(id=R.id.weixin)
	private View weixinView;
	
	@FindViewById(id=R.id.sina)
	private View sinaView;
	
	@FindViewById(id=R.id.qq)
	private View qqView;
	
	private String title="钓鱼分享";
	private String text="享钓鱼社区";
	private String targetUrl = "http://app.share.example/";
	/**
	 * The default thumbnail is the app's launcher icon resource.
	 */
	private UMImage image = new UMImage(mActivity, R.mipmap.ic_launcher);//资源文件
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The share content is built on every click from the current fields, so setShareData
			// takes effect even after the dialog is shown.
			UMWeb umWeb = new UMWeb(targetUrl);
			umWeb.setTitle(title);
			umWeb.setThumb(image);
			umWeb.setDescription(text);
			
			// The clicked view's id picks the platform: weixin is WEIXIN, sina is SINA and qq is
			// QQ.
			switch (v.getId()) {
			case R.id.weixin:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(umWeb).share();
				break;
			case R.id.sina:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(umWeb).share();
				break;
			case R.id.qq:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(umWeb).share();
				break;

			default:
				break;
			}
		}
	};
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			PrintUtil.log("分享成功");
			PrintUtil.toastMakeText("分享成功");
			// The points request only logs when it succeeds; the dialog closes at once without
			// waiting for it.
			UserBo.getSharePoint(new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						PrintUtil.log("增加积分成功");
					}
				}
			});
			dismiss();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			PrintUtil.log("开始分享");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			PrintUtil.log("onError:"+t.getMessage() + t.toString());
			PrintUtil.toastMakeText("分享失败");
			dismiss();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			PrintUtil.log("取消分享");
			PrintUtil.toastMakeText("取消分享");
			dismiss();
		}
	};
	
	public ShareDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_share,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		
		weixinView.setOnClickListener(clickListener);
		sinaView.setOnClickListener(clickListener);
		qqView.setOnClickListener(clickListener);
	}
	
	
	/**
	 * A null or empty argument keeps the current value, so callers can pass only the fields they
	 * want to change.
	 */
	public void setShareData(String title,String text,String targetUrl,String pictureUrl){
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
		}
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
		}
		if (!TextUtils.isEmpty(targetUrl)) {
			this.targetUrl = targetUrl;
		}
		if (!TextUtils.isEmpty(pictureUrl)) {
			// A non-empty picture URL replaces the icon thumbnail with an image loaded from that
			// URL.
			this.image = new UMImage(mActivity, pictureUrl);
		}
	}
	/**
	 * The host activity must pass its own activity results here so the SDK can complete the share
	 * and call umShareListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
	}
}
