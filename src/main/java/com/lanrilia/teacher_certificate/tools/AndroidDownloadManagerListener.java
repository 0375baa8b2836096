package com.lanrilia.teacher_certificate.tools;

/**
 * 描述：下载回调接口
 */
public interface AndroidDownloadManagerListener {

    /**
     * 准备下载
     */
    void onPrepare();

    /**
     * 下载成功
     *
     * @param path 文件目录
     */
    void onSuccess(String path);

    /**
     * 下载失败或错误
     */
    void onFailed(Throwable e);




}
