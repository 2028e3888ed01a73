/*
 * Lists the posts the user published, paged, in a swipe-menu list where swiping a row reveals a
 * delete button and tapping a row opens MainPostDetailActivity. initData loads page 0 behind a
 * wait dialog and replaces entityList, while loadMoreCallBack appends later pages; both share
 * pageNum. Deleting asks for confirmation, calls the server and removes the row only after it
 * succeeds, and each row's praise button toggles the post's like state after the server confirms
 * it. Every change goes through entityList followed by notifyDataSetChanged, since the adapter
 * reads that field on every call.
 */
package com.garvorix.fishing.control.user.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.main.MainPostDetailActivity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivity extends BaseActivity {
	@FindViewById(id = R.id.list_view)
	private SwipeMenuListView listView;
	@FindViewById(id = R.id.empty_view)
	private EmptyView emptyView;
	private WaitDialog waitDialog;
	/**
	 * Read by the adapter on every call; initData swaps in a new list, while delete, load-more and
	 * praise change it in place.
	 */
	private List<PostEntity> entityList = new ArrayList<>();
	/**
	 * Index of the next page to request; initData resets it and each successful page advances it.
	 */
	private int pageNum = 0;//从0开始

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_my);
		waitDialog = new WaitDialog(mActivity);
		
		emptyView.setNoData("暂无发布的帖子~");
		
		listView.setAdapter(adapter);
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		
		// The creator adds a single red 删除 item, so onMenuItemClick has only index 0 to handle and
		// ignores it.
		SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(mActivity);
				item.setWidth(200);
				item.setBackground(R.color.alivc_red);
				item.setTitleColor(Color.parseColor("#ffffff"));
				item.setTitle("删除");
				item.setTitleSize(18);
				menu.addMenuItem(item);
			}
		};
		listView.setMenuCreator(swipeMenuCreator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItem(int position, SwipeMenu menu) {
				
			}
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The position is captured when the menu item is clicked and used later by
				// deletePost only if the user confirms.
				new AlertDialog.Builder(mActivity).setTitle("是否删除帖子？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePost(position);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return false;
			}
		});
		
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				
			}

			@Override
			public void onSwipeEnd(int position) {
				
			}

			@Override
			public void onItemClick(int position){
				Intent intent = new Intent(mActivity, MainPostDetailActivity.class);
				// The post id is passed under ID as returned by getId, whereas the message screen
				// converts its id to a String first.
				intent.putExtra("ID",entityList.get(position).getId());
				mActivity.startActivity(intent);
			}
		});
		
		initData();
	}
	
	/**
	 * Removes the row at position only after the server confirms; on failure the list is untouched
	 * and the error is printed. The wait dialog is dismissed in both cases.
	 */
	private void deletePost(final int position){
		waitDialog.show();
		UserBo.deletePost(entityList.get(position).getId(), new ResultCallBack() {
			@Override
			public void onSuccess(int what, Result result) {
				if(result.isSuccess()){
					entityList.remove(position);
					adapter.notifyDataSetChanged();
					PrintUtil.toastMakeText("删除成功");
				}else{
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}
	
	private void initData(){
		waitDialog.show();
		// Resetting to 0 makes this a full reload; the success path then sets it to 1 for the next
		// loadMore.
		pageNum = 0;
		UserBo.getMyPostList(pageNum, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				if(result.isSuccess()){
					// Replaces the list, dropping any pages loaded before.
					entityList = result.getListObj(PostEntity.class);
					adapter.notifyDataSetChanged();
					pageNum++;
				}else{
					result.printErrorMsg();
				}
				// Checked after both outcomes, so a failed load that leaves the list empty also
				// shows the empty view.
				if(entityList == null || entityList.size() < 1){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
				waitDialog.dismiss();
			}
		});
	}
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		
		@Override
		public void onScroll(int visibleItemCount) {
		}
		
		@Override
		public void loadMore(final View footerView) {
			UserBo.getMyPostList(pageNum, new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(int what, Result result) {
					if(result.isSuccess()){
						List<PostEntity> moreList = result.getListObj(PostEntity.class);
						// An empty page leaves pageNum unchanged, so the next scroll to the end
						// asks for the same page again.
						if(moreList != null && moreList.size() > 0){
							entityList.addAll(moreList);
							adapter.notifyDataSetChanged();
							pageNum++;
						}
					}else{
						result.printErrorMsg();
					}
					// The footer is hidden after every response, success or not.
					if(footerView !=null) footerView.setVisibility(View.GONE);
				}
			});
		}
	};
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_article_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Stored so the praise button's listener, attached once per inflated row, acts on the
			// post the row now shows.
			viewHolder.setPosition(position);

			PostEntity entity = entityList.get(position);
			
			// Only posts that contain a picture load one into pictureIv; for the others a recycled
			// row's picture, loaded or still loading, is cleared.
			if(entity.containPciture()){
				GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getFirstPicture());
			}else{
				Glide.clear(viewHolder.pictureIv);
			}
			// Selected marks a post the user has praised.
			viewHolder.praiseTv.setSelected("y".equals(entity.getIsPraise()));
			
			viewHolder.titleTv.setText(entity.getTitle());
			// The time line joins the formatted day and the post's city with two spaces.
			viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT) + "  " + entity.getCity());
			viewHolder.praiseTv.setText("" + entity.getPraiseCount());
			viewHolder.commentCountTv.setText("" + entity.getCommentCount());
			viewHolder.browseTv.setText("浏览量" + entity.getView());
			// For posts whose type is tie the guide marker is hidden but keeps its space; every
			// other type shows it.
			if("tie".equals(entity.getTieType())){
				viewHolder.guideTv.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.guideTv.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return entityList.size();
		}
		
		class ViewHolder{
			ImageView pictureIv;
			TextView titleTv, timeTv, praiseTv, commentCountTv, browseTv;
			View guideTv;
			int position;
			public void setPosition(int position){
				this.position = position;
			}
			public ViewHolder(View view) {
				this.pictureIv = view.findViewById(R.id.picture);
				this.titleTv = view.findViewById(R.id.title);
				this.timeTv = view.findViewById(R.id.time);
				this.praiseTv = view.findViewById(R.id.praise);
				this.commentCountTv = view.findViewById(R.id.comment_count);
				this.browseTv = view.findViewById(R.id.browse);
				this.guideTv = view.findViewById(R.id.guide);
				
				this.praiseTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same praisePost call serves both liking and unliking. The callback
						// updates this post, even if the row shows another one by then.
						final PostEntity postEntity = entityList.get(position);
						waitDialog.show();
						PostBo.praisePost(postEntity.getId(), new NewResultCallBack() {
							
							@Override
							public void onResultSuccess(int what, Result result) {
								if(result.isSuccess()){
									// The toggle direction follows the post's isPraise value,
									// which getView also shows as the button's selected state.
									if("y".equals(postEntity.getIsPraise())){
										// setSelected changes the button at once, and
										// notifyDataSetChanged below redraws every row from the
										// entity, so the count text follows too; for example a
										// post with isPraise y and 5 praises becomes n and 4, and
										// the next tap brings it back to y and 5.
										praiseTv.setSelected(false);
										PrintUtil.toastMakeText("取消点赞");
										postEntity.setIsPraise("n");
										postEntity.setPraiseCount(postEntity.getPraiseCount() - 1);
									}else{
										praiseTv.setSelected(true);
										PrintUtil.toastMakeText("点赞成功");
										postEntity.setIsPraise("y");
										postEntity.setPraiseCount(postEntity.getPraiseCount() + 1);
									}
									notifyDataSetChanged();
								}else{
									result.printErrorMsg();
								}
								waitDialog.dismiss();
							}
						});
					}
				});
			}
		}
	};

}
