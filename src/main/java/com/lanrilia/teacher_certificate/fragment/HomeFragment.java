/*
 * Builds the home tab: a top spacer sized from the arguments, two shadowed card areas, a header
 * button and two lists of materials fetched from the server. Loading is chained. requestData1
 * fills the grid list, and only its success starts requestData2 for the vertical list. Only that
 * success starts getAppVersionInfo, and a failed list request stops the chain after a toast. Both
 * lists apply the same click gate, where restricted items need login and membership before
 * VideoActivity opens. When the server reports a higher version code, update hands the download to
 * UpdateAppUtils.
 */
package com.lanrilia.teacher_certificate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.Csj;
import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.VideoActivity;
import com.lanrilia.teacher_certificate.act.VipActivity;
import com.lanrilia.teacher_certificate.adapter.HomeList1Adapter;
import com.lanrilia.teacher_certificate.adapter.HomeList2Adapter;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.DensityUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ShadowDrawable;
import com.lanrilia.teacher_certificate.tools.ToastUtil;

import java.util.ArrayList;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class HomeFragment extends Fragment {
    private Activity act;
    private TextView topTitle,topView;
    private ImageView homeBut;
    private RecyclerView recy1,recy2;
    private LinearLayout layout1,layout2;
    private static final int PERMISSION_REQUESTCODE = 1;
    private String TAG = "HomeFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        act = getActivity();
        int height = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            height = bundle.getInt("height");
        }
        // initView must run before setClick, topView.setHeight and the request callbacks, because
        // all of them use the views it looks up.
        initView(view);
        setClick();
        requestData1();
        new Csj().cp(getActivity());
        topView.setHeight(height);
        return view;
    }

    /**
     * Looks up the views and, outside night mode, gives both card layouts a white fill with an
     * opaque light grey shadow. Compared with FindFragment the shadow colour is lighter and fully
     * opaque, and the last offset is 3dp instead of 2dp.
     */
    private void initView(View view) {
        topTitle = view.findViewById(R.id.top_title);
        topView = view.findViewById(R.id.top_view);
        homeBut = view.findViewById(R.id.home_but);
        recy1 = view.findViewById(R.id.recy1);
        recy2 = view.findViewById(R.id.recy2);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);

        int uiMode = getContext().getApplicationContext().getResources().getConfiguration().uiMode;
        // Shadows are skipped in night mode.
        if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            ShadowDrawable.setShadowDrawable(layout1, Color.parseColor("#ffffff"), DensityUtil.dpToPx(10), Color.parseColor("#cccccc"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(3.0F));
            ShadowDrawable.setShadowDrawable(layout2, Color.parseColor("#ffffff"), DensityUtil.dpToPx(10), Color.parseColor("#cccccc"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(3.0F));
        }

    }

    private void setClick() {
        // Each tap sends a new request for the "bmlc" scene and opens VideoActivity with the id of
        // the first returned item only. Nothing is cached between taps.
        homeBut.setOnClickListener(view -> {
            NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                    .addData("appCode", MyApplication.getAppCode())
                    .addData("scenesAbbreviation","bmlc")
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList<Bean> list) {
                            startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id",list.get(0).getMaterialId()));
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {
                            ToastUtil.showToast(getActivity(), "加载失败" + msg);
                        }

                        @Override
                        public void onError() {
                            ToastUtil.showToast(getActivity(), "加载失败");
                        }
                    }).requestData();
        });
    }

    /**
     * Fetches the "fxff" scene and splits each Bean into four parallel lists filled in the same
     * loop. Index i in every list therefore describes the same item, which the adapter relies on
     * when it pairs ids, covers, names and click counts.
     */
    private void requestData1(){
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation","fxff")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        ArrayList<String> materialIdList = new ArrayList<>();
                        ArrayList<String> materialCoverList = new ArrayList<>();
                        ArrayList<String> materialNameList = new ArrayList<>();
                        ArrayList<String> materialClickVolumeList = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            Bean bean = list.get(i);
                            // Only this first list logs each item's material info.
                            Log.i(TAG, "复习方法: "+bean.getMaterialInf());
                            materialIdList.add(bean.getMaterialId());
                            materialCoverList.add(bean.getMaterialCover());
                            materialNameList.add(bean.getMaterialName());
                            materialClickVolumeList.add(bean.getMaterialClickVolume());
                        }
                        setRecy1Data(getContext(),materialIdList,materialCoverList,materialNameList,materialClickVolumeList);
                        // Started only after the grid is set, so the two lists load one after the
                        // other. A failure in the first request means neither the second list nor
                        // the version check ever runs.
                        requestData2();
                    }
                    // 请求失败
                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(getActivity(), "加载失败" + msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "加载失败");
                    }
                }).requestData();
    }

    /**
     * Same flow as requestData1 but for the "mslc" scene, feeding recy2. Only its success triggers
     * the version check.
     */
    private void requestData2(){
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation","mslc")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        ArrayList<String> materialIdList = new ArrayList<>();
                        ArrayList<String> materialCoverList = new ArrayList<>();
                        ArrayList<String> materialNameList = new ArrayList<>();
                        ArrayList<String> materialClickVolumeList = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            Bean bean = list.get(i);
                            materialIdList.add(bean.getMaterialId());
                            materialCoverList.add(bean.getMaterialCover());
                            materialNameList.add(bean.getMaterialName());
                            materialClickVolumeList.add(bean.getMaterialClickVolume());
                        }
                        setRecy2Data(getContext(),materialIdList,materialCoverList,materialNameList,materialClickVolumeList);
                        // The version check runs only after both lists loaded successfully.
                        getAppVersionInfo();
                    }
                    // 请求失败
                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(getActivity(), "加载失败" + msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "加载失败");
                    }
                }).requestData();
    }

    /**
     * Lays out the grid in two columns. The four raw lists are passed unchanged, so they must stay
     * the same length and order.
     */
    private void setRecy1Data(Context context, ArrayList materialIdList, ArrayList materialCoverList, ArrayList materialNameList, ArrayList materialClickVolumeList) {
        HomeList1Adapter adapter = new HomeList1Adapter(context, materialIdList, materialCoverList, materialNameList, materialClickVolumeList);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recy1.setLayoutManager(manager);
        recy1.setItemAnimator(new DefaultItemAnimator());
        recy1.setAdapter(adapter);
        adapter.setOnItemClickListener((String materialId,int type)->{
            // An item counts as restricted only when its type is above 0 and the pay switch is
            // "1". Then a stored "token" is required, or the user sees a toast and LoginActivity.
            // A member flag of "1" is also required, or the user sees a toast and VipActivity. For
            // example, type 1 with switch "1", a token and flag "0" opens VipActivity. Type 0, or
            // any type with the switch not "1", opens VideoActivity directly.
            if (type>0&&MyApplication.getPaySwitch().equals("1")) {
                if (AppSharedUtil.contains(getContext(), "token")) {
                    if (MyApplication.getMemberFlag().equals("1")) {
                        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id",materialId));
                    } else {
                        ToastUtil.showToast(getActivity(),"您不是会员");
                        startActivity(new Intent(getActivity(), VipActivity.class));
                    }
                } else {
                    ToastUtil.showToast(getActivity(),"请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            } else {
                startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id",materialId));
            }
        });
    }

    /**
     * Same data shape and the same click gate as setRecy1Data, but shown with HomeList2Adapter in
     * one vertical column. A change to the gate must be made in both methods.
     */
    private void setRecy2Data(Context context, ArrayList materialIdList, ArrayList materialCoverList, ArrayList materialNameList, ArrayList materialClickVolumeList) {
        HomeList2Adapter adapter = new HomeList2Adapter(context, materialIdList, materialCoverList, materialNameList, materialClickVolumeList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recy2.setLayoutManager(manager);
        recy2.setItemAnimator(new DefaultItemAnimator());
        recy2.setAdapter(adapter);
        adapter.setOnItemClickListener(new HomeList2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(String materialId,int type) {
                if (type>0&&MyApplication.getPaySwitch().equals("1")) {
                    if (AppSharedUtil.contains(getContext(), "token")) {
                        if (MyApplication.getMemberFlag().equals("1")){
                            startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id",materialId));
                        } else {
                            ToastUtil.showToast(getActivity(),"您不是会员");
                            startActivity(new Intent(getActivity(), VipActivity.class));
                        }
                    } else {
                        ToastUtil.showToast(getActivity(),"请先登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id",materialId));
                }

            }
        });
    }

    /**
     * Asks for version info for this app code and channel. Both failure callbacks are empty, so a
     * failed check shows nothing to the user.
     */
    private void getAppVersionInfo(){
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppVersionInfo")
                .addData("appCode", MyApplication.getAppCode())
                .addData("channelAbbreviation", MyApplication.getChannel())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        Log.i(TAG, "onSuccess: "+list.get(0).getAppVersionCode());
                        // A null version code is treated as no update information, and nothing
                        // further is done.
                        if (list.get(0).getAppVersionCode()==null){
                            return;
                        }
                        Log.i(TAG, list.get(0).getAppVersionCode()+"<><><><><><><>"+MyApplication.getVersionCode());
                        // Both codes are parsed as decimal integers and compared as numbers, so
                        // "10" is newer than "9" even though it sorts lower as text. A non-numeric
                        // code throws NumberFormatException at this point. The download URL,
                        // version name and description all come from the same first item.
                        if (Integer.parseInt(list.get(0).getAppVersionCode())>Integer.parseInt(MyApplication.getVersionCode())){
                            update(list.get(0).getAppDownloadUrl(),list.get(0).getAppVersionName(),list.get(0).getAppDescription());
                        }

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
     * Builds the dialog text as a version line followed by the description. For example, name
     * "2.1" and description "Fixes" give "版本号: 2.1", a newline, then "Fixes". The config turns on
     * the Wi-Fi check and MD5 check flags.
     */
    public void update(String url,String appVersionName,String appDescription) {
        String newVersion = "版本号: "+appVersionName + '\n';
        final String apkUrl = url;

         String updateTitle = "检测到新版本";
         String updateContent = newVersion + appDescription;

        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setCheckWifi(true);
        updateConfig.setNeedCheckMd5(true);

        // 弹窗ui配置
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("PLENTIFUL");
        // All builder settings must be applied before the final update() call, which starts the
        // flow. The MD5 and download listeners are empty, so the result, progress and errors are
        // left entirely to the library.
        UpdateAppUtils
                .getInstance()
                .apkUrl(apkUrl)
                .updateTitle(updateTitle)
                .updateContent(updateContent)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setMd5CheckResultListener(new Md5CheckResultListener() {
                    @Override
                    public void onResult(boolean result) {

                    }
                })
                .setUpdateDownloadListener(new UpdateDownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDownload(int progress) {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                })
                .update();

    }

}
