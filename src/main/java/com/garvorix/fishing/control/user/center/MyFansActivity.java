/*
 * Lists the user's fans around the location passed in as "LOCATION", one server page at a time.
 * The first request replaces the list. LoadMoreListener asks for later pages on scroll, and each
 * new page is appended. pageNum is shared by both paths and tracks the next page to ask for. A
 * follow button on each row sends a follow request and updates that row's isEach value from the
 * response, which sets the button label.
 */
package com.garvorix.fishing.control.user.center;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.FanAndFollwEntity;
import com.garvorix.fishing.util.FishingUtil;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends BaseActivity {

	@FindViewById(id = R.id.list_view)
	private ListView listView;

	private List<FanAndFollwEntity> entityList = new ArrayList<>();
	private WaitDialog waitDialog;
	private EmptyView emptyView;
	/**
	 * Sent with every page request as longitude and latitude.
	 */
	private Location myLocation;
	/**
	 * Next page to request. The first load moves it on after any successful answer, while a later
	 * load only moves it on when the page is not empty. So after pages 0 and 1 it holds 2, and an
	 * empty page 2 leaves it at 2 for the next scroll.
	 */
	private int pageNum = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_my);

		myLocation = getIntent().getParcelableExtra("LOCATION");
		emptyView = new EmptyView(mActivity);
		emptyView.setNoData("暂无粉丝~");
		waitDialog = new WaitDialog(mActivity);
		listView.setAdapter(adapter);
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		initData();
	}

	private void follow(final int position) {
		waitDialog.show();
		// The row is fetched by the position captured at click time, both for the request and
		// again when the answer arrives.
		UserBo.followUser(entityList.get(position).getUserId(), new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					FanAndFollwEntity en = entityList.get(position);
					// The response data becomes isEach; the adapter shows the mutual label only
					// for "y".
					en.setIsEach(result.getData());
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

	private void initData() {
		waitDialog.show();
		UserBo.getFansList(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// Whatever the first page returns replaces entityList wholesale.
					entityList = result.getListObj(FanAndFollwEntity.class);
					adapter.notifyDataSetChanged();
					pageNum++;

				} else {
					result.printErrorMsg();
				}
				// The empty view is attached only once, after the first answer whether it
				// succeeded or not.
				if (emptyView.getParent() == null) {
					((ViewGroup) listView.getParent()).addView(emptyView);
					listView.setEmptyView(emptyView);
				}
				waitDialog.dismiss();
			}
		});
	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View footerView) {
			// Requests the current pageNum with the same location as the first load.
			UserBo.getFansList(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						List<FanAndFollwEntity> moreList = result.getListObj(FanAndFollwEntity.class);
						if (moreList != null && moreList.size() > 0) {
							entityList.addAll(moreList);
							adapter.notifyDataSetChanged();
							pageNum++;
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden after every answer; a null footerView is tolerated.
					if(footerView != null){
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onScroll(int visibleItemCount) {

		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_fishing_friend_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Set on every bind so a recycled row's button follows the user now shown in it.
			viewHolder.setPosition(position);
			FanAndFollwEntity entity = entityList.get(position);
			if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
				GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
			}else{
				viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
			}
			viewHolder.nickNameTv.setText(entity.getNickName());
			int distance = entity.getDistance();
			// Distance text and the last login day are joined with a "|" separator.
			viewHolder.addressTv.setText(FishingUtil.getDistanceIntroduction(distance)+"|最近登录"+TimeUtil.getDateToString(entity.getLastLoginTime(),TimeUtil.DEFAULT_DAY_FORMAT));
			// Any value other than "y" shows the follow prompt.
			if("y".equals(entity.getIsEach())){
				viewHolder.followTv.setText("已互相关注");
			}else{
				viewHolder.followTv.setText("关注TA");
			}

			return convertView;
		}

		class ViewHolder {
			ImageView headIv;
			TextView nickNameTv, followTv, addressTv;
			private int position;

			public void setPosition(int position) {
				this.position = position;
			}

			public ViewHolder(View view) {
				headIv = view.findViewById(R.id.head);
				nickNameTv = view.findViewById(R.id.nick_name);
				addressTv = view.findViewById(R.id.address);
				followTv = view.findViewById(R.id.follow);

				// The listener is created once per holder and reads the position field when
				// clicked, not when created.
				followTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						follow(position);
					}
				});
			}
		}

	};
}
