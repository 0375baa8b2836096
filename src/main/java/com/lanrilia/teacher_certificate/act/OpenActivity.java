/*
 * Launch screen that makes the user accept the agreement and then runs a chain of network calls
 * before moving to MainActivity. On the first run, a dialog that cannot be cancelled shows the
 * agreement text with two clickable links. Accepting calls agree and then stores the "open" key.
 * agree requests permissions on the first run, or calls openScreenReport directly on later runs,
 * and also initialises Umeng and Csj. The chain runs openScreenReport, then getloginInf, then
 * getControlInfo. Any failure or a closed ad switch ends in toMain, and an open ad switch hands
 * the splash views to Csj().open instead.
 */
package com.lanrilia.teacher_certificate.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrilia.teacher_certificate.Csj;
import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.DeviceIdUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/*
启动页，开启广告（含开屏广告页面），上报设备信息、获取配置、登陆信息，权限申请
 */

/**
 * 启动页面
 */
public class OpenActivity extends AppCompatActivity {
    private String TAG = "OpenActivity";


    /**
     * Passed with mSplashContainer to Csj().open when getControlInfo enables the splash ad.
     */
    private LinearLayout mSplashHalfSizeLayout;
    /**
     * 广告超时时间
     */
    private static final int AD_TIME_OUT = 4000;

    /**
     * 开屏广告容器
     */
    private FrameLayout mSplashContainer;

    /**
     * 展示ui
     * 版本号
     */
    private TextView edition;

    /**
     * The no-title feature and fullscreen flag are set before super.onCreate and setContentView,
     * because a window feature must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 全面屏适配
         * 隐藏状态栏
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        //初始化视图
        initView();
        // True once saveFirstEnterApp has stored the "open" key: the agreement dialog is skipped.
        if (isAgreed()) {
            agree();
        } else {
            startDialog();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        edition = findViewById(R.id.edition);
        // Shows the version name with a "V." prefix, e.g. "V.1.2.0" for version name 1.2.0.
        edition.setText("V." + MyApplication.getVersionName());
        mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
        mSplashContainer = findViewById(R.id.splash_container_half_size);
    }

    /**
     * 判断是否已同意过协议
     * @return 为true则直接走后续，false则需弹框显示协议
     */
    private boolean isAgreed() {
        //无开屏键为第一次进入app，需要弹框显示协议
        return AppSharedUtil.contains(MyApplication.getContext(), "open");
    }

    /**
     * 首次进入app，需同意协议并进入app
     * 弹出dialog,弹框显示用户协议
     */
    private void startDialog() {
        //创建dialog
        final AlertDialog dialog = new AlertDialog.Builder(OpenActivity.this).create();
        //展示
        dialog.show();
        //不允许点外部消失
        dialog.setCancelable(false);
        //获取dialog窗口
        Window window = dialog.getWindow();
        // If the dialog has no window, no content or buttons are set up, and startup does not
        // continue from this dialog.
        if (window != null) {
            //设置view
            window.setContentView(R.layout.dialog);
            window.setGravity(Gravity.CENTER);
            //获取控件
            TextView tvContent = window.findViewById(R.id.tv_content);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvAgree = window.findViewById(R.id.tv_agree);
            //赋值
            String string = "亲，感谢您对" + MyApplication.getContext().getString(R.string.app_name) + "一直以来的信任 \n" +
                    "您在使用我们产品或服务前，请认真阅读并充分理解相关用户条款、平台规则及隐私政策。\n" +
                    "当您点击同意相关条款，并开始使用产品或服务，即表示您已经理解并同意该条款，该条款将构成对您具有法律约束力的文件。\n" +
                    "用户隐私政策主要包含以下内容：\n" +
                    "1.个人信息（包括设备MAC地址、唯一设备识别码、IP地址等）的收集使用规则及设备权限的调用情况。 \n" +
                    "2.您确认当前页面并不会直接开启相关权限，我们会就具体权限开启另行征得您的同意。 \n" +
                    "  《用户协议》\n" +
                    "  《隐私政策》";
            // Both links are found by position in the plain text. Each span covers 6 characters:
            // the four-character title plus both brackets.
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(string);
            //设置点击事件
            int start1 = string.indexOf("《");
            // indexOf finds the first 《, which starts the user agreement link.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(MyApplication.getContext(), OtherActivity.class);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links are drawn in the app's blue colour without an underline.
                    ds.setColor(getResources().getColor(R.color.blue));
                    ds.setUnderlineText(false);
                }
            }, start1, start1 + 6, 0);
            // lastIndexOf finds the second 《, which starts the privacy policy link on the last
            // line.
            int start2 = string.lastIndexOf("《");

            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent1 = new Intent(MyApplication.getContext(), OtherActivity.class);
                    intent1.putExtra("title", "隐私条款");
                    startActivity(intent1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue));
                    ds.setUnderlineText(false);
                }
            }, start2, start2 + 6, 0);
            //响应点击超链接，需要加这句话
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The SPANNABLE buffer type keeps the ClickableSpans, and the movement method set
            // above makes them respond to taps.
            tvContent.setText(span, TextView.BufferType.SPANNABLE);

            /**
             * 不同意
             */
            tvCancel.setOnClickListener(v -> {
                // Declining opens a second dialog. Its positive button repeats the agree button's
                // steps in the same order, and its negative button ends the process through
                // System.exit(0).
                new AlertDialog.Builder(OpenActivity.this)
                        //  内容
                        .setMessage("不同意将无法使用我们的产品和服务，并会退出APP！")
                        .setPositiveButton("同意并继续", (dialogInterface, i) -> {
                            // The outer agreement dialog is dismissed before agree starts
                            // permission requests or network calls.
                            dialog.cancel();
                            /*
                            「同意」按钮
                             */
                            agree();
                            //保存选择状态
                            saveFirstEnterApp();

                        })
                        .setNegativeButton("不同意", (dialogInterface, i) -> {
                            //「取消」按钮
                            System.exit(0);
                        }).create().show();
            });
            /**
             * 同意
             */
            tvAgree.setOnClickListener(v -> {
                dialog.cancel();
                // agree runs before saveFirstEnterApp, so isAgreed is still false inside agree and
                // the permission path through getLocation is taken. Swapping these two calls would
                // skip the permission request on the first run.
                agree();
                //保存选择状态
                saveFirstEnterApp();
            });
        }

    }

    /**
     * 保存用户同意状态，下一次进入时根据保存的状态决定是否弹框
     */
    private void saveFirstEnterApp() {
        // isAgreed checks only whether the key exists, so the stored value "1" itself is never
        // read.
        AppSharedUtil.put(MyApplication.getContext(), "open", "1");
    }

    /**
     * 获取权限
     */
    private void getLocation() {
        //定义读取手机状态
        String read_phone_state = "android.permission.READ_PHONE_STATE";
        //定义精细读取位置
        String access_fine_location = "android.permission.ACCESS_FINE_LOCATION";
        // Phone state and fine location are the two permissions checked, and only those not yet
        // granted are requested.
        String[] permissions = {read_phone_state, access_fine_location};
        //定义集合存储权限信息
        List<String> mPermissionList = new ArrayList<>();
        //清空权限集合
        mPermissionList.clear();

        // Collects every permission that is not yet granted; an empty list means both are already
        // granted.
        for (int i = 0; i < permissions.length; i++) {
            //判断权限是否申请，如果没有将权限加入集合
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        // When nothing is missing, the report starts at once. Otherwise it starts from
        // onRequestPermissionsResult.
        if (mPermissionList.isEmpty()) {
            //所有权限都已申请，进入app
            openScreenReport();

        } else {
            //即集合不为空，需要动态申请权限
            String[] list = mPermissionList.toArray(new String[mPermissionList.size()]);
            //申请权限
            ActivityCompat.requestPermissions(OpenActivity.this, list, 2);
        }
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode  权限申请code
     * @param permissions  权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Neither requestCode nor grantResults is inspected, so the startup chain continues
        // whether the user grants or denies.
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);
        //权限申请结束，继续开屏上报
        openScreenReport();
    }

    /**
     * 同意协议
     */
    private void agree() {
        // Logs the agreement state as it is at this moment; on the first run it is false because
        // the key is saved after agree returns.
        Log.i(TAG, "agree: " + isAgreed());
        // A missing key means first run: permissions are requested, and openScreenReport runs from
        // the result callback. Otherwise openScreenReport runs directly.
        if (!isAgreed()) {
            //权限申请:只申请一次，后续通过系统关闭
            getLocation();
        } else {
            // On later runs, permissions are not requested again, and the report starts directly.
            openScreenReport();
        }
        //友盟初始化，放在同意用户协议后
        UMConfigure.init(MyApplication.getContext(), "YOUR_UMENG_APP_KEY", MyApplication.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        // Umeng is initialised here with the current channel, and Csj is initialised with this
        // activity, only on the agree path.
        UMConfigure.setLogEnabled(false);
        Csj.init(this);
    }

    /**
     * 开启页面上报
     */
    private void openScreenReport() {
        //获取唯一设备识别码
        MyApplication.deviceUniqueCode = DeviceIdUtil.getDeviceId(MyApplication.getContext());
        // A device id is read on every launch. The channel is set only when it is still empty, so
        // an existing channel is kept.
        if (MyApplication.getChannel().length() == 0) {
            //设置渠道号
            MyApplication.setChannel();
        }
        // Reports the app code, version, channel, device code and ad provider. Success moves on to
        // getloginInf. Both failure callbacks show a toast and go straight to toMain, skipping the
        // login and control steps.
        NetworkRequestInterface
                .getInterface()
                .setUrl("/app/resources/appOpenScreenDataReport")
                .addData("appCode", MyApplication.getAppCode())
                .addData("appVersionCode", MyApplication.getVersionCode())
                .addData("channelAbbreviation", MyApplication.getChannel())
                //设备唯一编码
                .addData("deviceUniqueCode", MyApplication.getDeviceUniqueCode())
                //广告商简称
                .addData("advertisingAbbreviation", MyApplication.getAdvertisingAbbreviation())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        Log.i(TAG, "开屏上报 :   成功      \n" +
                                "渠道：" + MyApplication.getChannel() + "   \n" +
                                "版本号：" + MyApplication.getVersionCode() + "   \n" +
                                "app标识：" + MyApplication.getAppCode() + "   \n" +
                                "广告商：" + MyApplication.getAdvertisingAbbreviation() + "   \n" +
                                "设备唯一码：" + MyApplication.getDeviceUniqueCode()
                        );
                        //获取登陆信息
                        getloginInf();

                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OpenActivity.this, msg);
                        //网络请求错误，直接进入
                        toMain();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(OpenActivity.this, "加载失败");
                        //网络请求错误，直接进入
                        toMain();
                    }
                })
                .requestData();
    }

    /**
     * 获取登陆信息
     */
    private void getloginInf() {
        // Member info is fetched only when a token is stored; without one, the chain goes straight
        // to getControlInfo.
        if (AppSharedUtil.contains(OpenActivity.this, "token")) {
            //得到token
            String token = AppSharedUtil.get(OpenActivity.this, "token", "").toString();
            NetworkRequestInterface.getInterface().setUrl("/app/member/getMemberInfo")
                    .addData("app_sso_token", token)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList<Bean> list) {
                            // Uses only the first Bean in the list, so a success response must
                            // carry at least one element.
                            Bean bean = list.get(0);
                            //用户名
                            MyApplication.setUserName(bean.getUserName());
                            //用户会员 是否为会员标识：0:普通会员、1:vip会员
                            MyApplication.setMemberFlag(bean.getMemberFlag());
                            //VIP到期时间 如果还是普通会员则为空
                            MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                            //用户手机号
                            MyApplication.setPhonenumber(bean.getPhonenumber());
                            // Logs the combined user info after the four fields have been copied
                            // into MyApplication.
                            Log.i(TAG, "获取用户信息  : " + bean.getUserInf());
                            //获取控制信息
                            getControlInfo();
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {
                            // A failed member lookup does not stop startup; every outcome of this
                            // request continues to getControlInfo.
                            getControlInfo();
                            Log.e(TAG, "code:" + code + "   msg:" + msg);
                        }

                        @Override
                        public void onError() {
                            // Network errors continue the same way as abnormal codes, with no
                            // message shown.
                            getControlInfo();
                        }
                    })
                    .requestData();

        } else {
            getControlInfo();
        }
    }

    /**
     * 获取控制信息
     */
    private void getControlInfo() {
        Log.i(TAG, "getControlInfo: 获取控制信息");
        // Sends the same app code, version and channel as the open-screen report and reads the pay
        // switch and advertising switch from the first result.
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppControlInfo")
                .addData("appCode", MyApplication.getAppCode())
                .addData("appVersionCode", MyApplication.getVersionCode())
                .addData("channelAbbreviation", MyApplication.getChannel())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        //存储信息
                        MyApplication.setPaySwitch(list.get(0).getPaySwitch());
                        // The ad path needs both the advertising switch equal to "1" and the
                        // stored "open" key; any other switch value leads to toMain.
                        MyApplication.setAdvertisingSwitch(list.get(0).getAdvertisingSwitch());
                        //广告开关打开且已同意协议
                        if (MyApplication.getAdvertisingSwitch().equals("1") && AppSharedUtil.contains(MyApplication.getContext(), "open")) {
                            //开启开屏广告
                            // This branch does not call toMain.
                            new Csj().open(OpenActivity.this, mSplashHalfSizeLayout, mSplashContainer);

                        } else {
                            //跳过广告，直接进入
                            toMain();
                        }
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        //网络请求错误，直接进入
                        toMain();
                        // Moves to MainActivity first and logs the code and message afterwards.
                        Log.e(TAG, "code:" + code + "   msg:" + msg);
                    }

                    @Override
                    public void onError() {
                        //网络请求错误，直接进入
                        toMain();
                        // The toast is created with this activity after toMain has already called
                        // finish.
                        ToastUtil.showToast(OpenActivity.this, "获取数据失败,请稍后重试!");
                    }
                })
                .requestData();
    }

    /**
     * 跳转到主页
     */
    private void toMain() {
        // finish removes the launch screen, so pressing back in MainActivity does not return here.
        Intent intent = new Intent(OpenActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired with the lifecycle: onResume here and onPause below,
        // each called after the super call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
