// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): the map renderer is not rebuilt, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
