/*
 * Robolectric tests of the add-pond form. They cover a full submission that lands in the user's
 * own fishery list as awaiting review, the order in which commit reports missing fields, and the
 * editing of a refused pond. fill completes everything after name, contact and introduction
 * through the Forms helpers, adding a licence picture only when that view is visible. asks commits
 * the form, expects a given toast, then runs the step that supplies the missing field. Each test
 * gets a server and permissions from setUp and an account before the form opens.
 */
package com.garvorix.fishing.control.fishing.pond.add;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.local.LocalTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static com.garvorix.fishing.Steps.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AddFishingPondActivityTest {

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** What the form needs after the name, contact and introduction; the licence when shown. */
    static void fill(Activity form) {
        Forms.area(form);
        Forms.place(form);
        type(form, R.id.price, "60");
        Forms.style(form);
        Forms.kinds(form);
        // The licence is picked only while its view is visible. In the order test, choosing the
        // first role again leaves it GONE, and the form must then commit without it.
        if (form.findViewById(R.id.license).getVisibility() == View.VISIBLE) {
            Forms.picture(form, R.id.license, 1);
        }
        Forms.picture(form, R.id.logo, 1);
        // The detail row takes three pictures. After the third, the picture view is expected to be
        // GONE, as both the submission and the order tests assert.
        Forms.picture(form, R.id.picture, 3);
    }

    /** Commits the form, which asks for what is missing with this message; then the step gives it. */
    private static void asks(Activity form, String message, Runnable step) {
        assertEquals(message, Forms.commit(form));
        step.run();
    }

    /**
     * The form is opened from the local tab's add button and finishes after a successful commit.
     * The new pond is then the single row of the user's fisheries list, with state 待审核, the picked
     * place as address, and price 60 shown as ¥60/天.
     */
    @Test
    public void addAPondThatWaitsForReview() {
        AppRun.account(AppRun.mobile(), "register");
        LocalTab tab = new LocalTab();
        tab.tap(R.id.add);
        AddFishingPondActivity form = AppRun.follow(tab.main);
        type(form, R.id.lake_name, "北山塘");
        type(form, R.id.user_name, "张三");
        type(form, R.id.mobile, "13940001234");
        type(form, R.id.introduction, "新开的小塘。");
        fill(form);
        assertEquals("浙江省杭州市西湖区", text(form, R.id.area));
        assertEquals(View.GONE, form.findViewById(R.id.picture).getVisibility());
        assertEquals("上传渔场成功，等待审核", Forms.commit(form));
        assertTrue(form.isFinishing());
        View row = AppRun.row(Forms.list(Forms.mine(R.id.fisheries)), 0);
        assertEquals("北山塘", text(row, R.id.lake_name));
        assertEquals("待审核", text(row, R.id.state));
        assertEquals(Forms.PLACE, text(row, R.id.address));
        assertEquals("¥60/天", text(row, R.id.price));
    }

    /**
     * The asks calls must follow the form's own check order, because each commit is expected to
     * show one message and the next step fills only that field.
     */
    @Test
    public void checksComeInOrderWithTheirMessages() {
        AppRun.account(AppRun.mobile(), "register");
        AddFishingPondActivity form = AppRun.start(AddFishingPondActivity.class);
        asks(form, "请输入渔场名称", () -> type(form, R.id.lake_name, "北山塘"));
        asks(form, "请选择所在地区", () -> Forms.area(form));
        asks(form, "请选择详细位置", () -> Forms.place(form));
        asks(form, "请输入联系人姓名", () -> type(form, R.id.user_name, "张三"));
        asks(form, "请输入联系电话", () -> type(form, R.id.mobile, "13940001234"));
        RadioGroup role = form.findViewById(R.id.role);
        // Choosing the second role makes a business licence required. Choosing the first role
        // again is the step that clears that message, after which the licence view is GONE.
        role.getChildAt(1).performClick();
        asks(form, "请上传营业执照", () -> role.getChildAt(0).performClick());
        assertEquals(View.GONE, form.findViewById(R.id.license).getVisibility());
        asks(form, "请输入价格（元/天）", () -> type(form, R.id.price, "60"));
        asks(form, "请选择渔场类型", () -> Forms.style(form));
        asks(form, "请添加鱼种", () -> Forms.kinds(form));
        asks(form, "请输入渔场介绍信息", () -> type(form, R.id.introduction, "新开的小塘。"));
        asks(form, "请上传logo", () -> Forms.picture(form, R.id.logo, 1));
        // Two pictures are not enough: the same three-picture message comes back until a third is
        // added.
        asks(form, "请上传3张详情图片", () -> Forms.picture(form, R.id.picture, 2));
        asks(form, "请上传3张详情图片", () -> Forms.picture(form, R.id.picture, 1));
        assertEquals(View.GONE, form.findViewById(R.id.picture).getVisibility());
    }

    /**
     * Logs in an account whose one fishery was refused. Clicking it opens the form titled for
     * editing, prefilled with the name and contact, with the licence shown. Recommitting after
     * fill puts the same pond back to 待审核.
     */
    @Test
    public void aRefusedPondIsEditedAndSentForReviewAgain() {
        AppRun.login("13940000001");
        Activity mine = Forms.mine(R.id.fisheries);
        View row = AppRun.row(Forms.list(mine), 0);
        assertEquals("审核拒绝", text(row, R.id.state));
        row.performClick();
        AddFishingPondActivity form = AppRun.follow(mine);
        assertEquals("编辑渔场", text(form, R.id.title));
        assertEquals("湖畔小塘", text(form, R.id.lake_name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.license).getVisibility());
        assertEquals("湖畔钓手", text(form, R.id.user_name));
        fill(form);
        assertEquals("上传渔场成功，等待审核", Forms.commit(form));
        row = AppRun.row(Forms.list(Forms.mine(R.id.fisheries)), 0);
        assertEquals("湖畔小塘", text(row, R.id.lake_name));
        assertEquals("待审核", text(row, R.id.state));
    }
}
