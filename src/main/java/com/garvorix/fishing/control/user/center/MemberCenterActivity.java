/*
 * Shows the user's avatar, nickname, sex icon, level and growth value fetched by UserBo.getInfo,
 * and loads a bundled rules page into a WebView. The level row is four check boxes. After the
 * reply arrives, a one-shot global layout listener waits for real view widths. It then checks the
 * boxes up to the level and moves the growth label's left margin under the matching box. setValue
 * and initRules are started independently from onCreate.
 */
package com.garvorix.fishing.control.user.center;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.User;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity {

    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.nick_name)
    private TextView nickNameTv;
    @FindViewById(id = R.id.level)
    private TextView levelTv;
    @FindViewById(id = R.id.sex)
    private ImageView sexIv;
    @FindViewById(id = R.id.level1)
    private CheckBox levelCb1;
    @FindViewById(id = R.id.level2)
    private CheckBox levelCb2;
    @FindViewById(id = R.id.level3)
    private CheckBox levelCb3;
    @FindViewById(id = R.id.level4)
    private CheckBox levelCb4;
    @FindViewById(id = R.id.webview)
    private WebView webview;
    @FindViewById(id = R.id.grown_value)
    private TextView grownValueTv;
    @FindViewById(id = R.id.level_layout)
    private LinearLayout levelLayout;


    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_member);
        waitDialog = new WaitDialog(mActivity);
        setValue();
        initRules();
    }


    private void setValue() {
        waitDialog.show();
        UserBo.getInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    final User user = result.getObj(User.class);
                    GeekBitmap.display(mActivity, headIv, user.getAvatarUrl());
                    nickNameTv.setText(user.getNickName());
                    // Only the exact string "male" picks the male icon; any other value, including
                    // null, gets the female icon.
                    sexIv.setImageResource("male".equals(user.getSex()) ? R.mipmap.ic_male : R.mipmap.ic_female);
                    final int level = user.getLevel();
                    levelTv.setText("LEVEL" + user.getLevel());
                    // This params object is changed inside the listener and then reapplied with
                    // setLayoutParams, so the new margin takes effect.
                    final RelativeLayout.LayoutParams grownValueParams = (RelativeLayout.LayoutParams) grownValueTv.getLayoutParams();
                    // Widths read as 0 before layout, so the positioning waits for the next layout
                    // pass. The listener removes itself on its first call so it runs only once.
                    // The removal method changed name at JELLY_BEAN, which is why there are two
                    // branches.
                    levelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                levelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                levelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            int levelLayoutWidth = levelLayout.getWidth();
                            // Assumes levelLayout is centred on screen. For example, a screen 1080
                            // wide and a layout 900 wide give a margin of (1080 - 900) / 2 = 90.
                            int levelLayoutLeftMargin = (Window.getWith()-levelLayoutWidth)/2;
                            int grownValueWidth = grownValueTv.getWidth();
                            if (1 == level) {
                                levelCb1.setText("LV1");
                                levelCb2.setText("LV2");
                                levelCb3.setText("LV3");
                                levelCb4.setText("LV4");
                                levelCb1.setChecked(true);
                                // This centres the label over the first box. With margin 90, label
                                // 100 and box 60, the result is 90 - 50 + 30 = 70.
                                grownValueParams.leftMargin = levelLayoutLeftMargin-grownValueWidth/2+ levelCb1.getWidth()/2;
                            } else if (2 == level) {
                                levelCb1.setText("LV1");
                                levelCb2.setText("LV2");
                                levelCb3.setText("LV3");
                                levelCb4.setText("LV4");
                                levelCb1.setChecked(true);
                                levelCb2.setChecked(true);
                                // Multiplication happens before division, so the integer result
                                // stays exact enough. With width 900 the label is centred at one
                                // third of the row: 300 + 90 - 50 = 340.
                                grownValueParams.leftMargin = levelLayoutWidth *1/3 + levelLayoutLeftMargin - grownValueWidth / 2;
                            } else if (3 == level) {
                                levelCb1.setText("LV1");
                                levelCb2.setText("LV2");
                                levelCb3.setText("LV3");
                                levelCb4.setText("LV4");
                                levelCb1.setChecked(true);
                                levelCb2.setChecked(true);
                                levelCb3.setChecked(true);
                                // With the same numbers: 600 + 90 - 50 - 30 = 610, which sits half
                                // a box left of the two-thirds point.
                                grownValueParams.leftMargin = levelLayoutWidth *2/3 + levelLayoutLeftMargin - grownValueWidth / 2 - levelCb1.getWidth() / 2;
                            } else if(4 == level){
                                levelCb1.setText("LV1");
                                levelCb2.setText("LV2");
                                levelCb3.setText("LV3");
                                levelCb4.setText("LV4");
                                levelCb1.setChecked(true);
                                levelCb2.setChecked(true);
                                levelCb3.setChecked(true);
                                levelCb4.setChecked(true);
                                // The label sits over the last box: 900 + 90 - 50 - 30 = 910.
                                grownValueParams.leftMargin = levelLayoutWidth + levelLayoutLeftMargin - grownValueWidth / 2 - levelCb1.getWidth() / 2;
                            }else{
                                // Any level outside 1 to 4 checks all four boxes and relabels them
                                // as the last four levels. For example, level 7 shows LV4 to LV7,
                                // and the label stays over the last box.
                                levelCb1.setChecked(true);
                                levelCb1.setText("LV" + (level-3));
                                levelCb2.setChecked(true);
                                levelCb2.setText("LV" + (level-2));
                                levelCb3.setChecked(true);
                                levelCb3.setText("LV" + (level-1));
                                levelCb4.setChecked(true);
                                levelCb4.setText("LV" + level);
                                grownValueParams.leftMargin = levelLayoutWidth + levelLayoutLeftMargin - grownValueWidth / 2 - levelCb1.getWidth() / 2;
                            }
                            grownValueTv.setLayoutParams(grownValueParams);
                            // The label is made visible only after its margin is applied, so it
                            // first appears at its final position.
                            grownValueTv.setText(""+user.getGrowth());
                            grownValueTv.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initRules(){
        // The rules page is a local asset file, so it loads without a server call.
        webview.loadUrl("file:///android_asset/point_rules.html");
    }
}
