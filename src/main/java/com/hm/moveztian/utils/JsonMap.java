/*
 * Turns JSON text into ordered Java maps: getMap parses one object with fastjson, and getList
 * splits an array with org.json, then hands each element's text back to getMap.
 */
package com.hm.moveztian.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * desc: 解析json工具类
 */
public class JsonMap {

    /**
     * 将json 解析成map的形式
     *
     * @param jsonString json字符串
     * @return 定序的json map
     */
    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject = new JSONObject();

        // Parsing into a LinkedHashMap with Feature.OrderedField keeps keys in the order they
        // appear in the text, so {"b":1,"a":2} iterates b first, then a.
        Map<String, Object> valueMap;
        // 定序的json map
        valueMap = JSONObject.parseObject(jsonString, LinkedHashMap.class, Feature.OrderedField);
        return valueMap;
    }

    /**
     * 将json 解析成List<map>的形式
     *
     * @param jsonString  json字符串
     * @return java.util.List
     */
    public static List<Map<String, Object>> getList(String jsonString){
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray  = new JSONArray(jsonString);
            // The list is only created once the array text parses, so malformed input returns
            // null. A failure on a later element returns the elements added so far.
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws when an element is not an object, such as a number, which
                // ends the loop through the catch below.
                list.add(getMap(jsonArray.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
