/*
 * Shows the current user's messages in a paged list. onCreate wires the adapter and a scroll
 * listener, then initView fetches the first page behind a wait dialog and replaces entityList with
 * it. Later pages come from loadMore and are appended to the same list. Both requests share
 * pageNum, which advances only after a successful page, so the first request asks for page 0 and
 * the next scroll asks for page 1. Tapping a row opens MessageDetailActivity for that message.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.MessageEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
	@FindViewById(id = R.id.list_view)
	private ListView listView;
	private WaitDialog waitDialog;
	private EmptyView emptyView;
	/**
	 * Starts empty so getCount returns 0 before the first response; initView later replaces this
	 * reference, and the adapter reads the field afresh on each call.
	 */
	private List<MessageEntity> entityList = new ArrayList<>();
	/**
	 * Index of the next page to request; stays 0 until the first successful load.
	 */
	private int pageNum = 0;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		
		waitDialog = new WaitDialog(mActivity);
		
		emptyView = new EmptyView(mActivity);
		emptyView.setNoData("暂无消息~");
		
		listView.setAdapter(mAdapter);
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, new LoadMoreListener.LoadMoreCallBack() {
			
			@Override
			public void onScroll(int visibleItemCount) {
				
			}
			
			@Override
			public void loadMore(final View footerView) {
				// The footer passed in is hidden whether or not the page loaded, so a failed
				// request leaves the list as it was and a later scroll asks for the same pageNum
				// again.
				UserBo.getMsgList(pageNum, new NewResultCallBack() {
					
					@Override
					public void onResultSuccess(int what, Result result) {
						if(result.isSuccess()){
							entityList.addAll(result.getListObj(MessageEntity.class));
							mAdapter.notifyDataSetChanged();
							// Advances even when the page came back empty, so each successful
							// response moves on to the next page.
							pageNum++;
						}else{
							result.printErrorMsg();
						}
						if(footerView !=null) footerView.setVisibility(View.GONE);
					}
				});
			}
		});
		listView.setOnScrollListener(loadMoreListener);
		
		initView();
	}

	private void initView() {
		waitDialog.show();
		UserBo.getMsgList(pageNum, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				if(result.isSuccess()){
					// Replaces rather than appends, so after this call the list holds only page 0.
					entityList = result.getListObj(MessageEntity.class);
					mAdapter.notifyDataSetChanged();
					pageNum++;
				}else{
					result.printErrorMsg();
				}
				// The empty view is attached to the list's parent once, on the first response;
				// setEmptyView then lets the ListView show it whenever the adapter count is 0,
				// including after a failed first load.
				if(emptyView.getParent()==null){
					((ViewGroup) listView.getParent()).addView(emptyView);
					listView.setEmptyView(emptyView);
				}
				waitDialog.dismiss();
			}
		});
	}
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.item_message_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The holder keeps the row's current position so that its click listener, set once
			// when the row was inflated, opens the message now shown rather than the one the row
			// was first bound to.
			viewHolder.setPosition(position);
			
			MessageEntity entity = entityList.get(position);
			viewHolder.titleTv.setText(entity.getTitle());
			viewHolder.contentTv.setText(entity.getContent());
			viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
			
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
			TextView titleTv, contentTv,timeTv;
			private int position;
			public void setPosition(int position){
				this.position = position;
			}
			public ViewHolder(View view) {
				titleTv = view.findViewById(R.id.message_title);
				timeTv = view.findViewById(R.id.message_time);
				contentTv = view.findViewById(R.id.message_content);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,MessageDetailActivity.class);
						// The id is sent as a String extra under the key ID.
						intent.putExtra("ID","" + entityList.get(position).getId());
						startActivity(intent);
					}
				});
			}
		}
	};

}
