/*
 * Lists the chapters of one section of a chapter tree and opens the one the user picks. onCreate
 * maps the title extra to a node index, sets up the header, and requests the whole tree with the
 * stored token. On success the children of the node at that index are split into parallel id and
 * name lists, passed to FindListAdapter, and bound to the RecyclerView. Clicking a row starts
 * FindContentActivity with this screen's title and that row's id and name. Without a token the
 * login screen opens instead.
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
import com.lanrilia.teacher_certificate.adapter.FindListAdapter;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FindListActivity extends AppCompatActivity {
    private String TAG = "FindListActivity";
    private ImageView mreturn;
    private TextView title;
    private RecyclerView recy;

    private String titleText = "";
    /**
     * Index into the top-level entries of the tree reply. Only 0 or 1 is ever assigned.
     */
    private int nodeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_list);
        Intent intent = getIntent();      //获取传递过来的数据
        Bundle bundle = intent.getExtras();
        if (intent != null){
            titleText = bundle.get("title").toString();
            // This is an exact string match. A title equal to this literal selects the first tree
            // node, and any other title selects the second; for example, a title of "X" gives
            // nodeIndex 1.
            if (titleText.equals("常见问题")){
                nodeIndex = 0;
            }else {
                nodeIndex = 1;
            }
        }
        MyApplication.changStatusIconCollor(FindListActivity.this, true);
        initView();
        setClick();
        // Runs after initView because setRecyData, which the success callback reaches, uses recy.
        requestData();
    }

    private void initView() {
        mreturn = findViewById(R.id.mreturn);
        title = findViewById(R.id.title);
        title.setText(titleText);
        recy = findViewById(R.id.recy);
    }

    private void setClick() {
        mreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void requestData() {
        if (AppSharedUtil.contains(FindListActivity.this, "token")) {
            String token = AppSharedUtil.get(FindListActivity.this, "token", "").toString();
            // Both lists are filled in the same loop, so index i of each belongs to the same chapter.
            ArrayList contentId = new ArrayList();
            ArrayList contentName = new ArrayList();
            NetworkRequestInterface.getInterface().setUrl("/app/read/getChapterTree")
                    .addData("app_sso_token", token)
                    .addData("bookAbbreviation", "jiaoshiQA")
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList<Bean> data) {
                            // Takes the section by position, so the reply must hold at least
                            // nodeIndex + 1 top-level entries.
                            ArrayList<Bean.Children> listData = data.get(nodeIndex).getChildren();
                            for (int i = 0; i < listData.size(); i++) {
                                contentId.add(listData.get(i).getContentId());
                                contentName.add(listData.get(i).getName());
                            }
                            // The list stays empty until this request succeeds. Each success
                            // builds a new adapter with the application context and replaces any
                            // earlier one.
                            setRecyData(MyApplication.getContext(),contentId,contentName);
                        }

                        @Override
                        public void onAbnormal(String status, String msg) {
                            ToastUtil.showToast(FindListActivity.this,"加载内容失败  "+msg);
                        }

                        @Override
                        public void onError() {
                            ToastUtil.showToast(FindListActivity.this,"加载内容失败  ");
                        }
                    })
                    .requestData();
        }else {
            // The login screen opens on top, and this activity stays on the back stack with an
            // empty list.
            startActivity(new Intent(FindListActivity.this, LoginActivity.class));
            ToastUtil.showToast(FindListActivity.this,"请先去登录");
        }
    }

    /**
     * The adapter receives raw lists and reads them by position, so entry i of contentId and entry
     * i of contentName make up one row.
     */
    private void setRecyData(Context context, ArrayList contentId, ArrayList contentName) {
        //创建并设置Adapter
        FindListAdapter mAdapter = new FindListAdapter(context, contentId, contentName);
        //创建并设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recy.setLayoutManager(layoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(mAdapter);
        // Clicks arrive as the row's id and name strings, which are forwarded unchanged to the
        // content screen.
        mAdapter.setOnItemClickListener(new FindListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id, String name) {
                // Passes this screen's title so the content screen shows the same header. The row
                // id becomes the contentId of its request, and the name becomes its heading.
                startActivity(new Intent(MyApplication.getContext(), FindContentActivity.class)
                        .putExtra("title",titleText)
                        .putExtra("id",id)
                        .putExtra("name",name));
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records how long this list screen is shown.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
