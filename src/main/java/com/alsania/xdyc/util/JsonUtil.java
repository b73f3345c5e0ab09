/*
 * Thin fastjson wrappers that swallow any parse or serialization exception and return a fallback
 * value instead.
 */
package com.alsania.xdyc.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * Returns null when the JSON cannot be parsed into classType.
     */
    public static <T> T parseObject(String json, Class<T> classType) {
        T data = null;
        try {
            data = JSON.parseObject(json, classType);
        } catch (Exception ex) {
        }
        return data;
    }

    /**
     * On an exception, the empty list created here is returned.
     */
    public static List parseArray(String json, Class classType) {
        List array = new ArrayList();
        try {
            array = JSON.parseArray(json, classType);
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * On an exception, the empty string is returned.
     */
    public static String toJson(Object data) {
        String json = "";
        try {
            json = JSON.toJSONString(data);
        } catch (Exception ex) {
        }
        return json;
    }
}
