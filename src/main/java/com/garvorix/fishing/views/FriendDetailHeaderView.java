/*
 * Header view for another user's profile. setData shows the avatar, nick name, level, fan count,
 * address and introduction, and attaches a follow listener for that entity. A tap calls
 * UserBo.followUser with the entity's id and sets the label from the reply.
 */
package com.garvorix.fishing.views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.InjectedView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.entity.FriendEntity;

public class FriendDetailHeaderView extends LinearLayout {
    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.nick_name)
    private TextView nickNameTv;
    @FindViewById(id = R.id.level)
    private TextView levelTv;
    @FindViewById(id = R.id.fans)
    private TextView fansTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.follow)
    private TextView followTv;
    @FindViewById(id = R.id.introduction)
    private TextView introductionTv;

    private GeekActivity mActivity;
    private LayoutInflater mInflater;

    public FriendDetailHeaderView(GeekActivity context) {
        super(context);
        initView(context);
    }

    private void initView(GeekActivity context) {
        mActivity = context;
        mInflater = LayoutInflater.from(mActivity);
        View view = mInflater.inflate(R.layout.view_header_detail_friend, this);
        InjectedView.init(this, view);
    }

    public void setData(final FriendEntity entity) {
        GeekBitmap.display(mActivity, headIv, entity.getAvatarUrl());
        nickNameTv.setText(entity.getNickName());
        // Level 3 shows as "LEVEL3" and 12 fans as "粉丝12"; no separator is added.
        levelTv.setText("LEVEL" + entity.getLevel());
        fansTv.setText("粉丝" + entity.getFansCount());

        // Only the exact string "y" shows the followed label.
        if ("y".equals(entity.getIsFocus())) {
            followTv.setText("已关注");
        } else {
            followTv.setText("关注TA");
        }

        // The address appears only with a non-empty province, and the city and area follow with no
        // separator. Otherwise the address text keeps whatever it had.
        if (!TextUtils.isEmpty(entity.getProvince())) {
            addressTv.setText(entity.getProvince() + entity.getCity() + entity.getArea());
        }

        introductionTv.setText(entity.getIntroduction());

        // Set on each setData call, replacing the earlier listener, so a tap follows the entity
        // last passed in.
        followTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(entity);
            }
        });
    }

    private void follow(final FriendEntity entity) {
        UserBo.followUser(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // "y" in the reply means the user is now followed; any other value means not
                    // followed.
                    if ("y".equals(result.getData())) {
                        PrintUtil.toastMakeText("关注成功");
                        followTv.setText("已关注");
                    } else {
                        PrintUtil.toastMakeText("已取消关注");
                        followTv.setText("关注TA");
                    }
                } else {
                    // On failure the label stays as it was.
                    result.printErrorMsg();
                }
            }
        });
    }


}
