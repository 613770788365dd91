/* Stand-in for the uni-app host (stubs/uniapp): not the real host, only what the plug-in calls and the host hands it. */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
