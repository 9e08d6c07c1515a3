/*
 * Turns a JSON array string into a list of objects of one class. It parses the text once into a
 * tree, then decodes each element with a single Gson instance.
 */
package com.hm.moveztian.wegits;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON 数组转列表
 */
public class DataFactory {

    /**
     * 把 JSON 数组的每个元素用 Gson 转成 clazz，如 "[{...},{...}]" 得到两个对象。
     * json 不是数组时抛出 IllegalStateException，格式错误时抛出 JsonSyntaxException。
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement element : array) {
            // List order follows the array order.
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
