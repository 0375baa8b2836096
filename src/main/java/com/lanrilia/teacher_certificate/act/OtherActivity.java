/*
 * Shows one of several secondary screens in one shared layout, chosen by the "title" extra of the
 * launching Intent: feedback form, customer-service QR code, user agreement or privacy page in a
 * WebView, or system settings. onCreate reads the title and sets the header, then initView matches
 * the exact title text and makes only that section visible and wired up. Network calls use the
 * NetworkRequestInterface chain: setUrl, optional addData pairs, getState with callbacks, then
 * requestData. Being logged in means a "token" entry exists in AppSharedUtil; logout and account
 * deletion send that token and remove the entry on success.
 */
package com.lanrilia.teacher_certificate.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.DensityUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.SavePicture;
import com.lanrilia.teacher_certificate.tools.ShadowDrawable;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OtherActivity extends AppCompatActivity {
    private String TAG = "OtherActivity";
    private TextView title;
    private ImageView mreturn;
    /**
     * Default header text, kept only when the activity is started without an Intent.
     */
    private String titleText = "标题";

    private TextView version;
    private Button logout;
    private LinearLayout set;

    private Button bzBut;
    private LinearLayout bzLayout;
    /**
     * Contact email field of the feedback form, used under this name.
     */
    private EditText bzEmali;

    private Button kfBut;
    private LinearLayout kfLayout;
    private ImageView kfImg;

    private TextView cancellation;

    private LinearLayout webLayout;
    private WebView web;

    /**
     * Problem description field of the feedback form.
     */
    private EditText bzEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        MyApplication.changStatusIconCollor(this, true);
        title = findViewById(R.id.title);
        mreturn = findViewById(R.id.mreturn);

        // The extras are expected to carry a "title" string, and its value picks the section in
        // initView.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            titleText = data.getString("title");
        }
        title.setText(titleText);

        mreturn.setOnClickListener(v -> finish());
        initView();
    }

    private void initView() {
        String name = titleText;
        // Cases compare the exact title text, so a title matching no case shows the header and
        // back button only. The agreement and privacy cases share the same WebView layout and
        // differ only in the page path they load.
        switch (name){
            case "帮助反馈":
                initbz();
                break;
            case "联系客服":
                initkf();
                break;
            case "用户协议":
                web = findViewById(R.id.web);
                webLayout = findViewById(R.id.web_layout);
                webLayout.setVisibility(View.VISIBLE);
                inityh();
                break;
            case "隐私条款":
                web = findViewById(R.id.web);
                webLayout = findViewById(R.id.web_layout);
                webLayout.setVisibility(View.VISIBLE);
                inittk();
                break;
            case "系统设置":
                initsz();
                break;
        }

    }

    private void initbz() {
        bzLayout = findViewById(R.id.bz_layout);
        bzEdit = findViewById(R.id.bz_edit);
        bzEmali = findViewById(R.id.bz_email);
        bzBut = findViewById(R.id.bz_but);
        bzLayout.setVisibility(View.VISIBLE);
        // The shadow is drawn only when the configuration's uiMode differs from 45; otherwise the
        // button keeps its layout background.
        if (getApplicationContext().getResources().getConfiguration().uiMode != 45){
            ShadowDrawable.setShadowDrawable(bzBut, Color.parseColor("#FFFFFF"), DensityUtil.dpToPx(10),
                    Color.parseColor("#999999"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(1.0F));
        }
        bzBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edit = bzEdit.getText().toString();
                String email = bzEmali.getText().toString();
                // Sends when at least one field has text, so an email with an empty description is
                // still posted with an empty problemDescription. Only when both are empty is the
                // "please fill in" toast shown instead.
                if (edit.length() != 0 || email.length() != 0) {
                    NetworkRequestInterface.getInterface().setUrl("/app/feedback/add")
                            .addData("appCode", MyApplication.getAppCode())
                            .addData("contactEmail", email)
                            .addData("problemDescription", edit)
                            .getState(new NetworkRequestInterface.State() {
                                @Override
                                public void onSuccess(ArrayList<Bean> arrayList) {
                                    ToastUtil.showToast(OtherActivity.this, "感谢您的反馈,我们会在第一时间回复您。");
                                    // Closing the screen on success keeps the user from submitting
                                    // the same feedback twice.
                                    finish();
                                }

                                @Override
                                public void onAbnormal(String code, String msg) {
                                    ToastUtil.showToast(OtherActivity.this, msg);
                                }

                                @Override
                                public void onError() {

                                }
                            }).requestData();
                } else {
                    Toast.makeText(OtherActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void initkf() {
        kfBut = findViewById(R.id.kf_but);
        kfLayout = findViewById(R.id.kf_layout);
        kfImg = findViewById(R.id.kf_img);
        kfLayout.setVisibility(View.VISIBLE);
        // Asks for the customer-service resources without extra parameters. The save button gets
        // its click listener only inside onSuccess, so until a response arrives, tapping it does
        // nothing.
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getSysCustomerService")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {

                        // Reads the QR image URL from the first returned item, so the response is
                        // expected to hold at least one Bean.
                        String imgStr = arrayList.get(0).getWxQr();
                        Log.i(TAG, "客服微信: " + imgStr);
                        kfBut.setOnClickListener(v -> {
                            // Hands the same QR URL that is displayed below to SavePicture,
                            // passing this activity for both of its first two arguments.
                            new SavePicture(OtherActivity.this,OtherActivity.this, imgStr).run();
                        });
                        // Picasso fetches the image asynchronously and fills kfImg when it
                        // arrives.
                        Picasso.get().load(imgStr).into(kfImg);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();

    }

    private void inityh(){
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page URL carries the app code and channel abbreviation as query parameters, so the
        // server can return the text for this app build.
        web.loadUrl("http://api.vendor.example/app/protocol/user"+"?appCode="+MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel());

        // Pausing and then at once resuming leaves WebView timers running; resumeTimers acts on
        // all WebViews in the process, not only this one.
        web.pauseTimers();
        web.resumeTimers();


        // These settings are applied after loadUrl was called: DOM storage, network and automatic
        // image loading, and letting scripts open windows.
        WebSettings web_set = web.getSettings();
        web_set.setDomStorageEnabled(true);//开启 DOM storage API 功能
        web_set.setJavaScriptEnabled(true);
        web_set.setBlockNetworkImage(false);
        web_set.setJavaScriptCanOpenWindowsAutomatically(true);
        web_set.setLoadsImagesAutomatically(true);
    }
    /**
     * Same setup as inityh, but loads the privacy page with the same query parameters.
     */
    private void inittk(){
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        web.loadUrl("http://api.vendor.example/app/protocol/privacy"+"?appCode="+MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel());

        web.pauseTimers();
        web.resumeTimers();


        WebSettings web_set = web.getSettings();
        web_set.setDomStorageEnabled(true);//开启 DOM storage API 功能
        web_set.setJavaScriptEnabled(true);
        web_set.setBlockNetworkImage(false);
        web_set.setJavaScriptCanOpenWindowsAutomatically(true);
        web_set.setLoadsImagesAutomatically(true);
    }

    private void initsz() {
        set=findViewById(R.id.set);
        cancellation=findViewById(R.id.cancellation);
        logout=findViewById(R.id.logout);
        version=findViewById(R.id.version);
        // Without a stored token, the logout and account-deletion buttons are hidden, since both
        // actions need the token.
        if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
            logout.setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }
        if (getApplicationContext().getResources().getConfiguration().uiMode != 45){
            ShadowDrawable.setShadowDrawable(logout, Color.parseColor("#FFFFFF"), DensityUtil.dpToPx(10),
                    Color.parseColor("#999999"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(1.0F));
        }
        set.setVisibility(View.VISIBLE);
        version.setText(MyApplication.getVersionName());
        logout.setOnClickListener(v -> {
            // Checks the token again at click time and shows "not logged in" when it is missing.
            if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                ToastUtil.showToast(this, "您尚未登录 !");
            }else {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("确定退出登录?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                dialog.show();
                // Button colours are set after show(), because the dialog creates its buttons only
                // when it is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
            }
        });
        // Account deletion requires two confirmations in a row; only the positive button of the
        // second dialog calls cancellation().
        cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                    ToastUtil.showToast(OtherActivity.this, "您尚未登录 !");
                }else {
                    AlertDialog dialog = new AlertDialog.Builder(OtherActivity.this)
                            .setMessage("是否注销账号")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AlertDialog dialog1 = new AlertDialog.Builder(OtherActivity.this)
                                            .setMessage("一旦注销无法还原,是否确定继续注销?")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    cancellation();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .create();
                                    dialog1.show();
                                    dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                    dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
                }
            }
        });

    }

    //退出登录
    private void logout() {
        NetworkRequestInterface.getInterface().setUrl("/app/sso/logout")
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(),"token","").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        ToastUtil.showToast(OtherActivity.this, "退出登录成功");
                        AppSharedUtil.remove(MyApplication.getContext(), "token");
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    //注销
    public void cancellation() {
        NetworkRequestInterface.getInterface().setUrl("/app/member/destroy")
                .addData("appCode",MyApplication.getAppCode())
                .addData("phonenumber", MyApplication.getPhonenumber())
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(),"token","").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        ToastUtil.showToast(OtherActivity.this, "注销账号成功");
                        AppSharedUtil.remove(MyApplication.getContext(), "token");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }
                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    //umeng统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    //umeng统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
