/*
 * Converts between JSON text and Java objects in two ways. jsonToBean and toJson delegate to Gson,
 * while parseJson2Object walks a class's declared fields by reflection, reads each one from an
 * org.json JSONObject and stores it through the matching setter. The reflective path recurses into
 * nested objects and into List fields, taking the element type from the field's generic type
 * argument. setProperty is the shared sink and silently skips any field whose setter cannot be
 * found or called.
 */
package com.hm.moveztian.dqun;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSON 是 Google 提供的封装的一个开源框架。主要功能就是可以将 Java 对象和 Json 字符串进行相互转换，并且
 * 你也可以进行自定义的设置，例如不转换为空的属性，可以根据命名方式和指定前缀或者后缀进行匹配转换等等
 */
public class GsonUtil {
    private final static String TAG = "JsonParser";
    /**使用google GSON，将JSON字符串转换成对象*/
    public static <T> T jsonToBean(String gsonString, Class<T> cls) {
        // Any exception, including one from malformed JSON, is swallowed and leaves t null, so
        // null means either bad input or an empty result.
        T t = null;
        try {
            // A fresh Gson with default settings is built on every call.
            Gson gson = new Gson();
            t=gson.fromJson(gsonString, cls);
        } catch (Exception e) {
        }
        return t;
    }


    @SuppressWarnings("unchecked")
    public static <T> T parseJson2Object(Class<T> clss, String json) throws ClassNotFoundException,
            SecurityException, IllegalAccessException,
            InvocationTargetException, InstantiationException,
            JSONException {
        // Throws JSONException when the text is not a JSON object.
        JSONObject jObject = new JSONObject(json);
        T object = parseJson2Object(clss, jObject);
        return object;
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseJson2Object(Class<T> clss, JSONObject jObject) throws ClassNotFoundException,
            SecurityException, IllegalAccessException,
            InvocationTargetException, InstantiationException,
            JSONException {
        // clss needs an accessible no-argument constructor. Only fields declared on clss itself
        // are visited, not inherited ones.
        T object = clss.newInstance();

        Field[] fields = clss.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Class<?> supperclss = field.getType();
            // Primitives are read with opt, which gives null for a missing key; for an int field,
            // the setter call then throws IllegalArgumentException, which setProperty swallows, so
            // the field stays 0. Non-primitive, non-List, non-String fields recurse into the
            // nested JSON object of the same name, and a missing key there throws JSONException.
            if (!supperclss.isPrimitive()) {
                // Each non-primitive field type is instantiated just to test its kind. A List interface
                // type gets an ArrayList; every other declared type needs an accessible no-argument constructor.
                Object fobject = supperclss.isInterface() && List.class.isAssignableFrom(supperclss)
                        ? new ArrayList<>() : supperclss.newInstance();
                // For a field declared as List<PayOrderDetail>, mclass is PayOrderDetail, and each
                // element of the same-named JSON array is parsed into one; a missing array key
                // throws JSONException.
                if (fobject instanceof List) {
                    ParameterizedType pt = (ParameterizedType) field.getGenericType();
                    Class<?> mclass = (Class<?>) pt.getActualTypeArguments()[0];
                    JSONArray jarray = jObject.getJSONArray(field.getName());
                    for (int i = 0; i < jarray.length(); i++) {
                        ((List) fobject).add(parseJson2Object(mclass, jObject.getJSONArray(field.getName()).getJSONObject(i)));
                    }
                    setProperty(object, field, fobject);
                } else if (fobject instanceof String) {
                    setProperty(object, field, jObject.opt(field.getName()));
                } else
                    setProperty(object, field, parseJson2Object(supperclss, jObject.getJSONObject(field.getName())));
            } else
                setProperty(object, field, jObject.opt(field.getName()));
        }
        return object;
    }

    /**
     * For field orderAmount the method looked up is setOrderAmount(String). It is searched only
     * among methods declared on the object's own class, so inherited setters are not found.
     */
    private static void setProperty(Object object, Field field, Object value) throws SecurityException,
            IllegalAccessException, InvocationTargetException {

        try {
            // Locale.ROOT keeps the upper-casing of the first letter independent of the device
            // locale.
            Method method = object.getClass().getDeclaredMethod("set" +
                            field.getName().substring(0, 1).toUpperCase(Locale.ROOT) + field.getName().substring(1)
                    , field.getType());
            method.setAccessible(true);
            method.invoke(object, value);
        } catch (NoSuchMethodException | IllegalArgumentException e) {
        }
    }

    /**
     * Uses Gson defaults, which leave null fields out of the output.
     */
    public static String toJson(Object resp) {
        Gson gson = new Gson();
        return gson.toJson(resp);
    }
}
