/*
 * Hosts four fragments in one container and switches between them with a bottom radio group.
 * onCreate adds all four fragments in a single transaction, shows the home one and hides the rest,
 * and gives each the status bar height in dp. After that, each checked change in the radio group
 * calls switchFragment. That method opens a new transaction, sets one selected icon and three
 * plain icons on the tab buttons, and shows only the chosen fragment. The status bar is made
 * transparent so the content is drawn beneath it, which is why the height is passed on.
 */
package com.lanrilia.teacher_certificate.act;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrilia.teacher_certificate.Csj;
import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.fragment.FindFragment;
import com.lanrilia.teacher_certificate.fragment.HomeFragment;
import com.lanrilia.teacher_certificate.fragment.MeFragment;
import com.lanrilia.teacher_certificate.fragment.ReadyFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页面
 * 包含首页、最近阅读、发现、我的4个fragment
 */

public class MainActivity extends AppCompatActivity {

    //私有属性
    private String TAG = "MainActivity";
    //Fragment管理器
    private FragmentManager fragmentManager;
    //Fragment事务
    private FragmentTransaction fragmentTransaction;
    //Fragment容器
    private FrameLayout frameLayout;
    //底部控制radioGroup
    private RadioGroup radioGroup;
    //底部切换按钮
    private RadioButton pager1;
    private RadioButton pager2;
    private RadioButton pager3;
    private RadioButton pager4;
    //  四个Fragment
    private HomeFragment homeFragment;
    private ReadyFragment readyFragment;
    private FindFragment findFragment;
    private MeFragment meFragment;

    /**
     * Icons whose names start with s are the selected versions of the plain icons on the next
     * line; each switchFragment case gives the selected icon to exactly one tab and the plain icon
     * to the other three.
     */
    private Drawable sbk, sfx, sme, shome;
    private Drawable bk, fx, me, home;

    /**
     * Instance field, set to false the first time the third tab is chosen, so Csj().cp runs at
     * most once per MainActivity instance.
     */
    private boolean firstOpen = true;
    /**
     * 不调用super，不保存页面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is handed to super unchanged; onSaveInstanceState below writes
        // nothing into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //沉浸式状态栏
        setTranslucentStatus(this);

        // Passes true as setDark to the shared helper in MyApplication.
        changStatusIconCollor(true);
        //实例化视图
        frameLayout = findViewById(R.id.frameLayout);
        radioGroup = findViewById(R.id.radioGroup);
        pager1 = findViewById(R.id.pager1);
        pager2 = findViewById(R.id.pager2);
        pager3 = findViewById(R.id.pager3);
        pager4 = findViewById(R.id.pager4);
        //获取fragment管理器；
        fragmentManager = getSupportFragmentManager();
        //开始事务；
        fragmentTransaction = fragmentManager.beginTransaction();
        //创建fragment,传递数据用
        Bundle bundle = new Bundle();

        // The content is drawn under the status bar, so each fragment gets this height to offset
        // its top. The value is passed in dp and truncated, e.g. 72 px at density 3.0 gives 24,
        // and 63 px at density 2.75 gives 22.
        bundle.putInt("height", px2dp(MainActivity.this, getStatusBarHeight()));

        // All four fragments are created fresh in every onCreate and share the same Bundle, so
        // they all receive the same height argument.
        homeFragment = new HomeFragment();
        readyFragment = new ReadyFragment();
        findFragment = new FindFragment();
        meFragment = new MeFragment();
        //传递数据，状态栏高度用来定顶部距离
        homeFragment.setArguments(bundle);
        readyFragment.setArguments(bundle);
        findFragment.setArguments(bundle);
        meFragment.setArguments(bundle);
        //图片
        sbk = getResources().getDrawable(R.mipmap.bot_bk_sel);
        // Every drawable is loaded once here and reused by each switchFragment call, rather than
        // loaded again on every tab change.
        sfx = getResources().getDrawable(R.mipmap.bot_fx_sel);
        sme = getResources().getDrawable(R.mipmap.bot_me_sel);
        shome = getResources().getDrawable(R.mipmap.bot_home_sel);
        //未选中的图片
        bk = getResources().getDrawable(R.mipmap.bot_bk);
        fx = getResources().getDrawable(R.mipmap.bot_fx);
        me = getResources().getDrawable(R.mipmap.bot_me);
        home = getResources().getDrawable(R.mipmap.bot_home);
        //创建并显示第一个fragment ;
        fragmentTransaction.add(R.id.frameLayout, homeFragment);
        //增加阅读界面，提前加载，
        fragmentTransaction.add(R.id.frameLayout, readyFragment);
        //发现界面、提前加载
        fragmentTransaction.add(R.id.frameLayout, findFragment);
        //我的界面
        fragmentTransaction.add(R.id.frameLayout,meFragment);

        //显示第一个fragment
        fragmentTransaction.show(homeFragment).hide(readyFragment).hide(findFragment).hide(meFragment);
        //提交事务；默认显示homeFragment,radioButton1
        fragmentTransaction.commit();


        //设置radioButton监听
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // Maps the checked button id to index 0 to 3 for switchFragment; an id matching no
            // case does nothing.
            switch (i) {
                case R.id.pager1:
                    switchFragment(0);
                    break;
                case R.id.pager2:
                    switchFragment(1);
                    break;
                case R.id.pager3:
                    switchFragment(2);
                    // Only the third tab has a one-time side effect; the other tabs switch
                    // fragments only.
                    if (firstOpen) {
                        //第一次跳到此界面
                        firstOpen = false;
                        // Called with this activity after the switch has been committed.
                        new Csj().cp(this);
                    }
                    break;
                case R.id.pager4:
                    switchFragment(3);
                default:
                    break;
            }
        });
    }

    /**
     * 切换fragment,动画；
     */
    private void switchFragment(int number) {
        //重新获取事务；
        fragmentTransaction = fragmentManager.beginTransaction();
        // The fade transition applies to the show and hide operations of this transaction only,
        // because every switch begins a new transaction.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Each case hides all three other fragments rather than only the one shown before, so the
        // result does not depend on which tab was active.
        switch (number) {
            case 0:
                pager1.setCompoundDrawablesWithIntrinsicBounds(null, shome, null, null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null, bk, null, null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null, fx, null, null);
                pager4.setCompoundDrawablesWithIntrinsicBounds(null, me, null, null);
                // commit schedules the transaction, so the fragment change happens after this
                // method returns, while the icon changes above take effect immediately.
                fragmentTransaction.show(homeFragment).hide(readyFragment).hide(findFragment).hide(meFragment);
                fragmentTransaction.commit();
                break;
            case 1:
                pager1.setCompoundDrawablesWithIntrinsicBounds(null, home, null, null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null, sbk, null, null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null, fx, null, null);
                pager4.setCompoundDrawablesWithIntrinsicBounds(null, me, null, null);
                fragmentTransaction.show(readyFragment).hide(homeFragment).hide(findFragment).hide(meFragment);
                fragmentTransaction.commit();
                break;
            case 2:
                pager1.setCompoundDrawablesWithIntrinsicBounds(null, home, null, null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null, bk, null, null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null, sfx, null, null);
                pager4.setCompoundDrawablesWithIntrinsicBounds(null, me, null, null);
                fragmentTransaction.show(findFragment).hide(homeFragment).hide(readyFragment).hide(meFragment);
                fragmentTransaction.commit();
                break;
            case 3:
                pager1.setCompoundDrawablesWithIntrinsicBounds(null, home, null, null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null, bk, null, null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null, fx, null, null);
                pager4.setCompoundDrawablesWithIntrinsicBounds(null, sme, null, null);
                fragmentTransaction.show(meFragment).hide(homeFragment).hide(findFragment).hide(readyFragment);
                fragmentTransaction.commit();
            default:break;
        }
    }

    /**
     * 设置状态栏透明
     */
    public static void  setTranslucentStatus(Activity activity) {
        // On Lollipop and later, the translucent flag is cleared and the layout is extended under
        // the status bar with a transparent bar colour. On KitKat, only the translucent flag is
        // set. Below KitKat, nothing changes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // setFlags with the same value as flag and mask turns on only this one flag.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 改变状态栏图标颜色
     * @param setDark 是否为深色
     */
    public void changStatusIconCollor(boolean setDark) {
        // Delegates to MyApplication, so this activity and any other caller share the same icon
        // colour logic.
        MyApplication.changStatusIconCollor(this, setDark);
    }


    /**
     * 通过系统资源获取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's own dimen named status_bar_height by name; the value returned on
        // the next line is in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * @param context :传入的Activity上下文
     * @param height  :状态栏高度(px)
     * @描述 :px转换为dp
     */
    public static int px2dp(Context context, int height) {
        float density = context.getResources().getDisplayMetrics().density;//当前手机屏幕的像素密度
        // The cast truncates instead of rounding: 80 px at density 3.0 is 26.67 and gives 26.
        return (int) (height/density);
    }

    /**
     * 恢复fragment引用
     * @param fragment  fragment
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        //类型判断
        if(homeFragment == null && fragment instanceof HomeFragment){
            // Each field is assigned only while it is still null, so a reference already set in
            // onCreate is kept, and for each type the first attached instance wins.
            homeFragment = (HomeFragment) fragment;

        }if(readyFragment == null && fragment instanceof ReadyFragment){
            readyFragment = (ReadyFragment) fragment;

        }if(findFragment == null && fragment instanceof FindFragment){
            findFragment = (FindFragment) fragment;

        }if(meFragment==null&&fragment instanceof MeFragment){
            meFragment = (MeFragment) fragment;
        }
    }

    //友盟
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
