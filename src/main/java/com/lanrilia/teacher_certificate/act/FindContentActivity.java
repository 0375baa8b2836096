/*
 * Shows the text of one chapter item. onCreate reads the title, id and name extras passed in by
 * the launching screen and fills the header views. It then asks the server for the item's content,
 * sending the stored login token and the id. The first item of the reply supplies the body text,
 * and server status messages or failures appear as toasts. The back button closes the screen, and
 * resume and pause are reported to the analytics agent.
 */
package com.lanrilia.teacher_certificate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FindContentActivity extends AppCompatActivity {
    private String titleText = "";
    /**
     * Sent as the contentId parameter of the content request, so it picks which chapter text comes
     * back.
     */
    private String id = "";
    private String name = "";
    private ImageView mreturn;
    private TextView content_title;
    private TextView content;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_content);
        Intent intent = getIntent();      //获取传递过来的数据
        Bundle bundle = intent.getExtras();
        if (intent != null){
            // Each value is read with toString, so whatever type the caller put under these keys
            // becomes its string form.
            titleText = bundle.get("title").toString();
            id = bundle.get("id").toString();
            name = bundle.get("name").toString();
        }
        MyApplication.changStatusIconCollor(FindContentActivity.this, true);
        initView();
        setClick();
        // Runs after initView because the success callback writes into the content view that
        // initView looks up.
        requestData();
    }

    private void initView() {
        mreturn = findViewById(R.id.mreturn);
        title = findViewById(R.id.title);
        title.setText(titleText);
        content_title = findViewById(R.id.content_title);
        content = findViewById(R.id.content);
        content_title.setText(name);
    }

    private void setClick() {
        mreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestData() {
        // With no stored token no request is made; the user only gets a toast asking them to log
        // in, and the content view stays empty.
        if (AppSharedUtil.contains(FindContentActivity.this, "token")) {
            String token = AppSharedUtil.get(FindContentActivity.this, "token", "").toString();
            NetworkRequestInterface.getInterface().setUrl("/app/read/getChapterContent")
                    .addData("app_sso_token", token)
                    .addData("contentId", id)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList<Bean> data) {
                            // Only the first returned item is displayed, and any further items are
                            // ignored.
                            Bean bean = data.get(0);
                            content.setText(bean.getContent());
                        }

                        @Override
                        public void onAbnormal(String status, String msg) {
                            ToastUtil.showToast(FindContentActivity.this, msg);
                        }

                        @Override
                        public void onError() {
                            ToastUtil.showToast(FindContentActivity.this, "加载失败");
                        }
                    })
                    .requestData();
        }else {
            ToastUtil.showToast(FindContentActivity.this,"请先去登录");
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can measure how long this screen
        // stays visible.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
