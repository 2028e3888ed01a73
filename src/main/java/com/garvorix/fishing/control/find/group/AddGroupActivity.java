/*
 * Lets the user build a group: a logo image picked from the gallery and uploaded through the head
 * view, a name typed in a separate input screen, and members ticked from either a followed-users
 * list or a nearby-user search driven by the text box. Both list adapters read and write the
 * shared userIds list, so ticks survive switching between the two lists. Non-empty text hides the
 * follow list and starts a fresh search, scrolling pages in more results, and clearing the text
 * shows the follow list again. Commit checks the name and logo, then sends the ticked ids plus the
 * current user's id and closes on success.
 */
package com.garvorix.fishing.control.find.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.ArrayUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.views.UploadHeadView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.WriteInfoActivity;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.entity.FanAndFollwEntity;
import com.garvorix.fishing.entity.FriendEntity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组
 */
public class AddGroupActivity extends BaseActivity {

	@FindViewById(id = R.id.head)
	private UploadHeadView uploadHeadView;
	@FindViewById(id = R.id.group_name)
	private TextView groupNameTv;
	@FindViewById(id = R.id.scan)
	private View scanTv;
	@FindViewById(id = R.id.content)
	private EditText contentEt;
	@FindViewById(id = R.id.commit)
	private View commitTv;
	@FindViewById(id = R.id.follow_layout)
	private View followLayout;
	@FindViewById(id = R.id.follow_list_view)
	private ListView followListView;
	@FindViewById(id = R.id.search_layout)
	private View searchLayout;
	@FindViewById(id = R.id.search_list_view)
	private ListView searchListView;
	
	/**
	 * Rows of followAdapter, replaced as a whole by initData with page 0 of followed users.
	 */
	private List<FanAndFollwEntity> follwEntityList = new ArrayList<FanAndFollwEntity>();
	/**
	 * Rows of searchAdapter: replaced by each new query in getData and extended by loadMore.
	 */
	private List<FriendEntity> searchEntityList = new ArrayList<FriendEntity>();
	
	/**
	 * Ids of ticked users, shared by both lists. Follow rows store getFansId and search rows store
	 * getId, and the contains checks in the checkbox listeners keep each id in the list at most
	 * once.
	 */
	private List<String> userIds = new ArrayList<String>();
	
	/**
	 * Request codes told apart in onActivityResult. The scanner uses the literal 120.
	 */
	public static final int CHOOSE_PICTURE = 130;
	public static final int INPUT_GROUP_NAME = 131;
	
	/**
	 * Next search page to request. For example, the first page of a query sets it to 1, and one
	 * successful scroll load asks for page 1 and raises it to 2.
	 */
	private int pageNum = 0;
	
	/**
	 * Shown while initData loads the follow list; createGroup shows a dialog of its own.
	 */
	private WaitDialog waitDialog;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add);
		
		// The uploader is set up here, before any head upload can start from onActivityResult.
		OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);
		
		waitDialog = new WaitDialog(mActivity);
		uploadHeadView.setDefaultResource(R.mipmap.ic_default_group_head);
		
		commitTv.setOnClickListener(clickListener);
		uploadHeadView.setOnClickListener(clickListener);
		groupNameTv.setOnClickListener(clickListener);
		scanTv.setOnClickListener(clickListener);
		contentEt.addTextChangedListener(textWatcher);
		
		// The adapters are field initialisers, so they already exist when onCreate attaches them.
		followListView.setAdapter(followAdapter);
		searchListView.setAdapter(searchAdapter);
		
		// Only the search list pages on scroll. The follow list loads a single page.
		LoadMoreListener loadMoreListener = new LoadMoreListener(searchListView, mInflater, loadMoreCallBack);
		searchListView.setOnScrollListener(loadMoreListener);
	}
	
	private void getData(String content) {
		// Paging restarts before the location check, so a new query resets the page counter even
		// when no request is sent.
		pageNum = 0;
		String longitude = StringCache.get("LOCATION_LONGITUDE");
		String latitude = StringCache.get("LOCATION_LATITUDE");
		// no cached location yet: nothing to search nearby
		if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
			return;
		}
		// The callback captures this call's content to compare it with mContent when the answer
		// arrives.
		MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude), Double.parseDouble(latitude), content, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				// An answer to an older query, arriving late, is dropped.
				if(!content.equals(mContent)) {
					return;
				}
				if(result.isSuccess()) {
					// The field is swapped rather than cleared, and the adapter reads the field on
					// every call, so notifying shows the new rows.
					searchEntityList = result.getListObj(FriendEntity.class);
					searchAdapter.notifyDataSetChanged();
					pageNum = 1;
				}else{
					result.printErrorMsg();
				}
			}
		});
	}
	
	/**
	 * Latest non-empty search text, set by the text watcher before getData runs. Clearing the box
	 * does not reset it.
	 */
	private String mContent;
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		
		@Override
		public void onScroll(int position) {
		}
		
		@Override
		public void loadMore(final View footerView) {
			String longitude = StringCache.get("LOCATION_LONGITUDE");
			String latitude = StringCache.get("LOCATION_LATITUDE");
			// Snapshot of the query at request time, compared with mContent when the page returns.
			final String content = mContent;
			MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude), Double.parseDouble(latitude), mContent, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {
					if(result.isSuccess()) {
						List<FriendEntity> moreEntityList = result.getListObj(FriendEntity.class);
						// pageNum advances only when a non-empty page arrives, so an empty
						// response leaves it in place and the next scroll asks for the same page
						// again. A page of a query typed over since is not appended to the new one's list.
						if(content.equals(mContent) && moreEntityList != null && moreEntityList.size() > 0) {
							searchEntityList.addAll(moreEntityList);
							searchAdapter.notifyDataSetChanged();
							pageNum++;
						}
					}else{
						result.printErrorMsg();
					}
					// The footer is hidden after every answer, whether or not rows were added.
					if(footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The whole field is read again rather than using the changed range, so the query is
			// always the full text.
			String content = contentEt.getText().toString();
			
			// Empty text only switches layouts. No request is sent, and the old search rows are
			// kept.
			if(TextUtils.isEmpty(content)) {
				followLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}else{
				mContent = content;
				followLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				getData(content);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == commitTv) {
				createGroup();
			}else if(v == uploadHeadView) {
				// Gallery picker limited to one image. The choice comes back under CHOOSE_PICTURE.
				PictureSelector.create(mActivity)
						.openGallery(PictureMimeType.ofImage())
						.maxSelectNum(1)
						.forResult(CHOOSE_PICTURE);
			}else if(v == groupNameTv) {
				// The name is typed in WriteInfoActivity, which gets a title and hint. The text
				// comes back in the DATA extra.
				Intent intent = new Intent(mActivity, WriteInfoActivity.class);
				intent.putExtra("TITLE", "群组名称");
				intent.putExtra("HINT", "请输入群组名称");
				startActivityForResult(intent, INPUT_GROUP_NAME);
			}else if(v == scanTv) {
				 Intent intent = new Intent(mActivity, CaptureActivity.class);
	             // 120: QR code scanner
	             startActivityForResult(intent, 120);
	             
	             // Returning from the scanner skips the follow reload in onResume, unless
	             // executeScanResult recognised a user code. It runs from onActivityResult, before
	             // onResume, and sets the flag back to true.
	             isFreshFollow = false;
			}
		}
	};
	
	private void createGroup() {
		// The name is checked first, then the logo, so only the first missing item is reported.
		String groupName = groupNameTv.getText().toString();
		if(TextUtils.isEmpty(groupName)) {
			PrintUtil.toastMakeText("请输入群组名称");
			return;
		}
		
		// The logo is the URL held by the head view after an upload.
		String logo = uploadHeadView.getImageUrl();
		
		if(TextUtils.isEmpty(logo)) {
			PrintUtil.toastMakeText("请选择群组图片");
			return;
		}
		
		// The creator's own id is sent with the selected members, in a copy, so a second commit
		// does not add it again.
		List<String> memberIds = new ArrayList<String>(userIds);
		memberIds.add(UserCache.getUser().getId());
		WaitDialog waitDialog = WaitDialog.show(mActivity);
		// Ids are joined by ArrayUtil.listToString. The dialog is dismissed on success or error,
		// and the screen finishes only on success.
		GroupBo.createGroup(ArrayUtil.listToString(memberIds), groupName, logo, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if(result.isSuccess()) {
					PrintUtil.toastMakeText("创建群组成功");
					finish();
				}else{
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}
	
	/**
	 * Loads page 0 of followed users at the cached location and shows the follow layout. Without a
	 * cached location, nothing is requested and the layouts stay as they are.
	 */
	private void initData() {
		String longitude = StringCache.get("LOCATION_LONGITUDE");
		String latitude = StringCache.get("LOCATION_LATITUDE");
		if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
			followLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			waitDialog.show();
			UserBo.getFollowUserList(0, Double.parseDouble(longitude), Double.parseDouble(latitude), new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {
					if(result.isSuccess()){
						follwEntityList = result.getListObj(FanAndFollwEntity.class);
						followAdapter.notifyDataSetChanged();
					}else{
						result.printErrorMsg();
					}
					waitDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE://选择头像
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				LocalMedia localMedia = selectList.get(0);
				// The picked file is uploaded under the "diaoyu/img" path and shown by the head
				// view.
				uploadHeadView.upload("diaoyu/img", localMedia.getPath());
				break;
			case INPUT_GROUP_NAME://填写群名字
				String groupName = data.getStringExtra("DATA");
				groupNameTv.setText(groupName);
				break;
			// Scanner result: only result_type 1 carries text, in result_string. Other types are
			// ignored.
			case 120:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if(bundle != null) {
						int type = bundle.getInt("result_type");
						if (type == 1) {
							String str = bundle.getString("result_string");
							executeScanResult(str);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With search text typed the search results stay shown, so the follow list is not reloaded.
		if(isFreshFollow && TextUtils.isEmpty(contentEt.getText().toString()))
			initData();
	}
	
	/**
	 * Starts true so the first onResume loads the follow list.
	 */
	private boolean isFreshFollow = true;
	
	private void executeScanResult(String result) {
		
		if (!TextUtils.isEmpty(result)) {
			// Only text starting with the fixed profile prefix is handled, and everything after
			// the prefix is the user id. For example, the prefix followed by "42" opens the detail
			// page with ID "42". Any other text is ignored and leaves the flag false.
			if(result.startsWith("http://api.app.example/enjoyFishing&&userId=")) {
				String userId = result.substring("http://api.app.example/enjoyFishing&&userId=".length(), result.length());
				Intent intent = new Intent(mActivity, FishingFriendDetailActivity.class);
				intent.putExtra("ID", userId);
				startActivity(intent);
				isFreshFollow = true;
			}
		}
	}
	
	/**
	 * Follow list rows. Each checkbox shows whether the row's getFansId is in userIds.
	 */
	private BaseAdapter followAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_friend_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The holder's click listener is made once per inflated view, so it reads the row
			// position stored here at click time, not the position at creation.
			viewHolder.setPosition(position);
			FanAndFollwEntity entity = follwEntityList.get(position);
			if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
				GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
			} else {
				viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
			}
			
			viewHolder.userNameTv.setText(entity.getNickName());
			// The checked state is set on every bind, because a recycled view still carries the
			// previous row's state.
			if (userIds.contains(entity.getFansId())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView headIv;
			TextView userNameTv;
			CheckBox checkBox;
			int position;
			
			public void setPosition(int position) {
				this.position = position;
			}

			public ViewHolder(View view) {
				headIv = view.findViewById(R.id.head);
				userNameTv = view.findViewById(R.id.user_name);
				checkBox = view.findViewById(R.id.checkbox);
				// By the time onClick runs the checkbox has already toggled, so isChecked is the
				// new state: checked adds the id and unchecked removes it.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FanAndFollwEntity entity = follwEntityList.get(position);
						if(checkBox.isChecked() && !userIds.contains(entity.getFansId())) {
							userIds.add(entity.getFansId());
						}
						if(!checkBox.isChecked() && userIds.contains(entity.getFansId())) {
							userIds.remove(entity.getFansId());
						}
					}
				});
			}
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity. The rows read the lists directly.
			return position;
		}
		
		@Override
		public int getCount() {
			return follwEntityList.size();
		}
	};
	
	/**
	 * Search list rows. Same scheme as the follow adapter, keyed by getId and backed by
	 * searchEntityList.
	 */
	private BaseAdapter searchAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_friend_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.setPosition(position);
			FriendEntity entity = searchEntityList.get(position);
			
			if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
				GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
			} else {
				viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
			}
			
			viewHolder.userNameTv.setText(entity.getNickName());
			// As in the follow list, the checked state comes from userIds on each bind, so a user
			// ticked in either list stays ticked here.
			if (userIds.contains(entity.getId())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView headIv;
			TextView userNameTv;
			CheckBox checkBox;
			int position;
			
			public void setPosition(int position) {
				this.position = position;
			}
			
			public ViewHolder(View view) {
				headIv = view.findViewById(R.id.head);
				userNameTv = view.findViewById(R.id.user_name);
				checkBox = view.findViewById(R.id.checkbox);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the position stored by the last bind, as in the follow list.
						FriendEntity entity = searchEntityList.get(position);
						if(checkBox.isChecked() && !userIds.contains(entity.getId())) {
							userIds.add(entity.getId());
						}
						if(!checkBox.isChecked() && userIds.contains(entity.getId())) {
							userIds.remove(entity.getId());
						}
					}
				});
			}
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
			// The count follows the field, so it tracks whichever list getData or loadMore last
			// set.
			return searchEntityList.size();
		}
	};
}
