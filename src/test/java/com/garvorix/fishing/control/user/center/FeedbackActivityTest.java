/*
 * Registers a user, opens feedback from the Mine tab and checks the empty-content toast. It then
 * picks three pictures, during which the add button stays visible until the third hides it, and
 * waits for their uploads. Removing one brings the add button back, and the test ends by
 * submitting text.
 */
package com.garvorix.fishing.control.user.center;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alranex.oss.views.UploadImageView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from 我的 with up to three pictures, uploaded as they are picked. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackWithUpToThreePictures() {
        AppRun.register("13930000161");
        FeedbackActivity feedback = AppRun.open(AppRun.mine(), R.id.feedback);
        AppRun.click(feedback, R.id.commit);
        assertEquals("请输入您的意见或建议", AppRun.toast());

        View add = feedback.findViewById(R.id.add);
        LinearLayout pictures = feedback.findViewById(R.id.picture_layout);
        // The add button must be visible before each pick. Three picks reach the limit, so it is
        // gone afterwards.
        for (String name : new String[]{"f1.png", "f2.png", "f3.png"}) {
            assertEquals(View.VISIBLE, add.getVisibility());
            AppRun.click(feedback, R.id.add);
            AppRun.pick(feedback, name);
        }
        assertEquals(View.GONE, add.getVisibility());
        AppRun.waitFor(() -> {
            // Child 0 is left out. Children 1 onward are the picked pictures, and the wait ends
            // once none of them reports isUpload().
            for (int i = 1; i < pictures.getChildCount(); i++) {
                if (((UploadImageView) pictures.getChildAt(i)).isUpload()) {
                    return false;
                }
            }
            return true;
        });
        // Closing the picture at index 1 takes the layout from four children to three and shows
        // the add button again.
        pictures.getChildAt(1).findViewById(com.alranex.oss.R.id.close).performClick();
        assertEquals(3, pictures.getChildCount());
        assertEquals(View.VISIBLE, add.getVisibility());

        ((EditText) feedback.findViewById(R.id.content)).setText("希望增加夜钓地图");
        AppRun.click(feedback, R.id.commit);
        assertEquals("反馈已提交", AppRun.toast());
        assertTrue(feedback.isFinishing());
    }
}
