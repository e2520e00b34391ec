/*
 * Builds a fresh loopj RequestParams for each call, holding only the given faction value under the
 * key "faction".
 */
package com.melrolin.changething.util;

import com.loopj.android.http.RequestParams;

public class HttpRequestParamsUtil {

    /**
     * 接口请求参数
     */
    public static RequestParams getParams(String faction) {
        RequestParams params = new RequestParams();
        params.put("faction", faction);
        return params;
    }
}
