/*
 * Binds home-page posts to list rows and handles praise toggling from a row. getView fills a
 * reused ViewHolder with avatar, author name, time plus city, title, first picture with count, and
 * praise, comment and view counts. onrefshData replaces the list. Tapping the praise label calls
 * PostBo.praisePost behind a wait dialog, updates the shared PostEntity from the reply and
 * redraws. It then hands the whole list to the optional DataChangeListener. Tapping the row opens
 * the post detail screen with the post ID.
 */
package com.garvorix.fishing.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.control.main.MainPostDetailActivity;
import com.garvorix.fishing.entity.PostEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页帖子列表Adapter
 */
public class FishPostAdapter extends BaseAdapter {
	private List<PostEntity> entityList = new ArrayList<>();
	private GeekActivity mActivity;
	private DataChangeListener listener;
	private LayoutInflater mInflater;
	/**
	 * One dialog per adapter. It is shown on a praise tap and dismissed at the end of the success
	 * callback in both its branches.
	 */
	private WaitDialog waitDialog;

	public FishPostAdapter(GeekActivity activity) {
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		waitDialog = new WaitDialog(activity);

	}

	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so getItem and getItemId both equal the index; rows read
		// entityList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setPosition(position);
		PostEntity entity = entityList.get(position);
		if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
			GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
		} else {
			// A default head image replaces any picture left from a reused row when the avatar is
			// empty.
			viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
		}
		viewHolder.nickNameTv.setText(entity.getNickName());
		// App posts show the author name in dark grey, others in the primary colour.
		if (entity.isAppTie()) {
			viewHolder.nickNameTv.setTextColor(Color.parseColor("#333333"));
		} else {
			viewHolder.nickNameTv.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
		}
		// The city is appended right after the formatted time; an empty or null city adds nothing.
		viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()) + (TextUtils.isEmpty(entity.getCity()) ? "" : entity.getCity()));
		viewHolder.titleTv.setText(entity.getTitle());
		// Both picture views use GONE when there is no picture, so the row collapses. A post with
		// three pictures shows the first one and 3张.
		if (entity.containPciture()) {
			viewHolder.pictureIv.setVisibility(View.VISIBLE);
			viewHolder.pictureNumberTv.setVisibility(View.VISIBLE);
			GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getFirstPicture());
			viewHolder.pictureNumberTv.setText(entity.getPictureNumber() + "张");
		} else {
			viewHolder.pictureIv.setVisibility(View.GONE);
			viewHolder.pictureNumberTv.setVisibility(View.GONE);
		}
		viewHolder.praiseTv.setText("" + entity.getPraiseCount());
		// The praise flag is the string y or n; anything other than y, including null, shows as
		// not praised.
		if ("y".equals(entity.getIsPraise())) {
			viewHolder.praiseTv.setSelected(true);
		} else {
			viewHolder.praiseTv.setSelected(false);
		}
		viewHolder.commentCountTv.setText("" + entity.getCommentCount());
		viewHolder.browseTv.setText("浏览量" + entity.getView());
		return convertView;
	}

	public void onrefshData(List<PostEntity> entityList) {
		this.entityList = entityList;
		notifyDataSetChanged();
	}

	/**
	 * Optional; when it is null, a praise result shows only in this adapter.
	 */
	public void setListener(DataChangeListener listener) {
		this.listener = listener;
	}

	class ViewHolder {

		ImageView headIv;
		TextView nickNameTv;
		TextView timeTv;
		TextView titleTv;
		ImageView pictureIv;
		TextView pictureNumberTv;
		TextView praiseTv;
		TextView commentCountTv;
		TextView browseTv;

		/**
		 * Reset on each bind so the praise and row listeners, created once per view, act on the
		 * post now shown.
		 */
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public ViewHolder(View view) {
			headIv = view.findViewById(R.id.head);
			nickNameTv = view.findViewById(R.id.nick_name);
			timeTv = view.findViewById(R.id.time);
			titleTv = view.findViewById(R.id.title);
			pictureIv = view.findViewById(R.id.picture);
			pictureNumberTv = view.findViewById(R.id.picture_number);
			praiseTv = view.findViewById(R.id.praise);
			commentCountTv = view.findViewById(R.id.comment_count);
			browseTv = view.findViewById(R.id.browse);
			praiseTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// entity is the list's own object, so the changes below are seen by getView
					// and by the listener.
					final PostEntity entity = entityList.get(position);
					waitDialog.show();
					PostBo.praisePost(entity.getId(), new NewResultCallBack() {
						@Override
						public void onResultSuccess(int what, Result result) {
							if (result.isSuccess()) {
								// A data value of n means the post is now not praised; any other
								// data on success counts as praised.
								if ("n".equals(result.getData())) {
									PrintUtil.toastMakeText("取消点赞");
									// The local count changes only when the post's praise state
									// actually flips, so a repeat reply cannot count twice.
									if ("y".equals(entity.getIsPraise())) {
										praiseTv.setSelected(false);
										entity.setIsPraise("n");
										entity.setPraiseCount(entity.getPraiseCount() - 1);
									}
								} else {
									PrintUtil.toastMakeText("点赞成功");
									if (!"y".equals(entity.getIsPraise())) {
										praiseTv.setSelected(true);
										entity.setIsPraise("y");
										entity.setPraiseCount(entity.getPraiseCount() + 1);
									}
								}
								// Redrawing rebinds every visible row from the updated entity,
								// e.g. a count of 5 shows as 6 after a new praise.
								notifyDataSetChanged();
								if (listener != null) {
									// The listener receives this adapter's own list instance,
									// including the changed entity.
									listener.callback(entityList);
								}
							} else {
								result.printErrorMsg();
							}
							waitDialog.dismiss();
						}
					});
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, MainPostDetailActivity.class);
					intent.putExtra("ID", entityList.get(position).getId());
					mActivity.startActivity(intent);
				}
			});
		}

	}

	public interface DataChangeListener {
		public void callback(List<PostEntity> entityList);

	}
}
