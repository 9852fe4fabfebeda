/*
 * Returns a per-install id. The first call stores a random UUID in the device_info preferences,
 * and later calls read that value back.
 */
package com.peltevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次调用时生成一个UUID并存入SharedPreferences,之后一直返回同一个值
 */
public class DeviceUtils {
    private static final String PREF_NAME = "device_info";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * synchronized so that two first calls can't each create and store a different UUID.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is saved before it is returned.
            sp.edit().putString(KEY_UNIQUE_ID, id).commit();
        }
        return id;
    }
}
