/*
 * Produces one UUID per install. The first call derives it from ANDROID_ID or picks a random one,
 * then persists it in device_id.xml. Later calls return the cached field or the stored string.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 生成，取不到时随机生成；首次生成后保存，以后不变
 */
public enum DeviceUuidFactory {
    Instance;

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    private UUID uuid;

    /**
     * Synchronized so that concurrent first calls cannot generate and store two different ids.
     */
    public synchronized UUID getDeviceUuid(Context context) {
        if (uuid != null) {
            return uuid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            uuid = UUID.fromString(id);
            return uuid;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 9774d56d682e549c 是部分 2.2 设备共用的错误值
        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
            // A name-based UUID means the same ANDROID_ID always maps to the same UUID.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {
            uuid = UUID.randomUUID();
        }
        // apply() writes asynchronously; meanwhile the in-memory field keeps the value consistent
        // for this process.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
        return uuid;
    }
}
