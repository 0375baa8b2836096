/*
 * Downloads an image and inserts it into the shared Pictures collection through MediaStore, then
 * shows the outcome as a toast. run only queues the request, so the download and the save happen
 * on OkHttp's callback thread, not on the caller's thread. The activity is used only for the
 * toasts and the context only for the content resolver. A network failure, an exception while
 * decoding or saving, and a failed compress each show the failure text.
 */
package com.lanrilia.teacher_certificate.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载网络图片(客服二维码)并保存到相册
 * 图片在OkHttp的线程中下载和保存，结果用Toast提示
 */
public class SavePicture implements Runnable {
    private String TAG = "SavePicture";
    private Activity activity;
    private Context context;
    private String url;

    public SavePicture(Activity activity, Context context, String url) {
        this.activity = activity;
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        Request request = new Request.Builder().url(url).build();
        // A new client is made for each call. run returns at once, and the download carries on in
        // the background.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ", e);
                ToastUtil.showToast(activity, "保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // decodeStream returns null when the data is not an image. save then throws on
                    // the null bitmap, and the catch below reports a failure.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    ToastUtil.showToast(activity, save(bitmap) ? "保存成功" : "保存失败");
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    ToastUtil.showToast(activity, "保存失败");
                } finally {
                    // Closing the response in finally releases it whether the save succeeded or
                    // not.
                    response.close();
                }
            }
        });
    }

    /**
     * 通过MediaStore保存到相册
     */
    private boolean save(Bitmap bitmap) throws IOException {
        ContentValues values = new ContentValues();
        // The current time in milliseconds keeps file names distinct between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "kf_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is available only from API 29, so it is set only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // insert returns the Uri of the new entry, and openOutputStream opens that Uri so the PNG
        // bytes can be written into it.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        // PNG is lossless, so the quality of 100 has no effect. result is false when compression
        // fails.
        boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return result;
    }
}
