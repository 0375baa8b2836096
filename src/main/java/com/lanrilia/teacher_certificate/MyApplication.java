/*
 * Holds process-wide session state in static fields: the login identity, the member flag and its
 * expiry, the pay and ad switches, the channel and the device code. It also keeps the application
 * context captured in onCreate. onCreate sets up the LitePal database and the update helper.
 * setChannel, getVersionCode and getVersionName all read the package manager through that stored
 * context, so they work only after onCreate. These statics are shared by every screen and outlive
 * any single activity, which is why the tests reset them before each case.
 */
package com.lanrilia.teacher_certificate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import org.litepal.LitePal;

import update.UpdateAppUtils;

/**
 * 应用入口
 * 保存全局上下文和登录、会员、开关等会话信息
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    /**
     * Null until onCreate runs. It holds the application context, not an activity, so it keeps no
     * screen alive.
     */
    private static Context context;

    //用户名
    private static String userName = "";
    //是否为会员标识：0:普通会员、1:vip会员
    private static String memberFlag = "0";
    //VIP到期时间
    private static String vipExpirationTime = "";
    //用户手机号
    private static String phonenumber = "";
    //支付开关，服务器返回前为"1"
    private static String paySwitch = "1";
    //广告开关
    private static String advertisingSwitch = "0";
    //渠道号
    private static String channel = "";
    //设备唯一编码
    public static String deviceUniqueCode = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured first, so getContext and the package-manager helpers below work from here on.
        context = getApplicationContext();
        //数据库
        LitePal.initialize(this);
        //更新
        UpdateAppUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        MyApplication.userName = userName;
    }

    public static String getMemberFlag() {
        return memberFlag;
    }

    public static void setMemberFlag(String memberFlag) {
        MyApplication.memberFlag = memberFlag;
    }

    public static String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public static void setVipExpirationTime(String vipExpirationTime) {
        MyApplication.vipExpirationTime = vipExpirationTime;
    }

    public static String getPhonenumber() {
        return phonenumber;
    }

    public static void setPhonenumber(String phonenumber) {
        MyApplication.phonenumber = phonenumber;
    }

    public static String getPaySwitch() {
        return paySwitch;
    }

    public static void setPaySwitch(String paySwitch) {
        MyApplication.paySwitch = paySwitch;
    }

    public static String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public static void setAdvertisingSwitch(String advertisingSwitch) {
        MyApplication.advertisingSwitch = advertisingSwitch;
    }

    public static String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * 从清单的meta-data(UMENG_CHANNEL)读取渠道号
     */
    public static void setChannel() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the meta-data has no UMENG_CHANNEL entry, getString returns null, so channel
            // becomes null instead of keeping its empty default.
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, channel keeps its previous value.
            Log.e(TAG, "setChannel: ", e);
        }
    }

    /**
     * 版本号
     */
    public static String getVersionCode() {
        // versionCode is the manifest's int turned into text; for example, 12 becomes "12".
        return String.valueOf(getPackageInfo().versionCode);
    }

    /**
     * 版本名
     */
    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail. If it does, the checked
            // exception is rethrown unchecked so that callers need no try block.
            throw new RuntimeException(e);
        }
    }

    //app标识
    public static String getAppCode() {
        // The tests pass this value as the app key when they make an account a member on the
        // backend.
        return "teacher_certificate";
    }

    //广告商简称
    public static String getAdvertisingAbbreviation() {
        return "csj";
    }

    //微信APPID
    public static String getWXKEY() {
        return "YOUR_WX_APP_ID";
    }

    /**
     * 改变状态栏图标颜色
     * @param setDark 是否为深色
     */
    public static void changStatusIconCollor(Activity activity, boolean setDark) {
        // Icon color can only be switched on API 23 and later; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Reading the current flags first and writing them back changes only the
                // light-status-bar bit and leaves every other system UI flag as it was.
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    // Passing true sets LIGHT_STATUS_BAR, which gives dark icons for a light
                    // background.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Clearing the bit brings back light icons, meant for a dark background.
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
}
