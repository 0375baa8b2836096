/*
 * Builds the profile tab: a header with the user name and avatar, three counters for stored
 * Collection rows, History rows and cache size, and a menu list that opens other screens.
 * onCreateView inflates the layout, binds the views, wires the clicks and fills the menu, while
 * onStart refreshes the name and counters each time the tab becomes visible. Login state is read
 * only from whether a "token" entry exists in AppSharedUtil. Tapping the name or avatar either
 * opens LoginActivity or offers to log out, and logout removes that entry only after the server
 * reports success.
 */
package com.lanrilia.teacher_certificate.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.act.IsVipActivity;
import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.OtherActivity;
import com.lanrilia.teacher_certificate.act.RecordActivity;
import com.lanrilia.teacher_certificate.act.VipActivity;
import com.lanrilia.teacher_certificate.adapter.MeListAdapter;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.sql.Collection;
import com.lanrilia.teacher_certificate.sql.History;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.DataCleanManager;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ToastUtil;

import java.util.ArrayList;

import org.litepal.LitePal;

public class MeFragment extends Fragment {
    private String TAG = "MeFragment";
    /**
     * scnum shows the Collection row count, lllsnum the History row count and hcnum the formatted
     * cache size; sc, llls and hc are the tappable containers around them.
     */
    private TextView name , scnum , lllsnum , hcnum , topTitle,topView;
    private ImageView head ;
    private LinearLayout hc,sc,llls,cardLayout;
    private DataCleanManager dataCleanManager;
    private RecyclerView recy;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me,container,false);
        // The host can pass a "height" argument to size topView; with no arguments the height
        // stays 0.
        int top = 0;
        Bundle bundle = this.getArguments();
        if(bundle != null){
            top = bundle.getInt("height");
        }
        // initView must run before setClick and setRecy2Data, because both read the view fields it
        // fills.
        initView(view);
        setClick();
        ArrayList arrayList = new ArrayList();
        // "会员中心" is listed only when the pay switch is exactly "1". A tap on it goes through
        // toVip, while every other label opens OtherActivity.
        if(MyApplication.getPaySwitch().equals("1")){
            arrayList.add("会员中心");
        }
        arrayList.add("用户协议");
        arrayList.add("隐私条款");
        arrayList.add("帮助反馈");
        arrayList.add("联系客服");
        arrayList.add("系统设置");
        setRecy2Data(MyApplication.getContext(),arrayList);
        topView.setHeight(top);
        return  view ;
    }

    @Override
    public void onStart() {
        // Runs on every start, so counts changed in RecordActivity, or by clearing the cache, show
        // up when the user comes back to this tab.
        super.onStart();

        // The stored user name is shown only while a token exists; otherwise the fixed "个人中心"
        // label is shown.
        name.setText(AppSharedUtil.contains(getContext(),"token") ? MyApplication.getUserName() : "个人中心");
        // getTotalCacheSize declares Exception. A failure here is only logged, and any counter not
        // yet set keeps its previous text.
        try {
            lllsnum.setText(LitePal.findAll(History.class).size()+"");
            scnum.setText(LitePal.findAll(Collection.class).size()+"");
            hcnum.setText(DataCleanManager.getTotalCacheSize(getContext()));
        }catch (Exception e){
            Log.e(TAG, "initView: " ,e );
        }
    }

    private void initView(View v){
        name = v.findViewById(R.id.me_name);
        head = v.findViewById(R.id.head);
        topTitle = v.findViewById(R.id.top_title);
        topView = v.findViewById(R.id.top_view);
        cardLayout = v.findViewById(R.id.me_card_layout);
        recy = v.findViewById(R.id.recy);
        sc = v.findViewById(R.id.me_sc);
        llls = v.findViewById(R.id.me_llls);
        hc = v.findViewById(R.id.me_hc);
        scnum = v.findViewById(R.id.me_sc_num);
        lllsnum = v.findViewById(R.id.me_llls_num);
        hcnum = v.findViewById(R.id.me_hc_num);
    }


    private void setClick(){
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
            }
        });
        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RecordActivity is told which list to show through the "title" extra: "sc" from
                // this container and "ls" from the history container.
                startActivity(new Intent(getActivity() , RecordActivity.class).putExtra("title","sc"));
            }
        });
        llls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity() , RecordActivity.class).putExtra("title","ls"));
            }
        });
        hc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast and the reset to "0" happen only when clearAllCache returns true. That
                // value depends on the external cache being mounted and fully deleted; otherwise
                // the counter keeps its old text until the next onStart.
                if (DataCleanManager.clearAllCache(getContext())){
                    try {
                        Toast.makeText(getContext(),"清除成功",Toast.LENGTH_SHORT).show();
                        hcnum.setText("0");
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                            }
        });
    }
    /**
     * The label list is handed to MeListAdapter in a vertical RecyclerView. The adapter reports
     * the tapped label text back to the listener below.
     */
    private void setRecy2Data(Context context ,ArrayList list){
        MeListAdapter adapter = new MeListAdapter(context,list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recy.setLayoutManager(layoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new MeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if(s.equals("会员中心")){
                    toVip();
                }else {
                    // Any label other than "会员中心" is passed on unchanged as the "title" extra.
                    startActivity(new Intent(MyApplication.getContext(),OtherActivity.class).putExtra("title",s));
                }
            }
        });
    }

    /**
     * A logged-in user goes to IsVipActivity when the member flag is "1" and to VipActivity when
     * it is "0"; any other flag value does nothing. Without a token the user gets a toast and is
     * sent to LoginActivity.
     */
    private void toVip(){
        if(AppSharedUtil.contains(getContext(),"token")){
            if(MyApplication.getMemberFlag().equals("1")){
                startActivity(new Intent(MyApplication.getContext(), IsVipActivity.class));
            }else if(MyApplication.getMemberFlag().equals("0")){
                startActivity(new Intent(MyApplication.getContext(), VipActivity.class));
            }
        }else {
            ToastUtil.showToast(getActivity(),"请先去登录!");
            startActivity(new Intent(MyApplication.getContext(), LoginActivity.class));
        }
    }
    /**
     * Posts the stored token as app_sso_token. Only onSuccess clears the token and resets the
     * name, so on an abnormal code or a network error the user stays logged in and sees no
     * message.
     */
    private void logout(){
        NetworkRequestInterface.getInterface().setUrl("/app/sso/logout")
                .addData("app_sso_token",AppSharedUtil.get(getContext() , "token" , "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> beanList) {
                        ToastUtil.showToast(getActivity(),"退出登录成功");
                        AppSharedUtil.remove(getContext() , "token");
                        name.setText("个人中心");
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
     * With no token this opens LoginActivity. With a token it asks for confirmation and calls
     * logout only when the positive button is pressed; the negative button just closes the dialog.
     */
    private void toLogin(){
        if(!AppSharedUtil.contains(getContext(),"token")){
            startActivity(new Intent(getContext(), LoginActivity.class));
        }else {
            Log.i(TAG, "登录没有");
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("确定退出登录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                              logout();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create();
            dialog.show();
            // The buttons are recoloured after show(), because AlertDialog's getButton can return
            // null before the dialog has been shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));

            }
    }
}
