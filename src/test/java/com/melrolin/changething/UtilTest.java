/*
 * Pins how JsonUtils.getMessage reads an API answer into a JsonBean: code and msg as strings, each
 * data object as a map of strings, no data as an empty list, and non-JSON text as an
 * IllegalArgumentException.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void apiAnswersAreReadAsStringMaps() {
        JsonBean bean = JsonUtils.getMessage(
                "{\"code\":\"200\",\"msg\":\"成功\",\"data\":[{\"id\":\"1\",\"nickname\":\"张伟\"},{\"id\":2}]}");
        assertEquals("200", bean.getCode());
        assertEquals("成功", bean.getMsg());
        assertEquals("张伟", bean.getData().get(0).get("nickname"));
        // The JSON number 2 comes back as the string 2, so every value is read as text.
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
