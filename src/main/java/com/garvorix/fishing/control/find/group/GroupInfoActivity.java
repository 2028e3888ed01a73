/*
 * Shows one group's name, logo and member list, loaded from GroupBo.getGroupDetail each time the
 * screen resumes. Tapping the name opens a text-input screen, and tapping the logo opens a
 * one-image gallery picker. The returned name is shown at once and sent with updateGroupInfo,
 * while the picked image is uploaded first and its resulting URL is then sent the same way. The
 * add button hands the loaded group entity and the group id to AddGroupFriendActivity, and the
 * reload on resume then shows any new members.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.views.UploadHeadView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.WriteInfoActivity;
import com.garvorix.fishing.entity.FanAndFollwEntity;
import com.garvorix.fishing.entity.GroupInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends BaseActivity{

    /**
     * Request codes, matched in onActivityResult, for the picker and the name-input screen.
     */
    public static final int CHOOSE_PICTURE = 130;
    public static final int INPUT_GROUP_NAME = 131;

    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.head)
    private UploadHeadView headView;
    @FindViewById(id = R.id.group_name)
    private TextView groupNameTv;

    private List<FanAndFollwEntity> entityList = new ArrayList<>();
    /**
     * The last successfully loaded group detail. It is forwarded as "DATA" to the add-member
     * screen.
     */
    private GroupInfoEntity entity;
    private String groupId;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        // The upload service is set up here, before headView.upload can run in onActivityResult.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);
        groupId = getIntent().getStringExtra("ID");
        waitDialog = new WaitDialog(mActivity);
        addTv.setOnClickListener(clickListener);
        headView.setOnClickListener(clickListener);
        groupNameTv.setOnClickListener(clickListener);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded on every resume, so changes made on the add-member or name
        // screens appear on return.
        initGroupName();
    }

    private void initGroupName() {
        waitDialog.show();
        GroupBo.getGroupDetail(groupId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entity = result.getObj(GroupInfoEntity.class);
                    groupNameTv.setText(entity.getName());
                    headView.setHead(entity.getLogo());
                    // The member list from the detail replaces the adapter's rows.
                    entityList = entity.getMemberList();
                    adapter.notifyDataSetChanged();
                }else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                // The incoming intent is reused, so its "ID" extra reaches AddGroupFriendActivity,
                // which reads it together with "DATA".
                Intent intent = getIntent();
                intent.setClass(mActivity, AddGroupFriendActivity.class);
                intent.putExtra("DATA", entity);
                startActivity(intent);
            }else if (v == headView) {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_PICTURE);
            }else if (v == groupNameTv) {
                Intent intent = new Intent(mActivity, WriteInfoActivity.class);
                intent.putExtra("TITLE", "修改群组名称");
                intent.putExtra("HINT", "请输入群组名称");
                // The result comes back as the "DATA" string extra.
                startActivityForResult(intent, INPUT_GROUP_NAME);
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_friend_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            FanAndFollwEntity entity = entityList.get(position);
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            }else {
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.userNameTv.setText(entity.getNickName());
            return convertView;
        }

        class ViewHolder{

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

                // Members are only listed here, so the checkbox is hidden and no click handler is
                // set.
                checkBox.setVisibility(View.GONE);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    // With maxSelectNum(1), the single picked image is at index 0.
                    LocalMedia media = result.get(0);
                    // The image is uploaded under the "diaoyu/img" path. On success,
                    // uploadCallBack sends the file URL to the server as the new logo.
                    headView.upload("diaoyu/img", media.getPath());
                    headView.setUploadCallBack(uploadCallBack);
                    break;
                case INPUT_GROUP_NAME:
                    String groupName = data.getStringExtra("DATA");
                    groupNameTv.setText(groupName);
                    // The name shown above is set before the server confirms it. The next resume
                    // reloads the stored name.
                    updateGroupName(groupName);
                    break;
            }
        }
    }

    private UploadHeadView.UploadCallBack uploadCallBack = new UploadHeadView.UploadCallBack() {
        @Override
        public void onSuccess(String fileUrl) {
            // Only the logo URL is passed. The name argument is null, the reverse of
            // updateGroupName.
            GroupBo.updateGroupInfo(groupId, null, fileUrl, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("更新群头像成功");
                    }else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    };

    private void updateGroupName(final String name) {
        // Only the name is passed. The logo argument is null, the reverse of uploadCallBack.
        GroupBo.updateGroupInfo(groupId, name, null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("更新群名称成功");
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
