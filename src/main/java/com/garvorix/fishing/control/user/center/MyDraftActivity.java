/*
 * Shows post drafts kept as one JSON list in StringCache under "DRAFT_ENTITY_LIST", with a list
 * row's position equal to that draft's index in the stored list. Swiping a row offers a delete
 * that removes the entry and writes the whole list back to the cache. Tapping a row opens
 * PublishPostActivity with the draft and its index. When the activity comes back to the
 * foreground, it shows the wait dialog and reloads the cache after a delay.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.main.PublishPostActivity;
import com.garvorix.fishing.entity.DraftEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyDraftActivity extends BaseActivity {

	@FindViewById(id = R.id.list_view)
	private SwipeMenuListView listView;

	/**
	 * Replaced as a whole on every load. The adapter reads this field on each call, so a new list
	 * only needs notifyDataSetChanged.
	 */
	private List<DraftEntity> entityList = new ArrayList<>();
	/**
	 * Posts the delayed reload in onRestart.
	 */
	private Handler mHandler = new Handler();
	private WaitDialog waitDialog;
	private EmptyView emptyView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_my);
		waitDialog = new WaitDialog(mActivity);
		emptyView = new EmptyView(mActivity);
		emptyView.setNoData("暂无草稿~");
		listView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				deleteItem.setWidth(200);
				deleteItem.setBackground(R.color.alivc_red);
				deleteItem.setTitleColor(Color.parseColor("#ffffff"));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swipe menu has a single item, so index is not checked and any menu click
				// deletes the row.
				deleteDraft(position);
				return false;
			}

			@Override
			public void onMenuItem(int position, SwipeMenu menu) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(mActivity, PublishPostActivity.class);
				// The draft goes as an extra, so DraftEntity must be Parcelable or Serializable.
				// INDEX is its position in the stored list.
				intent.putExtra("DATA", entityList.get(position));
				intent.putExtra("INDEX", position);
				startActivity(intent);
			}
		});
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The dialog covers the 1500 ms wait; initData dismisses it when the reload finishes.
		waitDialog.show();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 1500);
	}

	private void initData() {
		// The list is re-read from the cache on each call, so changes written to it while this
		// screen was stopped appear here.
		entityList = JSONUtil.getListObj(StringCache.get("DRAFT_ENTITY_LIST"), DraftEntity.class);
		// A missing or unparsable entry yields null, which becomes an empty list so getCount never
		// sees null.
		if (entityList == null) {
			entityList = new ArrayList<>();
		}
		adapter.notifyDataSetChanged();
		// The empty view is added only once. Without the parent check, each restart would try to
		// add a view that already has a parent, which addView rejects.
		if (emptyView.getParent() == null) {
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
		}
		waitDialog.dismiss();
	}

	/**
	 * The cache is rewritten from the in-memory list so stored indices keep matching row
	 * positions. Deleting position 1 of three drafts leaves two, and the former index 2 becomes
	 * index 1.
	 */
	private void deleteDraft(int position){
		entityList.remove(position);
		StringCache.put("DRAFT_ENTITY_LIST", JSONUtil.toString(entityList));
		PrintUtil.toastMakeText("删除成功");
		adapter.notifyDataSetChanged();
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the draft; callers take drafts from entityList directly.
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
				convertView = mInflater.inflate(R.layout.item_draft_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DraftEntity entity = entityList.get(position);
			GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getFirstPicturePath());
			viewHolder.titleTv.setText(entity.getTitle());
			viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()));
			// City and area are joined with no separator.
			viewHolder.addressTv.setText(entity.getCity()+entity.getArea());

			return convertView;
		}

		class ViewHolder {
			ImageView pictureIv;
			TextView titleTv, timeTv,addressTv;

			public ViewHolder(View view) {
				pictureIv = view.findViewById(R.id.picture);
				titleTv = view.findViewById(R.id.title);
				timeTv = view.findViewById(R.id.time);
				addressTv = view.findViewById(R.id.address);
			}
		}
	};
}
