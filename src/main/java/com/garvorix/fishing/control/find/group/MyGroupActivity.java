/*
 * Lists the groups the user belongs to, fetching them from the server each time the screen
 * resumes, and opens a group chat when a row is tapped. Each fetch replaces the entityList field,
 * which the adapter reads on every call, and notifyDataSetChanged redraws the rows. An empty-state
 * view is attached beside the list on the first server reply and shows whenever the list has no
 * items. The add control opens the screen for creating a group.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.GroupInfoEntity;
import com.garvorix.fishing.views.EmptyView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity {

    @FindViewById(id = R.id.add)
    private View addTv;

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Starts empty, so the adapter reports zero rows until the first successful reply. The field
     * is reassigned rather than filled in place, so the adapter must always read it through the
     * field.
     */
    private List<GroupInfoEntity> entityList = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the entity; rows take their entities from
            // entityList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and given a holder only when no recycled view is offered. Recycled
            // rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_group_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The holder's position must be refreshed on every bind. Its click listener is set
            // once at creation and reads this field to pick the entity, so without this a recycled
            // row would open the chat of the row it first showed.
            viewHolder.setPosition(position);

            GroupInfoEntity entit = entityList.get(position);

            GeekBitmap.display(mActivity, viewHolder.groupLogoIv, entit.getLogo());
            viewHolder.groupNameTv.setText(entit.getName());
            viewHolder.memberNamesTv.setText(entit.getMemberNames());

            return convertView;
        }

        class ViewHolder {
            ImageView groupLogoIv;
            TextView groupNameTv;
            TextView memberNamesTv;

            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                groupLogoIv = view.findViewById(R.id.group_head);
                groupNameTv = view.findViewById(R.id.group_name);
                memberNamesTv = view.findViewById(R.id.member_name);
                // Tapping a row opens the group chat for that group
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupInfoEntity entity = entityList.get(position);
                        RongIM.getInstance().startGroupChat(mActivity, entity.getId(),
                                entity.getName());
                    }
                });
            }
        }
    };

    private EmptyView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_my);

        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无群组~");

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AddGroupActivity.class));

            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate refreshes the list after the user returns
        // from the add-group screen.
        initData();
    }

    private void initData() {
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        GroupBo.getMyGroupList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The empty view is added to the list's parent only once; later replies find it
                // already attached and skip this step.
                if (emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }

                if (result.isSuccess()) {
                    // On failure the previous list stays on screen and only the error is printed.
                    entityList = result.getListObj(GroupInfoEntity.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }
}
