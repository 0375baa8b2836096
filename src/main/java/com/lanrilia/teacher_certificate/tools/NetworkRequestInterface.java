/*
 * Sends form-encoded POST requests through OkHttp and turns the JSON reply into a list of Bean
 * objects delivered to a State callback. Callers chain getInterface, setUrl, any number of addData
 * calls and getState, then call requestData. Form fields collect in a static FormBody.Builder that
 * requestData consumes and resets, so fields added but not yet sent go with whichever request runs
 * next. Each reply is routed by its "code" field. Every callback is posted through a Handler, so
 * it runs on the thread that created the instance.
 */
package com.lanrilia.teacher_certificate.tools;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.lanrilia.teacher_certificate.bean.Bean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求单例
 */
public class NetworkRequestInterface {

    private  String TAG = "请求";
    private static NetworkRequestInterface networkRequestInterface = new NetworkRequestInterface();
    private static final String NETEAST_NO_HOST = "https://api.service.example/";
    private  Gson gson ;

    private  ArrayList<Bean> beanList;
    private  String url = "";

    /**
     * Shared by all instances; null means no fields are pending.
     */
    private static FormBody.Builder builder = null;

    //加密token
    private static String token ;


    private NetworkRequestInterface() {
    }

    /**
     * 单例
     *
     * @return 将本类返回
     */

    public static NetworkRequestInterface getInterface() {
        // The stored instance is cleared first, so every call builds a new instance with an empty
        // url, no State and its own Handler.
        networkRequestInterface = null;
        if (networkRequestInterface == null) {
            synchronized (NetworkRequestInterface.class) {
                if (networkRequestInterface == null) {
                    networkRequestInterface = new NetworkRequestInterface();
                }
            }
        }
        // The check token is recomputed on every call as an MD5 of a fixed prefix joined with the
        // current date in yyyy-MM-dd form. It therefore changes once per day and is sent as the
        // app_check_token header.
        token = Md5Utils.hash("YOUR_TOKEN_SALT" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Log.i("Interface", "Interface: 请求头已生成");
        return networkRequestInterface;
    }

    /**
     * 添加数据->能连点
     *
     * @param key   内容
     * @param value 值
     * @return 将本类返回
     */

    public NetworkRequestInterface addData(String key, String value) {
        Log.i(TAG, "添加数据  :" + key);
        if (builder == null) {
            builder = new FormBody.Builder();
        }
        builder.add(key, value);
        // Returns the static instance rather than this; within one chain started by getInterface
        // they are the same object.
        return networkRequestInterface;
    }

    /**
     * 添加URL
     *
     * @param url 集合/接口
     * @return 将单例返回
     */
    private State state;
    public NetworkRequestInterface setUrl(String url) {
        this.url = url;
        return networkRequestInterface;
    }

    public NetworkRequestInterface getState(State state) {
        this.state = state;
        return networkRequestInterface;
    }

    /**
     * 请求数据-内部由Handler请求返回信息
     */
    private Handler handler = new Handler();

    public void requestData() {

        // Returns without calling any State method when setUrl was never called or was given an
        // empty path.
        if (url.length() == 0) {
            Log.e(TAG, "没有设置Url!!!");
            return;
        }
        OkHttpClient client = new OkHttpClient();

        if (builder == null) {
            builder = new FormBody.Builder();
        }

        // Building and then nulling the shared builder makes the next request start with no
        // fields.
        FormBody body = builder.build();
        builder = null;

        // The base host can be replaced through the "teacher.server" system property, and the path
        // from setUrl is appended as given.
        Request request = new Request.Builder()
                //请求头
                .header("app_check_token", token)
                .url(System.getProperty("teacher.server", NETEAST_NO_HOST) + url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                        handler.post(() -> state.onError());
                        Log.i(TAG, "onFailure: Error"+e.fillInStackTrace());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    beanList = new ArrayList<>();
                    String s = response.body().string();
                    //请求结果
                    Log.i(TAG, "onResponse: 请求结果"+s);
                    JSONObject jsonObject = new JSONObject(s);
                    // get("code") is compared with the Integer 200, so a code sent as the string
                    // "200" takes the onAbnormal branch.
                    if (jsonObject.get("code").equals(200)) {
                        Log.i(TAG, "onResponse: 请求成功!!!!");
                        //判断data字段是否存在
                        if (jsonObject.has("data")) {
                            //判断是集合还是对象
                            if (jsonObject.get("data") instanceof JSONArray) {
                                JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element becomes its own Bean, in array order.
                                    Bean bean = new Gson().fromJson(jsonArray.getString(i) , Bean.class);
                                    beanList.add(bean);
                                }
                               
                            } else if (jsonObject.get("data") instanceof String) {
                                // A string data value is wrapped in a single Bean through setData;
                                // any other value is mapped by Gson into one Bean.
                                Bean bean = new Bean();
                                bean.setData(jsonObject.get("data").toString());
                                beanList.add(bean);
                            }else {
                                Bean bean = new Gson().fromJson(jsonObject.get("data").toString() , Bean.class);
                                beanList.add(bean);
                            }
                        }
                        // onSuccess gets an empty list when "data" is absent. The list is cleared
                        // right after onSuccess returns, so callers must copy anything they keep.
                        handler.post(() -> {
                            state.onSuccess(beanList);
                            beanList.clear();
                        });
                    } else {
                        handler.post(() -> {
                            try {
                                // A missing "msg" is passed as "".
                                state.onAbnormal(jsonObject.get("code").toString(), jsonObject.optString("msg"));
                                Log.e(TAG, "onAbnormal: " + jsonObject.get("code").toString() + jsonObject.optString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A body that fails to read or parse, or lacks "code", is an error too.
                    Log.e(TAG, "onResponse: "+e.getMessage() );
                    e.fillInStackTrace();
                    // onError is posted after the failure is logged, so it also runs on the
                    // Handler's thread.
                    handler.post(() -> state.onError());
                }
            }
        });
    }

    /**
     * onSuccess means code 200, onAbnormal means any other code, and onError means a transport
     * failure or a reply that can't be read.
     */
    public interface State {
        void onSuccess(ArrayList<Bean> beanList);
        void onAbnormal(String code, String msg);
        void onError();
    }
}
