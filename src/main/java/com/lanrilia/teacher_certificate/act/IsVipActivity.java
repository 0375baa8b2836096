/*
 * Builds a member screen from the session statics. The user name and the VIP expiry line are read
 * once in onCreate, so a session change made while the screen is open shows up only after it is
 * reopened. The back button just finishes the activity. onResume and onPause report page time to
 * the analytics agent, and the two calls are kept as a pair.
 */
package com.lanrilia.teacher_certificate.act;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 会员页面：会员标识为"1"时由我的页面打开，显示用户名和VIP有效期
 */
public class IsVipActivity extends AppCompatActivity {
    private ImageView mreturn;
    private TextView userName;
    private TextView vipTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_vip);
        // Passing true gives dark status bar icons on this page.
        MyApplication.changStatusIconCollor(this, true);
        mreturn = findViewById(R.id.mreturn);
        userName = findViewById(R.id.user_name);
        vipTime = findViewById(R.id.vip_time);
        userName.setText(MyApplication.getUserName());
        vipTime.setText("VIP有效期至: " + MyApplication.getVipExpirationTime());
        mreturn.setOnClickListener(view -> finish());
    }

    //友盟
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
