/*
 * Runs one screen in three modes (login, registration and password reset) by showing or hiding
 * fields and by changing what the main button does, based on the state field that changePage sets.
 * Each submit method checks the inputs locally, shows a progress dialog, sends a request through
 * NetworkRequestInterface and dismisses the dialog in each of its three callbacks. A successful
 * login saves the token and then calls getInf, which copies member details into MyApplication and
 * closes the activity. Successful registration or reset returns to login mode. Asking for a
 * verification code starts a 60-second countdown on the send button, which onDestroy cancels.
 */
package com.lanrilia.teacher_certificate.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.lanrilia.teacher_certificate.tools.DensityUtil;
import com.lanrilia.teacher_certificate.tools.MaskUtil;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;
import com.lanrilia.teacher_certificate.tools.ShadowDrawable;
import com.lanrilia.teacher_certificate.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity {

    private ImageView mreturn;
    private TextView title;
    private TextView yhxy;
    private TextView ysty;

    /**
     * see toggles the visibility of password; see2 does the same for confirmPassword, each tracked
     * by its own flag below.
     */
    private ImageView see;
    private EditText password;
    /**
     * confirm and confirmLine are visible only in registration mode, and code and codeLine only in
     * reset mode; changePage sets all four for each mode.
     */
    private LinearLayout confirm;
    private ImageView see2;
    private EditText confirmPassword;
    private View confirmLine;
    private LinearLayout code;
    private EditText codeEdit;
    private Button codeBut;
    private View codeLine;
    private Button login;
    /**
     * assembly is visible only in login mode, and assembly2 takes its place in registration and
     * reset modes; zc, wjmm and dl switch to modes 2, 3 and 1 respectively.
     */
    private LinearLayout assembly;
    private LinearLayout assembly2;
    private TextView zc;
    private TextView wjmm;
    private TextView dl;
    /**
     * All three submit methods stop with a toast unless this box is checked.
     */
    private CheckBox checkBox;

    /**
     * Read by every submit method and by the code button; an entry counts as valid only at exactly
     * 11 characters, and the characters themselves are not checked.
     */
    private EditText phone;
    //验证码倒计时
    private CountDownTimer timer;

    /**
     * isShown and isShown2 are true while the matching password field shows plain text. Both start
     * false, hidden.
     */
    private boolean isShown = false;
    private boolean isShown2 = false;

    private String TAG = "LoginActivity";

    // 1 代表登录页面 , 2 代表注册页面 , 3 代表忘记密码页面
    private int state = 1;

    /**
     * Points at the dialog of the request in flight. toLogin's success handler dismisses its own
     * dialog before getInf replaces this reference, so each callback dismisses the dialog that is
     * currently showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_login );

        MyApplication.changStatusIconCollor( this , true );

        // initView must run before setClick and changePage, because both use the view fields it
        // fills; called earlier, they would hit null references.
        initView();
        setClick();

        // Starts in login mode, which also clears the phone and password fields.
        changePage( 1 );
    }

    private void initView(){
        mreturn = findViewById(R.id.mreturn);
        login = findViewById( R.id.login_button );
        title = findViewById( R.id.login_title );
        yhxy = findViewById( R.id.yhxy );
        ysty = findViewById( R.id.ysty );
        see = findViewById(R.id.see);
        phone = findViewById( R.id.login_phone );
        password = findViewById( R.id.login_password );
        confirm = findViewById( R.id.confirm );
        see2 = findViewById( R.id.confirm_see );
        confirmPassword = findViewById( R.id.confirm_password );
        confirmLine = findViewById( R.id.confirm_line );
        code = findViewById( R.id.code );
        codeEdit = findViewById( R.id.code_edit );
        codeBut = findViewById( R.id.code_but );
        codeLine = findViewById( R.id.code_line );
        assembly = findViewById( R.id.assembly );
        assembly2 = findViewById( R.id.assembly2 );
        zc = findViewById( R.id.zc );
        wjmm = findViewById( R.id.wjmm );
        dl = findViewById( R.id.dl );
        checkBox = findViewById( R.id.agr_checkBox );

        Log.i( TAG , "initView: " + getApplicationContext().getResources().getConfiguration().uiMode );

        // The button shadow is drawn except in night mode.
        if( ( getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK ) != Configuration.UI_MODE_NIGHT_YES ){
            ShadowDrawable.setShadowDrawable( login , Color.parseColor("#419DE4") , DensityUtil.dpToPx( 10 ) , Color.parseColor("#419DE4") , 4 , DensityUtil.dpToPx( -1 ) , DensityUtil.dpToPx( 3 ));
        }

    }

    /**
     * Sets state and adjusts the title, visible rows, button label and password hint for the
     * requested mode. Every mode clears phone, password and confirmPassword, but never codeEdit.
     * Any value other than 1, 2 or 3 falls through the switch and leaves state and the views
     * unchanged.
     */
    public void changePage( int page ){
        switch ( page ){
            case 1:
                state = 1;
                title.setText("登录");
                code.setVisibility( View.GONE );
                codeLine.setVisibility( View.GONE );
                confirm.setVisibility( View.GONE );
                confirmLine.setVisibility( View.GONE );
                assembly.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike the GONE used in the other modes, keeps the space of assembly2
                // in the layout while it is hidden.
                assembly2.setVisibility(View.INVISIBLE);
                login.setText("登录");
                // The hint is set again here because mode 3 replaces it with the new-password
                // hint.
                password.setHint( "请输入密码" );

                phone.setText( "" );
                password.setText( "" );
                confirmPassword.setText( "" );
                break;
            case 2:
                state = 2;
                title.setText("注册");
                code.setVisibility( View.GONE );
                codeLine.setVisibility( View.GONE );
                // Only registration shows the confirm row, and toRegister is the only method that
                // reads confirmPassword.
                confirm.setVisibility( View.VISIBLE );
                confirmLine.setVisibility( View.VISIBLE );
                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);
                login.setText("立即注册");
                password.setHint( "请输入密码" );
                phone.setText( "" );
                password.setText( "" );
                confirmPassword.setText( "" );
                break;
            case 3:
                state = 3;
                title.setText("忘记密码");
                // Only reset shows the code row, where the user enters the code requested with
                // codeBut.
                code.setVisibility( View.VISIBLE );
                codeLine.setVisibility( View.VISIBLE );
                confirm.setVisibility( View.GONE );
                confirmLine.setVisibility( View.GONE );
                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);
                login.setText("立即修改");
                phone.setText( "" );
                password.setText( "" );
                // Mode 3 is the only mode that changes this hint; modes 1 and 2 restore the
                // default.
                password.setHint( "请输入新密码" );
                confirmPassword.setText( "" );
                break;
        }
    }

    /**
     * Registers each listener once. The handlers read state and the field contents at click time,
     * so a later changePage call needs no new registration.
     */
    private void setClick(){

        zc.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                changePage( 2 );
            }
        } );

        dl.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                changePage( 1 );
            }
        } );

        wjmm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                changePage( 3 );
            }
        } );

        mreturn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        });

        see.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // HideReturnsTransformationMethod shows the typed text as it is;
                // PasswordTransformationMethod masks it. The flag and the icon flip together so
                // they stay in step.
                if( !isShown ){
                    isShown = true;
                    see.setImageResource( R.mipmap.display );
                    password.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
                }else {
                    isShown = false;
                    see.setImageResource( R.mipmap.hide );
                    password.setTransformationMethod( PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character again once the display mode has
                // changed.
                password.setSelection( password.length() );
            }
        } );

        see2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if( !isShown2 ){
                    isShown2 = true;
                    see2.setImageResource( R.mipmap.display );
                    confirmPassword.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
                }else {
                    isShown2 = false;
                    see2.setImageResource( R.mipmap.hide );
                    confirmPassword.setTransformationMethod( PasswordTransformationMethod.getInstance());
                }
                // Restores the cursor for the confirm field in the same way as for the first
                // field.
                confirmPassword.setSelection( confirmPassword.length() );
            }
        });

        yhxy.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Both agreement links open OtherActivity; only the "title" extra tells the user
                // agreement apart from the privacy terms.
                startActivity( new Intent( MyApplication.getContext() , OtherActivity.class ).putExtra( "title" , "用户协议" ));
            }
        } );

        ysty.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                startActivity( new Intent( MyApplication.getContext() , OtherActivity.class ).putExtra( "title" , "隐私条款" ));
            }
        });

        login.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Sends the main button to the request that matches the current mode; a state
                // outside 1 to 3 would do nothing.
                if( state == 1 ){
                    // 1 代表登录页面 , 2 代表注册页面 , 3 代表忘记密码页面
                    toLogin();
                }else if ( state == 2 ){
                    toRegister();
                }else if ( state == 3 ){
                    toReset();
                }
            }
        } );

        codeBut.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                String phoneString = phone.getText().toString();
                // The same 11-character rule as in the submit methods; for example, a 10-character
                // entry shows the toast and sends nothing.
                if( phoneString.length() != 11 ){
                    ToastUtil.showToast( LoginActivity.this , "请正确填写手机号" );
                    return;
                }

                // Only the app code and the phone number go with this request; the code that comes
                // back is later typed into codeEdit and sent by toReset.
                NetworkRequestInterface.getInterface().setUrl("/app/resources/sendAuthCode")
                        .addData( "appCode" , MyApplication.getAppCode() )
                        .addData( "phonenumber" , phoneString )
                        .getState(new NetworkRequestInterface.State() {
                            @Override
                            public void onSuccess( ArrayList<Bean> list ) {
                                ToastUtil.showToast( LoginActivity.this , "发送成功" );
                                // The button is disabled only after a successful send, which
                                // blocks repeat requests until the countdown ends; failed sends
                                // leave it enabled.
                                codeBut.setEnabled( false );
                                // Counts down 60000 ms in 1000 ms ticks. Each tick shows whole
                                // seconds through integer division; for example, 42500 ms
                                // remaining shows "42".
                                timer = new CountDownTimer( 60000 , 1000) {

                                    @Override
                                    public void onTick( long millisUntilFinished) {

                                        codeBut.setText( millisUntilFinished/1000+"" );
                                    }

                                    @Override
                                    public void onFinish() {

                                        // Re-enables the button and restores its label, so a new
                                        // code can be requested.
                                        codeBut.setEnabled( true );
                                        codeBut.setText( "发送验证码" );
                                    }
                                }.start();
                            }

                            @Override
                            public void onAbnormal( String code, String msg ) {
                                ToastUtil.showToast( LoginActivity.this , msg );
                            }

                            @Override
                            public void onError() {

                            }
                        }).requestData();

            }
        });



    }

    /**
     * 登录请求
     */
    private void toLogin(){

        String phoneString = phone.getText().toString();
        // The local password string hides the EditText field of the same name, so the field is
        // reached through this.password.
        String password = this.password.getText().toString();

        // The checks run in order and stop at the first failure, so only one toast appears: phone
        // length first, then an empty password, then the agreement box.
        if( phoneString.length() != 11 ){
            Toast.makeText( this , "请正确填写手机号", Toast.LENGTH_SHORT ).show();
            return;
        }else if ( password.length() == 0 ){
            Toast.makeText( this , "请填写密码", Toast.LENGTH_SHORT ).show();
            return;
        }else if ( !checkBox.isChecked() ){
            Toast.makeText( this , "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT ).show();
            return;
        }

        // The dialog stays up until one of the three callbacks below dismisses it.
        progressDialog = MaskUtil.showProgressDialog( "登录中" , LoginActivity.this );

        NetworkRequestInterface.getInterface().setUrl("/app/sso/login")
                .addData( "appCode" , MyApplication.getAppCode() )
                .addData( "phonenumber" , phoneString )
                .addData( "password" , password )
                .getState( new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess( ArrayList<Bean> list ) {
                        progressDialog.dismiss();
                        // Expects the success list to hold at least one Bean; an empty list would
                        // throw IndexOutOfBoundsException here.
                        Bean bean = list.get( 0 );
                        Log.i( TAG , "登录成功" );

                        // The token is saved before the member-info request, so it stays stored
                        // even if that request fails.
                        AppSharedUtil.put( MyApplication.getContext() , "token" , bean.getApp_sso_token() );

                        getInf( bean.getApp_sso_token());
                    }

                    @Override
                    public void onAbnormal( String code, String msg ) {
                        ToastUtil.showToast( LoginActivity.this , "登录失败 :" + msg );
                        Log.e( TAG , "code:" + code + "   msg:" + msg );
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast( LoginActivity.this , "登录失败" );
                        progressDialog.dismiss();
                    }
                }).requestData();

    }


    /**
     * Uses the token from login to fetch member details. All three outcomes dismiss the dialog and
     * finish the activity, so a login that succeeded closes the screen even when the details
     * cannot be loaded.
     */
    private void getInf( String token ){

        progressDialog = MaskUtil.showProgressDialog( "获取用户信息" , LoginActivity.this );

        NetworkRequestInterface.getInterface().setUrl("/app/member/getMemberInfo")
                .addData( "app_sso_token" , token )
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess( ArrayList<Bean> list ) {
                        // The same precondition as in login applies: the success list must not be
                        // empty.
                        Bean bean = list.get( 0 );
                        progressDialog.dismiss();

                        // Keeps the profile values in MyApplication rather than in this activity,
                        // because the activity finishes right after this.
                        MyApplication.setUserName( bean.getUserName() );
                        MyApplication.setMemberFlag( bean.getMemberFlag() );
                        MyApplication.setVipExpirationTime( bean.getVipExpirationTime() );
                        MyApplication.setPhonenumber( bean.getPhonenumber() );

                        Log.i( TAG , "获取用户信息  : " + bean.getUserInf());

                        finish();
                    }

                    @Override
                    public void onAbnormal( String code, String msg ) {
                        Log.e( TAG , "code:" + code + "   msg:" + msg );
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        finish();
                    }
                }).requestData();

    }

    /**
     * Checks run in order: phone length, non-empty password, matching confirmation, then the
     * agreement box. For example, "abc" against "abd" passes the first two checks and stops at the
     * mismatch.
     */
    private void toRegister(){
        String phoneString = phone.getText().toString();
        String password = this.password.getText().toString();
        // The local confirmPassword string hides the EditText field of the same name, just as
        // password does.
        String confirmPassword = this.confirmPassword.getText().toString();


        if( phoneString.length() != 11 ){
            Toast.makeText( this , "请正确填写手机号", Toast.LENGTH_SHORT ).show();
            return;
        }

        if ( password.length() == 0 ){
            Toast.makeText( this , "请填写密码", Toast.LENGTH_SHORT ).show();
            return;
        }

        if ( !password.equals( confirmPassword )){
            Toast.makeText( this , "再次输入密码不正确", Toast.LENGTH_SHORT ).show();
            return;
        }

        if ( !checkBox.isChecked() ){
            Toast.makeText( this , "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT ).show();
            return;
        }

        progressDialog = MaskUtil.showProgressDialog( "注册中" , LoginActivity.this );

        // Fills the channel only when it is an empty string, so the getChannel call below sends a
        // value that setChannel has prepared.
        if( MyApplication.getChannel().length() == 0 ) MyApplication.setChannel();

        NetworkRequestInterface.getInterface().setUrl( "/app/sso/registered" )
                .addData( "appCode" , MyApplication.getAppCode()  )
                .addData( "phonenumber" , phoneString )
                .addData( "password" , password )
                .addData( "repassword" , confirmPassword )
                .addData( "channelAbbreviation" , MyApplication.getChannel() )
                .addData( "deviceUniqueCode" , MyApplication.getDeviceUniqueCode() )
                .getState( new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess( ArrayList<Bean> list ) {
                        progressDialog.dismiss();
                        ToastUtil.showToast( LoginActivity.this , "注册成功" );

                        // Returns to login mode, which clears the fields, so the user types the
                        // new credentials again to log in.
                        changePage( 1 );
                    }

                    @Override
                    public void onAbnormal( String code, String msg ) {
                        progressDialog.dismiss();
                        ToastUtil.showToast( LoginActivity.this , "注册失败:  " + msg );
                        Log.e( TAG , "code:" + code + "   msg:" + msg );
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast( LoginActivity.this , "登录失败" );
                    }
                }).requestData();
    }

    /**
     * Reset treats the password field as the new password; this mode shows no confirm field and
     * does not check one. The code only has to be non-empty, and its length and content are not
     * checked here.
     */
    private void toReset(){

        String phoneString = phone.getText().toString();
        String password = this.password.getText().toString();
        // The local code string hides the field named code, which is the layout row, so that row
        // cannot be reached by name inside this method.
        String code = codeEdit.getText().toString();

        if( phoneString.length() != 11 ){
            Toast.makeText( this , "请正确填写手机号", Toast.LENGTH_SHORT ).show();
            return;
        }

        if ( password.length() == 0 ){
            Toast.makeText( this , "请填写密码", Toast.LENGTH_SHORT ).show();
            return;
        }

        if ( code.length() == 0 ){
            Toast.makeText( this , "验证码不得为空", Toast.LENGTH_SHORT ).show();
            return;
        }

        if ( !checkBox.isChecked() ){
            Toast.makeText( this , "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT ).show();
            return;
        }

        // The dialog stays up until one of the three callbacks below dismisses it.
        progressDialog = MaskUtil.showProgressDialog( "修改中" , LoginActivity.this );

        NetworkRequestInterface.getInterface().setUrl( "/app/member/forgetPassword" )
                .addData( "appCode" , MyApplication.getAppCode()  )
                .addData( "phonenumber" , phoneString )
                .addData( "password" , password )
                .addData( "code" , code )
                .getState( new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess( ArrayList<Bean> list ) {
                        progressDialog.dismiss();
                        ToastUtil.showToast( LoginActivity.this , "修改成功" );

                        // Returns to login mode, which clears phone and password but leaves the
                        // used code in codeEdit.
                        changePage( 1 );
                    }

                    @Override
                    public void onAbnormal( String code, String msg ) {
                        progressDialog.dismiss();
                        Log.e( TAG , "code:" + code + "   msg:" + msg );
                        ToastUtil.showToast( LoginActivity.this , "修改失败" + msg );
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast( LoginActivity.this , "修改失败" );
                    }
                }).requestData();
    }

    public void onResume() {
        super.onResume();

        // The analytics calls are paired with onResume and onPause, so MobclickAgent knows when
        // this screen enters and leaves the foreground.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if( timer != null ){
            // Cancelling stops onTick and onFinish from updating codeBut after the activity is
            // destroyed; the timer is null if no code was ever sent successfully.
            timer.cancel();
        }
    }
}
