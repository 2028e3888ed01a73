/*
 * Backs the user's profile tab: it fills header views from the server profile and sends each
 * tapped entry to its own screen. The profile loads when the tab resumes or is shown again. The
 * personal introduction is edited in a separate screen started for a result, and the returned text
 * is shown at once and then sent to the server. The isRefreshData flag ties these steps together:
 * the click on the introduction clears it, and the editor's result or the update response sets it
 * again, so a reload in between cannot overwrite the new text.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.manager.ActivityManager;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.control.order.MyCouponActivity;
import com.garvorix.fishing.control.user.collection.MyCollectionActivity;
import com.garvorix.fishing.control.user.ticket.MyOrderActivity;
import com.garvorix.fishing.entity.User;

public class MineFragment extends GeekFragment {

	/**
	 * Request code for the introduction editor; onActivityResult only acts on a result carrying
	 * this code.
	 */
	public static final int WRITE_INTRODUCTION = 10;
	@FindViewById(id = R.id.draft)
	private View draftTv;
	@FindViewById(id = R.id.collect)
	private View collectTv;
	@FindViewById(id = R.id.feedback)
	private View feedbackTv;
	@FindViewById(id = R.id.sign)
	private View signTv;
	@FindViewById(id = R.id.coupon)
	private View couponTv;

	@FindViewById(id = R.id.share)
	private View shareTv;
	@FindViewById(id = R.id.set)
	private View setTv;

	@FindViewById(id = R.id.head)
	private ImageView headIv;
	@FindViewById(id = R.id.sex)
	private ImageView sexIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.level)
	private TextView levelTv;
	@FindViewById(id = R.id.follow)
	private TextView followTv;
	@FindViewById(id = R.id.fans)
	private TextView fansTv;
	@FindViewById(id = R.id.address)
	private TextView addressTv;

	@FindViewById(id = R.id.account)
	private TextView accountTv;
	@FindViewById(id = R.id.ticket)
	private View ticketTv;
	
	@FindViewById(id = R.id.fisheries)
	private View fisheriesTv;
	@FindViewById(id = R.id.fish_shop)
	private View fishShopTv;
	@FindViewById(id = R.id.message)
	private View messageIv;
	@FindViewById(id = R.id.introduction)
	private TextView introductionTv;
	@FindViewById(id = R.id.article)
	private View articleTv;
	@FindViewById(id = R.id.member)
	private View memberTv;
	@FindViewById(id = R.id.code)
	private View codeTv;

	private WaitDialog waitDialog;
	/**
	 * While false, onResume and onHiddenChanged skip the profile reload. It is cleared when the
	 * introduction editor opens and set again when the editor is cancelled or after the update
	 * request answers, so the text just entered is not overwritten.
	 */
	private boolean isRefreshData = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_mine,
									container, false);
		init();
		return view;
	}
	
	/**
	 * Every clickable view shares one listener, which tells them apart by identity. The wait
	 * dialog is created here, before any introduction update can show it.
	 */
	private void init() {
		waitDialog = new WaitDialog(mActivity);
		feedbackTv.setOnClickListener(clickListener);
		collectTv.setOnClickListener(clickListener);
		draftTv.setOnClickListener(clickListener);
		shareTv.setOnClickListener(clickListener);

		memberTv.setOnClickListener(clickListener);
		ticketTv.setOnClickListener(clickListener);
		couponTv.setOnClickListener(clickListener);
		articleTv.setOnClickListener(clickListener);
		signTv.setOnClickListener(clickListener);

		followTv.setOnClickListener(clickListener);
		fansTv.setOnClickListener(clickListener);
		
		fisheriesTv.setOnClickListener(clickListener);
		fishShopTv.setOnClickListener(clickListener);
		messageIv.setOnClickListener(clickListener);
		
		headIv.setOnClickListener(clickListener);
		setTv.setOnClickListener(clickListener);
		codeTv.setOnClickListener(clickListener);
		introductionTv.setOnClickListener(clickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the tab reloads the profile unless the introduction editor has cleared the
		// flag.
		if(isRefreshData){
			initData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			if(isRefreshData){
				initData();
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by reference in one chain. A view that is not listed here does
			// nothing when tapped.
			if (v == feedbackTv) {
				// 意见反馈

				startActivity(new Intent(mActivity,
						FeedbackActivity.class));

			} else if (v == collectTv) {
				// 我的收藏

				startActivity(new Intent(mActivity,
						MyCollectionActivity.class));

			} else if (v == draftTv) {
				// 草稿箱

				startActivity(new Intent(mActivity,
						MyDraftActivity.class));

			} else if (v == shareTv) {
				// 分享
				MainActivity mainActivity = ((MainActivity) ActivityManager.getActivity().get(MainActivity.class));
				// The share action comes from the MainActivity instance that ActivityManager
				// holds, not from a cast of mActivity.
				mainActivity.share();

			} else if(v == memberTv){
				//会员
				startActivity(new Intent(mActivity, MemberCenterActivity.class));

			} else if(v == ticketTv){
				//我的订单（门票）
				startActivity(new Intent(mActivity, MyOrderActivity.class));

			} else if(v == couponTv){
				//优惠卡券
				startActivity(new Intent(mActivity, MyCouponActivity.class));

			} else if(v == articleTv){
				//钓鱼贴
				startActivity(new Intent(mActivity, MyPostActivity.class));

			} else if(v == signTv){
				//签到
				startActivity(new Intent(mActivity, SignInActivity.class));

			} else if(v == followTv){
				//关注
				MainActivity mainActivity = (MainActivity)mActivity;
				// The host is cast to MainActivity for its location, which is passed as
				// "LOCATION". MyFansActivity reads that extra in onCreate and uses it for every
				// page request.
				Intent intent = new Intent(mActivity, MyFollowActivity.class);
				intent.putExtra("LOCATION", mainActivity.getMyLocation());
				startActivity(intent);

			} else if(v == fansTv){
				//粉丝
				MainActivity mainActivity = (MainActivity)mActivity;
				Intent intent = new Intent(mActivity, MyFansActivity.class);
				intent.putExtra("LOCATION", mainActivity.getMyLocation());
				startActivity(intent);

			} else if(v == fisheriesTv){
				//我的渔场
				startActivity(new Intent(mActivity, MyLakeActivity.class));

			} else if(v == fishShopTv){
				//渔具店
				startActivity(new Intent(mActivity, MyFishShopActivity.class));

			} else if(v == messageIv){
				//我的消息（站内信）
				startActivity(new Intent(mActivity, MyMessageActivity.class));

			} else if(v == headIv){
				//个人信息
				startActivity(new Intent(mActivity, UserInfoActivity.class));

			} else if(v == setTv){
				//设置
				startActivity(new Intent(mActivity, SetActivity.class));

			} else if(v == codeTv){
				//我的二维码名片
				startActivity(new Intent(mActivity, MyPersonalCodeActivity.class));

			} else if(v == introductionTv){
				//写个性签名
				Intent intent = new Intent(mActivity, WriteIntroductionActivity.class);
				// The editor is started through the host activity with WRITE_INTRODUCTION as the
				// request code.
				mActivity.startActivityForResult(intent, WRITE_INTRODUCTION);
				// Cleared after the editor starts, so the onResume that follows the editor's
				// return does not reload the old introduction over the new one.
				isRefreshData = false;

			}
		}
	};

	/**
	 * Requests the profile only while UserCache.isGuest() is false. An empty avatar, nickname or
	 * province leaves that view's previous content in place.
	 */
	private void initData() {
		// Guests get no request, so every view keeps its layout content.
		if (!UserCache.isGuest()) {
			UserBo.getInfo(new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						User user = result.getObj(User.class);

						if (!TextUtils.isEmpty(user.getAvatarUrl())) {
							GeekBitmap.display(mActivity, headIv, user.getAvatarUrl());
						}
						if(!TextUtils.isEmpty(user.getNickName())){
							nameTv.setText(user.getNickName());
						}
						// The sex icon is made visible first so an earlier INVISIBLE does not
						// carry over. For example, "male" shows ic_male, while null or any other
						// value hides the icon but keeps its space.
						sexIv.setVisibility(View.VISIBLE);
						if("male".equals(user.getSex())){
							sexIv.setImageResource(R.mipmap.ic_male);
						}else if("female".equals(user.getSex())){
							sexIv.setImageResource(R.mipmap.ic_female);
						}else{
							sexIv.setVisibility(View.INVISIBLE);
						}
						// A level of 3 shows as "LEVEL3".
						levelTv.setText("LEVEL" + user.getLevel());
						fansTv.setText("粉丝："+user.getFansCount());
						followTv.setText("关注："+user.getFocusCount());
						// City is only appended when a province is present. It is concatenated as
						// is, so "A" + "B" shows as "AB".
						if(!TextUtils.isEmpty(user.getProvince())) {
							addressTv.setText(user.getProvince() + user.getCity());
						}
						// Unlike the fields above, mobile number and introduction are set even
						// when empty.
						accountTv.setText(user.getMobileNo());
						introductionTv.setText(user.getIntroduction());

					} else {
						result.printErrorMsg();
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case WRITE_INTRODUCTION:
				// a cancelled editor returns no data
				if (data != null) {
					// The editor returns its text under "DATA".
					String introduction = data.getStringExtra("DATA");
					// The text is shown before the server answers. If the update fails, the next
					// reload replaces it with the server's copy.
					introductionTv.setText(introduction);
					updateIntroduction(introduction);
				} else {
					// With no data the editor was cancelled, so reloading is allowed again right
					// away.
					isRefreshData = true;
				}
				break;
		}
	}

	private void updateIntroduction(String introduction){
		waitDialog.show();
		// Only the introduction argument is filled; the other seven are passed as null.
		UserBo.updateInfo(null,null,null,null,introduction,null,null,null,new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					PrintUtil.toastMakeText("修改简介成功");

				} else {
					result.printErrorMsg();
				}
				// Reset whether or not the update succeeded, so the next resume or show reloads
				// the profile.
				isRefreshData = true;
				waitDialog.dismiss();
			}
		});
	}


}
