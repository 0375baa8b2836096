/*
 * Shows the VIP purchase screen: it loads a privilege list and, if a login token is stored, the
 * membership plans for three plan cards from the server, lets the user pick a plan and a payment
 * channel, and starts an Alipay or WeChat Pay payment for it. Loading is chained: onCreate calls
 * loadPrivilege, whose success callback calls loadPlan, whose success callback fills the cards
 * through refreshData and preselects the first plan with chooseTime. The chosen plan id and
 * channel live in static fields that requestPay reads when the pay button is tapped. An Alipay
 * result comes back from a worker thread through mHandler, which marks membership and closes the
 * page on success.
 */
package com.lanrilia.teacher_certificate.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.adapter.CommonlyAdapter;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.PayResult;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipActivity extends AppCompatActivity {
    private final String TAG = "MemberActivity";
    /**
     * Filled by loadPlan with "money" mapped to the actual prices and "id" mapped to the plan ids,
     * both indexed like the plan cards. It stays null until that request succeeds, which
     * chooseTime checks.
     */
    private Map<String, String[]> map = null;
    private TextView planName1;
    private TextView planName2;
    private TextView planName3;
    private TextView planPrice1;
    private TextView planPrice2;
    private TextView planPrice3;
    private TextView planOp1;
    private TextView planOp2;
    private TextView planOp3;
    private TextView planRenew1;
    private TextView planRenew2;
    private TextView planRenew3;
    private IWXAPI api;
    private LinearLayout Plan1;
    private LinearLayout Plan2;
    private LinearLayout Plan3;
    private TextView money;
    private TextView userName;
    private TextView vipTime;
    private LinearLayout zfb;
    private LinearLayout wx;
    private TextView pay;
    private Context context;
    /**
     * Static, so the value is shared by every instance of this activity in the process; onCreate
     * resets it to "aliPay".
     */
    private static String payMode = "";//支付模式
    /**
     * Also static; an empty string means no plan has been chosen, which the pay button checks
     * before paying. chooseTime sets it from map.
     */
    private static String planId = "";//选中套餐的编号
    private RecyclerView recyclerView;
    /**
     * initView leaves this empty; loadPrivilege replaces it with a list of at least four privilege
     * texts.
     */
    private ArrayList privileges;
    private ImageView vip_open;
    /**
     * Whether the privilege grid shows the whole list (true) or only the first four entries
     * (false).
     */
    private boolean open = false;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Assigned by alipay just before requestPay starts it on a new thread.
     */
    private Runnable payRunnable;

    /**
     * Created with no Looper argument while the activity is constructed, so it binds to the main
     * thread's Looper and handleMessage can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that PayTask.payV2 returned inside alipay's runnable.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Records membership in the application object before the page closes.
                        MyApplication.setMemberFlag("1");
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        MyApplication.changStatusIconCollor(this, true);
        context = this;

        // The WeChat API object is created and registered with the app id here, before any click
        // can reach the wxPay branch of requestPay.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(MyApplication.getWXKEY());

        // initView must run first, because setClick and loadPrivilege use the views it looks up.
        initView();
        setClick();
        loadPrivilege();

        // Alipay is the default channel; these three lines match the zfb click handler.
        zfb.setBackgroundResource(R.drawable.vip_layout_sel);
        wx.setBackgroundResource(R.drawable.vip_layout);
        payMode = "aliPay";

    }

    private void initView() {
        privileges = new ArrayList();
        Plan1 = findViewById(R.id.Plan1);
        Plan2 = findViewById(R.id.Plan2);
        Plan3 = findViewById(R.id.Plan3);
        recyclerView = findViewById(R.id.recyclerView);
        zfb = findViewById(R.id.vip_buymode_zfb);
        wx = findViewById(R.id.vip_buymode_wx);
        planName1 = findViewById(R.id.planName_1);
        planName2 = findViewById(R.id.planName_2);
        planName3 = findViewById(R.id.planName_3);
        planPrice1 = findViewById(R.id.planPrice_1);
        planPrice2 = findViewById(R.id.planPrice_2);
        planPrice3 = findViewById(R.id.planPrice_3);
        planOp1 = findViewById(R.id.planOp_1);
        planOp2 = findViewById(R.id.planOp_2);
        planOp3 = findViewById(R.id.planOp_3);
        planRenew1 = findViewById(R.id.planRenew_1);
        planRenew2 = findViewById(R.id.planRenew_2);
        planRenew3 = findViewById(R.id.planRenew_3);
        money = findViewById(R.id.money);
        userName = findViewById(R.id.user_name);
        vipTime = findViewById(R.id.vip_time);
        pay = findViewById(R.id.pay);
        vip_open = findViewById(R.id.vip_open);
    }

    private void setClick() {
        // Each plan card passes its 1-based position to chooseTime.
        Plan1.setOnClickListener(view -> chooseTime(1));

        Plan2.setOnClickListener(view -> chooseTime(2));

        Plan3.setOnClickListener(view -> chooseTime(3));
        zfb.setOnClickListener(view -> {
            zfb.setBackgroundResource(R.drawable.vip_layout_sel);
            wx.setBackgroundResource(R.drawable.vip_layout);
            payMode = "aliPay";
        });

        wx.setOnClickListener(view -> {
            zfb.setBackgroundResource(R.drawable.vip_layout);
            wx.setBackgroundResource(R.drawable.vip_layout_sel);
            payMode = "wxPay";
        });
        pay.setOnClickListener(view -> {
            // Blocks payment until chooseTime has stored a plan id.
            if (planId.equals("")) {
                Toast.makeText(context, "请选择购买套餐", Toast.LENGTH_SHORT).show();
                return;
            }
            requestPay();
        });

        vip_open.setOnClickListener(view -> {
            // Each tap flips between the full list and the first four entries, then rebuilds the
            // adapter and grid layout from scratch.
            open = !open;
            HashMap hashMap = new HashMap();
            if (open) {
                vip_open.setImageResource(R.mipmap.vip_arrow_up);
                // CommonlyAdapter receives the same list under both the "id" and "text1" keys, as
                // in loadPrivilege.
                hashMap.put("id", privileges);
                hashMap.put("text1", privileges);
            } else {
                vip_open.setImageResource(R.mipmap.vip_arrow_down);
                ArrayList arrayList = new ArrayList();
                // Copies indexes 0 to 3, so privileges must hold at least four entries;
                // loadPrivilege's four defaults provide them once it has succeeded.
                for (int i = 0; i < 4; i++) {
                    arrayList.add(privileges.get(i));
                }
                hashMap.put("id", arrayList);
                hashMap.put("text1", arrayList);
            }
            CommonlyAdapter adapter = new CommonlyAdapter(context, hashMap, R.layout.recy_vip);
            // Four columns, so the collapsed grid is one row of four privileges.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);//创建布局管理器
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager); //设置RecyclerView 布局管理器
            recyclerView.setItemAnimator(new DefaultItemAnimator());//RecyclerView 默认动画
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(item -> {

            });
        });
    }


    private void requestPay() {
        Log.d(TAG, "onClick: 套餐编号" + planId);
        // The endpoint path embeds the channel: payMode "wxPay" gives "/pay/wxPay/appPay". The
        // request carries the stored token (an empty string if none), the app code, the channel
        // name and the chosen plan id.
        NetworkRequestInterface.getInterface().setUrl("/pay/" + payMode + "/appPay")
                .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                .addData("appCode", MyApplication.getAppCode())
                .addData("channelAbbreviation", MyApplication.getChannel())
                .addData("planId", planId)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        // Only the first returned bean is used. Depending on the channel, it
                        // carries either the Alipay order string or the WeChat prepay fields.
                        Bean bean = arrayList.get(0);
                        if (payMode.equals("aliPay")) {
                            // alipay only builds payRunnable, so it has to run before the thread
                            // is created. The runnable goes on its own thread because
                            // PayTask.payV2 blocks until the payment flow ends.
                            alipay(bean.getPayBody());
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (payMode.equals("wxPay")) {

                            PayReq request = new PayReq();
                            request.appId = bean.getAppid();
                            request.partnerId = bean.getPartnerid();
                            request.prepayId = bean.getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = bean.getNoncestr();
                            request.timeStamp = bean.getTimestamp();
                            request.sign = bean.getSign();
                            // sendReq reports whether the request was handed to WeChat, not
                            // whether payment succeeded; here the value is only logged.
                            boolean result = api.sendReq(request);

                            Log.i(TAG, "微信: getAppid == " + bean.getAppid());
                            Log.i(TAG, "微信: getPartnerid == " + bean.getPartnerid());
                            Log.i(TAG, "微信: getPrepayid == " + bean.getPrepayid());
                            Log.i(TAG, "微信: getNoncestr == " + bean.getNoncestr());
                            Log.i(TAG, "微信: getTimestamp == " + bean.getTimestamp());
                            Log.i(TAG, "微信: getSign == " + bean.getSign());
                            Log.i(TAG, "微信: api.sendReq == " + result);
                        }
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        // Called when the server rejects the request; its message is shown as is.
                        ToastUtil.showToast(VipActivity.this, msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VipActivity.this, "支付出错,请检查网络后再试");
                    }
                }).requestData();
    }

    private void alipay(final String orderInfo) {
        payRunnable = () -> {
            // Runs on the worker thread started in requestPay.
            PayTask payTask = new PayTask(VipActivity.this);//创建支付宝支付实例对象
            Log.i(TAG, "alipay: " + orderInfo);
            // Blocks until the Alipay flow returns its result map.
            Map<String, String> result = payTask.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            // The result goes back through mHandler so that the toast and finish run on the main
            // thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
    }


    /**
     * 检测支付宝是否安装
     */
    public static boolean isAliPayInstalled(Context context) {
        // Checks whether any installed activity handles the alipays scheme; a null ComponentName
        // means none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for WeChat's package name. It returns false if the list is
        // null or has no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 加载列表
     */
    private void loadPrivilege() {
        // Fetches privilege texts for this app code. onAbnormal and onError do nothing, so a
        // failure leaves the grid empty and loadPlan is never called.
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getMemberJurisdiction")
                .addData("appCode", MyApplication.getAppCode()).getState(new NetworkRequestInterface.State() {
            @Override
            public void onSuccess(ArrayList<Bean> arrayList) {
                HashMap<String, ArrayList> map = new HashMap<>();
                privileges = new ArrayList();

                // Four defaults guarantee that indexes 0 to 3 exist for the collapsed grid.
                privileges.add("去广告");
                privileges.add("专属客服");
                privileges.add("全功能随意用");
                privileges.add("功能持续更新");

                // For i < 4, a server entry with non-empty content replaces the default at the
                // same index; later entries are appended; empty entries are skipped. Example: six
                // entries with entry 2 empty give [c0, c1, 全功能随意用, c3, c4, c5].
                for (int i = 0; i < arrayList.size(); i++) {
                    Bean bean = arrayList.get(i);
                    if (!bean.getContent().equals("")) {
                        if (i < 4) {
                            privileges.set(i, bean.getContent());
                        } else {
                            privileges.add(bean.getContent());
                        }
                    }
                }
                // The grid starts collapsed on the first four entries, matching open == false.
                ArrayList arrayList1 = new ArrayList();
                for (int i = 0; i < 4; i++) {
                    arrayList1.add(privileges.get(i));
                }
                map.put("id", arrayList1);
                map.put("text1", arrayList1);

                CommonlyAdapter adapter = new CommonlyAdapter(context, map, R.layout.recy_vip);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);//创建布局管理器
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager); //设置RecyclerView 布局管理器
                recyclerView.setItemAnimator(new DefaultItemAnimator());//RecyclerView 默认动画
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(item -> {

                });

                // Plans are requested only after privileges load and only when a token is stored.
                // Otherwise map stays null and chooseTime shows its error toast.
                if (AppSharedUtil.contains(VipActivity.this, "token"))
                    loadPlan();
                else
                    Toast.makeText(VipActivity.this, "请检查登录状态!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAbnormal(String code, String msg) {

            }

            @Override
            public void onError() {

            }
        }).requestData();
    }

    /**
     * 加载套餐
     */
    private void loadPlan() {
        // The user name and VIP expiry come from the application object and appear before the plan
        // request returns.
        userName.setText(MyApplication.getUserName());
        vipTime.setText("VIP有效期至: " + MyApplication.getVipExpirationTime());
        NetworkRequestInterface.getInterface().setUrl("/app/member/getAppMemberPlan")
                .addData("appCode", MyApplication.getAppCode())
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        // Copies each plan's fields into parallel arrays, so index i refers to the
                        // same plan in every array.
                        int len = arrayList.size();
                        map = new HashMap<>();
                        String planNames[] = new String[len];//套餐名
                        String actualPrices[] = new String[len];//实际支付
                        String proposedPrices[] = new String[len];//建议价格
                        String descriptions[] = new String[len];//描述
                        String id[] = new String[len];//Id
                        for (int i = 0; i < len; i++) {
                            Bean bean = arrayList.get(i);
                            planNames[i] = bean.getPlanName();
                            actualPrices[i] = bean.getActualPrice();
                            proposedPrices[i] = bean.getProposedPrice();
                            descriptions[i] = bean.getPlanDescription();
                            id[i] = bean.getPlanId();
                        }
                        // Only prices and ids go into map; chooseTime reads them by card index.
                        map.put("money", actualPrices);
                        map.put("id", id);
                        refreshData(planNames, actualPrices, proposedPrices, descriptions);
                        // Preselects the first card, so planId is set without a tap.
                        chooseTime(1);
                    }


                    @Override
                    public void onAbnormal(String code, String msg) {

                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    private void refreshData(String planNames[], String actualPrices[], String proposedPrices[], String descriptions[]) {
        // If any array is empty, the cards keep their current text.
        if (planNames.length == 0 || actualPrices.length == 0 || proposedPrices.length == 0 || descriptions.length == 0)
            return;

        // Cards are filled in order. With fewer than three plans, the first out-of-range index
        // throws, the catch swallows the exception, and only the earlier views are set. With two
        // plans, for example, planName1 and planName2 are set, and every view from planName3 on
        // keeps its layout text.
        try {
            planName1.setText(planNames[0]);
            planName2.setText(planNames[1]);
            planName3.setText(planNames[2]);
            planPrice1.setText("¥" + actualPrices[0]);
            planPrice2.setText("¥" + actualPrices[1]);
            planPrice3.setText("¥" + actualPrices[2]);
            // Placeholder until chooseTime writes the selected plan's actual price.
            money.setText("**");
            planOp1.setText("¥" + proposedPrices[0]);
            planOp2.setText("¥" + proposedPrices[1]);
            planOp3.setText("¥" + proposedPrices[2]);
            // Suggested prices are drawn struck through beside the actual prices.
            planOp1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            planOp2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            planOp3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            planRenew1.setText(descriptions[0]);
            planRenew2.setText(descriptions[1]);
            planRenew3.setText(descriptions[2]);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //选择套餐
    public void chooseTime(int type) {
        // map is null until loadPlan succeeds, for example when a card is tapped before the plans
        // arrive or after the plan request failed.
        if (map == null) {
            ToastUtil.showToast(this, "请求出错,请稍后重试!");
            return;
        }
        // Each case highlights one card, shows its actual price in money and stores its plan id.
        // Values outside 1 to 3 change nothing.
        switch (type) {
            case 1:
                Plan1.setBackgroundResource(R.drawable.vip_buy_sel);
                Plan2.setBackgroundResource(R.drawable.vip_buy);
                Plan3.setBackgroundResource(R.drawable.vip_buy);
                money.setText(map.get("money")[0]);
                planId = map.get("id")[0];
                break;
            case 2:
                Plan1.setBackgroundResource(R.drawable.vip_buy);
                Plan2.setBackgroundResource(R.drawable.vip_buy_sel);
                Plan3.setBackgroundResource(R.drawable.vip_buy);
                money.setText(map.get("money")[1]);
                planId = map.get("id")[1];
                break;
            case 3:
                Plan1.setBackgroundResource(R.drawable.vip_buy);
                Plan2.setBackgroundResource(R.drawable.vip_buy);
                Plan3.setBackgroundResource(R.drawable.vip_buy_sel);
                money.setText(map.get("money")[2]);
                planId = map.get("id")[2];
                break;
        }

    }

    /**
     * Closes the page; the View parameter lets it fit the click-handler signature.
     */
    public void closePage(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking: the onResume and onPause calls are paired with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
