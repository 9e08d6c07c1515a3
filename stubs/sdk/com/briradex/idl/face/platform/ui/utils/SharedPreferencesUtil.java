/* Stand-in for the face liveness UI module (com.briradex.idl.face.platform.ui, built on the Baidu face SDK; not served): only the members the tree calls. */
package com.briradex.idl.face.platform.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by value type: String, Integer, Boolean, Float and Long.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "face_sdk_share_data";
    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * The type of defaultObject decides how the value is read; a null default reads a String.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return mSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject == null) {
            return mSharedPreferences.getString(key, null);
        }
        return mSharedPreferences.getString(key, defaultObject.toString());
    }
}
