package com.lanrilia.teacher_certificate.tools;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * One shared Toast is reused, so rapid calls replace its text instead of queueing new toasts.
     * It holds the application context, not the Activity that showed it first.
     */
    private static Toast toast;
    public  static void showToast(final Activity context, final String msg){
        // The main thread is recognised by its name. Other threads post through runOnUiThread,
        // which needs a live Activity.
        if ("main".equals(Thread.currentThread().getName())){
            if (toast==null){
                toast= Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }else{
                toast.setText(msg);
            }
            toast.show();
        }else{
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if(toast==null){
                        toast= Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    }else{
                        toast.setText(msg);
                    }
                    toast.show();
                }
            });
        }
    }
}
