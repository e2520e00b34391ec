package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void preferencesKeepEachValueInItsType() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "s", "text");
        SPUtils.put(context, "i", 3);
        SPUtils.put(context, "b", true);
        SPUtils.put(context, "f", 1.5f);
        SPUtils.put(context, "l", 7L);
        assertEquals("text", SPUtils.get(context, "s", ""));
        assertEquals(3, SPUtils.get(context, "i", 0));
        assertEquals(true, SPUtils.get(context, "b", false));
        assertEquals(1.5f, SPUtils.get(context, "f", 0f));
        assertEquals(7L, SPUtils.get(context, "l", 0L));
        assertEquals(0, SPUtils.get(context, "missing", 0));
        assertEquals("", SPUtils.get(context, "missing", ""));
    }

    @Test
    public void apiAnswersAreReadAsStringMaps() {
        JsonBean bean = JsonUtils.getMessage(
                "{\"code\":\"200\",\"msg\":\"成功\",\"data\":[{\"id\":\"1\",\"nickname\":\"张伟\"},{\"id\":2}]}");
        assertEquals("200", bean.getCode());
        assertEquals("成功", bean.getMsg());
        assertEquals("张伟", bean.getData().get(0).get("nickname"));
        assertEquals("2", bean.getData().get(1).get("id"));

        JsonBean refused = JsonUtils.getMessage("{\"code\":\"400\",\"msg\":\"密码错误\"}");
        assertEquals("400", refused.getCode());
        assertTrue(refused.getData().isEmpty());
        try {
            JsonUtils.getMessage("<html>502</html>");
            throw new AssertionError("not JSON, yet read");
        } catch (IllegalArgumentException expected) {
        }
    }
}
