/*
 * Lists study materials for one exam subject in three sections, fetched one after another from the
 * same endpoint and shown in a RecyclerView. The "name" extra picks the background and a scene
 * prefix, then requestData1, requestData2 and requestData3 ask for prefix+"1", prefix+"2" and
 * prefix+"3" in turn. Each success appends to three parallel lists and starts the next request,
 * and only the third builds the adapter. A failure at any step shows a toast and ends the chain,
 * so no list is shown. Taps go to a video, membership or login screen depending on pay switch,
 * token and membership flag.
 */
package com.lanrilia.teacher_certificate.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.adapter.ReadyListAdapter;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReadyListActivity extends AppCompatActivity {
    private String TAG = "ReadyListActivity";
    private TextView title;
    private ImageView mreturn;
    private RecyclerView recy;
    private View back;

    /**
     * Parallel lists: index i of name is a section label, and content and contentID hold that
     * section's list of material names and matching list of ids. After all three requests, name
     * holds the three section labels in order.
     */
    private ArrayList name = new ArrayList();
    private ArrayList content = new ArrayList();
    private ArrayList contentID = new ArrayList();

    private String titleName;

    /**
     * Stays null when the name matches no case; string concatenation then sends "null1", "null2"
     * and "null3" as scene abbreviations.
     */
    private String scenePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_list);
        Intent intent = getIntent();
        if (intent!=null){
            Bundle bundle = intent.getExtras();
            // The launching Intent must carry a "name" extra, which is the header text and the
            // subject key below.
            titleName=bundle.get("name").toString();
        }
        MyApplication.changStatusIconCollor(this,true);
        initView();
        setClick();
    }

    private void initView() {
        title = findViewById(R.id.title);
        mreturn = findViewById(R.id.mreturn);
        recy = findViewById(R.id.recy);
        back=findViewById(R.id.back);
        title.setText(titleName);
        // Each subject maps to its own background image and scene prefix, for example "综合素质" gives
        // "zhsz_" and so queries "zhsz_1" to "zhsz_3".
        switch (titleName){
            case "幼儿园：保教知识和能力":
                back.setBackgroundResource(R.mipmap.ready_yey_back);
                scenePrefix="yey_";
                break;
            case "中学：教育知识与能力":
                back.setBackgroundResource(R.mipmap.ready_zx_back);
                scenePrefix="zx_";
                break;
            case "综合素质":
                back.setBackgroundResource(R.mipmap.ready_zhsz_back);
                scenePrefix="zhsz_";
                break;
        }
        requestData1();
    }

    private void setClick() {
        mreturn.setOnClickListener(v -> finish());
    }

    //数据请求////////////////////////
    private void requestData1(){
        // Fetches the first section, for example "zx_1" for the secondary-school subject.
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation", scenePrefix+"1")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        name.add("第一节");
                        ArrayList con = new ArrayList<>();
                        ArrayList _id = new ArrayList();
                        // Keeps the server's order, so each name and its id end up at the same
                        // index.
                        for (int i = 0; i < arrayList.size(); i++) {
                            Bean b = arrayList.get(i);
                            con.add(b.getMaterialName());
                            _id.add(b.getMaterialId());
                        }
                        content.add(con);
                        contentID.add(_id);
                        // The next request starts only from inside this success callback, which
                        // keeps sections in order.
                        requestData2();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(ReadyListActivity.this, "加载失败" + msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(ReadyListActivity.this, "加载失败");
                    }
                }).requestData();
    }
    private void requestData2(){
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation", scenePrefix+"2")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        name.add("第二节");
                        ArrayList con = new ArrayList<>();
                        ArrayList _id = new ArrayList();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Bean b = arrayList.get(i);
                            con.add(b.getMaterialName());
                            _id.add(b.getMaterialId());
                        }
                        content.add(con);
                        contentID.add(_id);
                        requestData3();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(ReadyListActivity.this, "加载失败" + msg);
                    }
                    @Override
                    public void onError() {
                        ToastUtil.showToast(ReadyListActivity.this, "加载失败");
                    }
                }).requestData();
    }
    private void requestData3(){
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation", scenePrefix+"3")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        name.add("第三节");
                        ArrayList con = new ArrayList<>();
                        ArrayList _id = new ArrayList();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Bean b = arrayList.get(i);
                            con.add(b.getMaterialName());
                            _id.add(b.getMaterialId());
                        }
                        content.add(con);
                        contentID.add(_id);
                        // The adapter is built only after all three sections have arrived, with
                        // the three filled lists and the application context.
                        setRecyData(MyApplication.getContext(),name,content,contentID);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(ReadyListActivity.this, "加载失败" + msg);
                    }
                    @Override
                    public void onError() {
                        ToastUtil.showToast(ReadyListActivity.this, "加载失败");
                    }
                }).requestData();
    }

    private void setRecyData(Context context, ArrayList name, ArrayList content, ArrayList contentID) {
        ReadyListAdapter adapter = new ReadyListAdapter(context, name, content,contentID);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recy.setLayoutManager(manager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        // A tap passes the material id and its type. A type above 0 is gated only while the pay
        // switch is "1": with a token and member flag "1" the video opens, with a token but no
        // membership the VIP screen opens, and with no token the login screen opens. Type 0, or
        // any type while the switch is not "1", opens the video directly.
        adapter.setOnClick((id, type) -> {
            if (type > 0  && MyApplication.getPaySwitch().equals("1")) {
                if (AppSharedUtil.contains(MyApplication.getContext(), "token")){
                    if (MyApplication.getMemberFlag().equals("1")) {
                        startActivity(new Intent(this,VideoActivity.class).putExtra("id",id));
                    }else {
                        ToastUtil.showToast(this,"您不是会员");
                        startActivity(new Intent(this, VipActivity.class));
                    }
                }else {
                    ToastUtil.showToast(this,"请先登录");
                    startActivity(new Intent(this, LoginActivity.class ));
                }
            }else {
                startActivity(new Intent(this,VideoActivity.class).putExtra("id",id));
            }
        });
    }

    //umeng统计
    @Override
    public void onResume() {
        // Reports resume and pause to the umeng analytics agent for page session tracking.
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
