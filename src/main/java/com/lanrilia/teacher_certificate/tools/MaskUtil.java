/*
 * Shows a blocking progress dialog with the given message that neither back nor an outside tap can
 * dismiss. It returns the dialog so the caller can dismiss it when the work ends.
 */
package com.lanrilia.teacher_certificate.tools;

import android.app.Activity;
import android.app.ProgressDialog;

public class MaskUtil {
    public  static ProgressDialog showProgressDialog(String s , Activity mActivity ){
        ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(s);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

}
