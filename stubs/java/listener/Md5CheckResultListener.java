/** Stand-in for UpdateAppUtils' Md5CheckResultListener (listener.Md5CheckResultListener). */
package listener;

public interface Md5CheckResultListener {

    void onResult(boolean result);
}
