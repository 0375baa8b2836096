/**
 * Stand-in for UpdateAppUtils (update.UpdateAppUtils), the app's self-updater: it does not download,
 * check or install an APK. update() shows a plain dialog on the resumed activity, and its confirm
 * button hands the APK address to the system to open. The dialog style, download settings and
 * listeners it is given are not used, as nothing is checked or downloaded.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {

    private static final UpdateAppUtils instance = new UpdateAppUtils();
    private static Application application;
    //当前处于 resumed 状态的页面，弹窗显示在它上面
    private static Activity resumedActivity;

    private String apkUrl;
    private String updateTitle;
    private String updateContent;

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        return this;
    }

    public UpdateAppUtils setMd5CheckResultListener(Md5CheckResultListener md5CheckResultListener) {
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener updateDownloadListener) {
        return this;
    }

    /** 在当前页面上显示更新弹窗；没有 resumed 的页面时不显示 */
    public void update() {
        // When no activity is resumed, this stub drops the request without showing anything. The
        // library instead starts its own dialog activity, so its prompt does not wait on a resumed
        // page.
        if (resumedActivity == null) {
            return;
        }
        final String url = apkUrl;
        new AlertDialog.Builder(resumedActivity)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    //交给系统打开 APK 地址
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                })
                .setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
