/*
 * Plays one course video, identified by the "id" extra, and lists the other courses in its
 * collection. requestData fetches the material's details; on success the callback fills the
 * labels, records a History row, starts the preview and calls getAnthology, which fetches the
 * collection's course list and builds the RecyclerView. Choosing another course, after the
 * pay-switch, login and membership checks, goes through againGetData, which repeats the same steps
 * for the new id. materialId is the key shared by the favourite toggle, refreshSC and
 * preservation, and the player is paused, resumed and released with the activity's lifecycle.
 */
package com.lanrilia.teacher_certificate.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.Csj;
import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.adapter.VideoAdapter;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.sql.Collection;
import com.lanrilia.teacher_certificate.sql.History;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoActivity extends AppCompatActivity {
    private RecyclerView recy;
    private VideoView mVideoView;
    /**
     * One controller instance is reused for every setController call, including after a course
     * switch.
     */
    private StandardVideoController controller;//控制器
    private TextView hits;//点击量
    private TextView title;
    private LinearLayout scBut;//收藏按钮
    private TextView sc;
    private TextView materialName;
    private ImageView quit;
    private ImageView scImg;
    private SimpleDateFormat formatter;
    private String TAG="VideoActivity";
    //请求参数
    private String materialId;//课程ID
    /**
     * Filled by a details response and sent by getAnthology, so the course list can only be
     * requested after a details call succeeds.
     */
    private String scenesAbbreviation;//合辑简称
    private String scenesName;//合辑名
    /**
     * name and img are null until the first details response and are copied into new favourite and
     * history rows.
     */
    private String name;//课程名称
    private String img;
    //集合
    private ArrayList materialIdList;//课程id
    private ArrayList nameList;//课程名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Intent intent=getIntent();
        // Without an "id" extra materialId stays null and every query and request below uses null.
        if (intent.hasExtra("id")){
            materialId=intent.getStringExtra("id");
        }
        initView();
        setClick();
        AdjustmentUI();
        requestData();
        // The network callbacks read formatter. Each history and favourite time is the moment
        // it is written.
        formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        new Csj().cp(VideoActivity.this);
    }

    public void initView(){
        recy=findViewById(R.id.recy_course);
        mVideoView =findViewById(R.id.player);
        hits=findViewById(R.id.hits);
        materialName=findViewById(R.id.material_name);
        title=findViewById(R.id.video_title);
        scBut=findViewById(R.id.layout_sc);
        sc=findViewById(R.id.video_sc);
        scImg=findViewById(R.id.video_sc_img);
        quit=findViewById(R.id.quit);
        materialIdList=new ArrayList<String>();
        nameList=new ArrayList<String>();
        controller = new StandardVideoController(this);
        // Adds the library's standard control components with an empty title.
        controller.addDefaultControlComponent("",false);
    }
    //调整UI
    public void AdjustmentUI(){
        refreshSC();
    }
    //点击事件
    public void setClick(){
        quit.setOnClickListener(view -> finish());
        scBut.setOnClickListener(view -> {
            // Toggle: if no Collection row has this id a new one is saved with the current time;
            // otherwise the matching rows are deleted. For example, a first tap on material "42"
            // saves a row and the label turns to 已收藏, and a second tap removes it.
            List<Collection> collection = LitePal.where("ids = ?",materialId).find(Collection.class);
            // Only logs the matching ids; it changes nothing.
            for (Collection collections:collection){
                Log.i(TAG, "onClick: "+collections.getIds());
            }
            if (collection.size()==0){
                Collection collection1=new Collection();
                collection1.setIds(materialId);
                collection1.setName(name);
                collection1.setImg(img);
                collection1.setTime(formatter.format(new Date(System.currentTimeMillis())));
                // save() reports success as a boolean, which picks the toast.
                boolean result = collection1.save();
                if (result){
                    Toast.makeText(MyApplication.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MyApplication.getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                // Deletes every row with this id, so duplicates are cleared too.
                LitePal.deleteAll(Collection.class,"ids = ?",materialId);
                Toast.makeText(MyApplication.getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
            }
            // Redraws the icon and label from the database after either branch.
            refreshSC();
        });
    }
    //请求数据
    public void requestData(){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialInfo")
                .addData("materialId",materialId)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> beanList) {
                        // Only the first bean is used for the details.
                        Bean bean=beanList.get(0);
                        //显示点击量
                        hits.setText(bean.getMaterialClickVolume()+" 人观看");
                        scenesAbbreviation=bean.getScenesAbbreviation();//合集简写
                        scenesName=bean.getScenesName();
                        
                        name=bean.getMaterialName();
                        materialName.setText(name);
                        title.setText(scenesName);
                        img=bean.getMaterialCover();

                        //保存到历史记录
                        preservation();
                        //播放视频
                        setController(bean.getMaterialPreview());
                        //添加课程
                        getAnthology();

                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this,msg);
                        // On failure the player still gets its controller, with an empty source.
                        setController("");
                    }

                    @Override
                    public void onError() {
                        //请求失败
                        ToastUtil.showToast(VideoActivity.this,"请求错误，请稍后重试！");
                        setController("");
                    }
                }).requestData();
    }
    //播放
        public void setController(String source){
            // The source and controller are set before start() so playback begins with both in
            // place.
            mVideoView.setUrl(source);
            mVideoView.setVideoController(controller);
            mVideoView.start();
        }
    //获取课程集合
    private void getAnthology(){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialList")
                .addData("scenesAbbreviation",scenesAbbreviation)
                .addData("appCode",MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> beanList) {
                        // Cleared first so a later call, after a course switch, replaces the list
                        // instead of appending to it.
                        materialIdList.clear();
                        nameList.clear();
                        for (int i=0;i<beanList.size();i++){
                            Bean bean=beanList.get(i);
                            materialIdList.add(bean.getMaterialId());
                            nameList.add(bean.getMaterialName());
                        }
                        // Passes the current materialId along with the two lists.
                        setRecyData(materialIdList,nameList,materialId);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this,msg);
                    }

                    // A failed list request leaves the existing list as it is.
                    @Override
                    public void onError() {

                    }
                }).requestData();
    }
    //设置课程列表
    private void setRecyData(ArrayList<String> ids,ArrayList<String> names,String id){
        // Each list response builds a new adapter and layout manager.
        LinearLayoutManager layoutManager=new LinearLayoutManager(VideoActivity.this);
        VideoAdapter adapter=new VideoAdapter(MyApplication.getContext(),ids,names,id);
        adapter.setOnItemClickListener(mid -> {
            // Tapping the course already playing does nothing.
            if (mid.equals(materialId)){
                return;
            }
            //判断是否打开了付费开关
            if (MyApplication.getPaySwitch().equals("1")){
                //打开了付费开关
                //则先判断是否登录
                //如果已登录则执行下一步，未登录则跳到登录页面
                if (AppSharedUtil.contains(MyApplication.getContext(),"token")){
                    //已登录
                    //判断是否是会员
                    if (MyApplication.getMemberFlag().equals("1")){
                        //是会员
                        adapter.mid=mid;
                        againGetData(mid);
                    }else {
                        //不是会员
                        //跳转到会员中心
                        ToastUtil.showToast(VideoActivity.this,"您不是会员");
                        // Non-members are sent to the membership screen and the course is not
                        // switched.
                        startActivity(new Intent(VideoActivity.this, VipActivity.class));
                    }
                }else {
                    //未登录
                    //跳转到登录页面
                    ToastUtil.showToast(VideoActivity.this,"请先登录");
                    // The login check only looks for a stored "token" key; without it the user is
                    // sent to log in.
                    startActivity(new Intent(VideoActivity.this, LoginActivity.class));
                }
            }else {
                //没有打开付费按钮
                //则不需要进行判断是否登录
                //直接执行下一步
                adapter.mid=mid;
                againGetData(mid);
            }
        });
        recy.setAdapter(adapter);
        recy.setLayoutManager(layoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reloads details for the selected material. Unlike requestData, it refreshes the favourite
     * state and releases the player. materialId changes only on success; a failure is shown and
     * the current material stays.
     */
    private void againGetData(String mid) {
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialInfo")
                .addData("materialId",mid)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> beanList) {
                        // Set first so refreshSC, preservation and getAnthology below all work on
                        // the new id.
                        materialId=mid;
                        Bean bean=beanList.get(0);
                        //显示点击量
                        hits.setText(bean.getMaterialClickVolume()+" 人观看");
                        scenesAbbreviation=bean.getScenesAbbreviation();//合集简写
                        scenesName=bean.getScenesName();
                        name=bean.getMaterialName();
                        materialName.setText(name);
                        title.setText(scenesName);
                        img=bean.getMaterialCover();

                        //刷新收藏
                        refreshSC();
                        //保存到历史记录
                        preservation();
                        //播放视频
                        //先释放播放
                        mVideoView.release();
                        //再进行下一个的加载工作
                        setController(bean.getMaterialPreview());
                        //添加课程
                        getAnthology();

                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this,msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VideoActivity.this,"请求错误，请稍后重试！");
                    }
                }).requestData();
    }

    //存储
    private void preservation(){
        try {
            History history=new History();
            // An existing row keeps its name and image; this otherwise empty History carries only
            // the time, and updateAll writes it to every row whose ids match.
            if (LitePal.where("ids = ?",materialId).find(History.class).size()>0){
                //如果查询到了，则只修改时间
                history.setTime(formatter.format(new Date(System.currentTimeMillis())));
                history.updateAll("ids = ?",materialId);
            }else {
                history.setIds(materialId);
                history.setName(name);
                history.setImg(img);
                history.setTime(formatter.format(new Date(System.currentTimeMillis())));
                history.save();
            }
        }catch (Exception e){
            Log.e(TAG, "preservation: ",e );
        }

    }
    //刷新收藏控件
    private void refreshSC(){
        // Any matching Collection row counts as favourited, and the icon, text and colour follow
        // that.
        List<Collection> collection = LitePal.where("ids = ?",materialId).find(Collection.class);
        if (collection.size()>0){
            //已收藏
            scImg.setImageResource(R.mipmap.issc);
            sc.setText("已收藏");
            sc.setTextColor(Color.parseColor("#3690F4"));
        }else {
            //未收藏
            scImg.setImageResource(R.mipmap.sc);
            sc.setText("收藏");
            sc.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Page tracking under "MainScreen", paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("MainScreen");
        MobclickAgent.onPause(this);
        // Playback pauses whenever the activity leaves the foreground and resumes in onResume.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The fullscreen flag is added again on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobclickAgent.onPageStart("MainScreen");
        mVideoView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not handle the back press itself.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        mVideoView.release();
    }

}
