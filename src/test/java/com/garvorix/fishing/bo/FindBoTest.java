/*
 * Tests the knowledge and fish-guide business calls against the server that AppRun.server() sets
 * up, with no activity involved. Each AppRun.call runs one callback-style call to its end and
 * hands back the Result, which the test reads as maps.
 */
package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.Result;
import com.garvorix.fishing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 渔知道: the knowledge (科普) and fish-guide calls, which no screen makes yet.
 */
@RunWith(RobolectricTestRunner.class)
public class FindBoTest {

    @Test
    public void knowledgeListsByTypeAndDetails() {
        // The server must be up before any call, because every assertion depends on its seeded
        // data: two skill entries, three fish, and detail ids 851 and 901.
        AppRun.server();
        List<Map> skills = AppRun.call(cb -> FindBo.getScienceList(0, "skill", cb)).getListObj(Map.class);
        assertEquals(2, skills.size());
        assertEquals("打窝的技巧", skills.get(0).get("title"));
        Map detail = AppRun.call(cb -> FindBo.getScienceDetail("851", cb)).getObj(Map.class);
        assertEquals("鱼漂的调法", detail.get("title"));
        // An unknown id comes back as a failed Result that carries the server's message, not as an
        // exception.
        Result missing = AppRun.call(cb -> FindBo.getScienceDetail("0", cb));
        assertFalse(missing.isSuccess());
        assertEquals("内容不存在", missing.getErrorMsg());
    }

    @Test
    public void fishGuideListsAndDetails() {
        AppRun.server();
        List<Map> fish = AppRun.call(cb -> FindBo.getFishKamList(0, cb)).getListObj(Map.class);
        assertEquals(3, fish.size());
        assertEquals("鲫鱼", fish.get(0).get("name"));
        assertEquals("杂食性，喜栖水草丛生的浅水。", AppRun.call(cb -> FindBo.getFishKamDetail("901", cb)).getObj(Map.class).get("content"));
    }
}
