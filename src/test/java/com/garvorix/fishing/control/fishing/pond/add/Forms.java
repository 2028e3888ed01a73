package com.garvorix.fishing.control.fishing.pond.add;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alranex.oss.views.UploadImageView;
import com.alranex.oss.views.UploadSingleView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.Steps;

import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The steps of the add-pond and add-shop forms: region, place, type, kinds, pictures. */
class Forms {

    static final String PLACE = "中山北路与环城北路交叉口";

    /** Commits the form and returns the message it showed. */
    static String commit(Activity form) {
        ShadowToast.reset();
        AppRun.click(form, R.id.commit);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first region of area.json, picked in the address wheel. */
    static void area(Activity form) {
        AppRun.click(form, R.id.area_layout);
        AppRun.click(Steps.dialog(), kankan.wheel.R.id.confirm);
    }

    /** The map screen: the place found for "西湖" after the current place, chosen. */
    static void place(Activity form) {
        AppRun.click(form, R.id.location);
        Activity map = AppRun.follow(form);
        AppRun.click(map, R.id.search);
        assertEquals("请输入要搜索的地址", ShadowToast.getTextOfLatestToast());
        Steps.type(map, R.id.content, "西湖");
        AppRun.click(map, R.id.search);
        ListView places = map.findViewById(R.id.list_view);
        AppRun.click(AppRun.row(places, 1), R.id.choose);
        AppRun.result(form, map);
        assertEquals(PLACE, AppRun.text(form, R.id.address));
    }

    /** The first pond type (黑坑), after a commit without one. */
    static void style(Activity form) {
        AppRun.click(form, R.id.style);
        Activity styles = AppRun.follow(form);
        AppRun.click(styles, R.id.commit);
        assertEquals("请选择渔场类型", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) styles.findViewById(R.id.option)).getChildAt(0).performClick();
        AppRun.click(styles, R.id.commit);
        AppRun.result(form, styles);
    }

    /** 鲫鱼 and 草鱼, after a commit without any. */
    static void kinds(Activity form) {
        AppRun.click(form, R.id.kind);
        Activity kinds = AppRun.follow(form);
        AppRun.click(kinds, R.id.commit);
        assertEquals("请选择渔种", ShadowToast.getTextOfLatestToast());
        ViewGroup layout = kinds.findViewById(R.id.kind_layout);
        layout.getChildAt(0).performClick();
        layout.getChildAt(2).performClick();
        AppRun.click(kinds, R.id.commit);
        AppRun.result(form, kinds);
        assertEquals("鲫鱼,草鱼", AppRun.text(form, R.id.kind));
    }

    /** Picks n pictures for the upload view (logo, license) or the picture row, and waits for their uploads. */
    static void picture(Activity form, int id, int n) {
        AppRun.click(form, id);
        AppRun.pick(form, Arrays.copyOf(new String[]{"p0.png", "p1.png", "p2.png"}, n));
        View view = form.findViewById(id);
        ViewGroup pictures = form.findViewById(R.id.picture_layout);
        AppRun.waitFor(() -> {
            if (view instanceof UploadSingleView) {
                return !((UploadSingleView) view).isUpload();
            }
            for (int i = 1; i < pictures.getChildCount(); i++) {
                if (((UploadImageView) pictures.getChildAt(i)).isUpload()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** 我的渔场 (fisheries) or 我的渔店 (fish_shop), opened from the 我的 tab, with one row. */
    static Activity mine(int entry) {
        Activity mine = AppRun.open(AppRun.mine(), entry);
        assertEquals(1, AppRun.count(list(mine)));
        return mine;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }
}
