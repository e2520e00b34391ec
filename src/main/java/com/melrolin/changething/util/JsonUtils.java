/*
 * Turns an API reply of the form code, msg and data array into a JsonBean whose data is a list of
 * string maps, one map per array element. It never returns null, and malformed JSON fails with an
 * unchecked exception that carries the whole input.
 */
package com.melrolin.changething.util;

import com.melrolin.changething.bean.JsonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 解析接口返回的json：{"code":"","msg":"","data":[{...}]}
     */
    public static JsonBean getMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JsonBean bean = new JsonBean();
            bean.setCode(object.optString("code"));
            bean.setMsg(object.optString("msg"));
            List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
            // optJSONArray yields null when data is missing or is not an array, and the loop guard
            // then leaves the list empty instead of failing.
            JSONArray array = object.optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                for (Iterator<String> keys = item.keys(); keys.hasNext();) {
                    String key = keys.next();
                    // optString turns every value into text, so {"id":1} becomes the entry id
                    // mapped to "1", and a nested object becomes its JSON text.
                    map.put(key, item.optString(key));
                }
                data.add(map);
            }
            bean.setData(data);
            return bean;
        } catch (JSONException e) {
            throw new IllegalArgumentException("json解析出错: " + json, e);
        }
    }
}
