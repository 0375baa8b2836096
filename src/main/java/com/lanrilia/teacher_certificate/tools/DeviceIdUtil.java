/*
 * Builds a device code by hashing ANDROID_ID together with the brand, model and manufacturer. When
 * ANDROID_ID is empty, a random UUID saved in preferences is used in its place, so the code stays
 * the same across launches.
 */
package com.lanrilia.teacher_certificate.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一识别码
 */
public class DeviceIdUtil {
    /**
     * ANDROID_ID 加设备信息取MD5；ANDROID_ID 为空时用首次生成并保存的UUID
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            // The UUID is created only once and reused afterwards, which keeps the result the same
            // for this install.
            if (!AppSharedUtil.contains(context, "device_uuid")) {
                AppSharedUtil.put(context, "device_uuid", UUID.randomUUID().toString());
            }
            androidId = AppSharedUtil.get(context, "device_uuid", "").toString();
        }
        // The parts are joined with no separator, so only the joined text affects the hash.
        return Md5Utils.hash(androidId + Build.BRAND + Build.MODEL + Build.MANUFACTURER);
    }
}
