/*
 * Measures and empties the app's cache directories. The internal cache dir is always included; the
 * external cache dir is included only when external storage reports MEDIA_MOUNTED. getFolderSize
 * sums sizes recursively in bytes and getFormatSize turns them into a short string, while deletion
 * walks the tree depth-first through deleteDir.
 */
package com.lanrilia.teacher_certificate.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataCleanManager {


    /**
      * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Example: 1000 bytes inside and 600 outside give a total of 1600 bytes, which prints as
        // "1.56KB".
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * The internal deletion result is ignored. The method returns the external deletion result,
     * and false whenever external storage is not mounted, even if the internal cache was emptied.
     */
    public static boolean clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return deleteDir(context.getExternalCacheDir());
        }
        return false;
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * The first failure stops the walk and returns false, leaving later entries in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    /**
     * Any exception inside the loop is caught, so the total counted so far is returned. A folder
     * that can't be listed therefore counts as 0.
     */
    public static long getFolderSize(File folder) throws Exception {
        long folderSizeCount=0;
        File fileList[] = null;
        try {
            fileList = folder.listFiles();
            for(int i=0;i<fileList.length;i++){
                if(fileList[i].isDirectory()){
                    folderSizeCount = folderSizeCount + getFolderSize(fileList[i]);
                }else{
                    folderSizeCount = folderSizeCount + fileList[i].length();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return folderSizeCount;
    }
    /**
     * Sizes under 1024 bytes print "0.00M". Values round half up to two places. For example,
     * 1536 bytes gives "1.50KB" and 5242880 gives "5.00M".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size/1024;
        if(kiloByte < 1){
            return "0.00M";
        }
        double megaByte = kiloByte/1024;
        if(megaByte < 1){
            BigDecimal B1 = new BigDecimal(Double.toString(kiloByte));
            return B1.setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte/1024;
        if(gigaByte < 1){
            BigDecimal B2 = new BigDecimal(Double.toString(megaByte));
            return B2.setScale(2, RoundingMode.HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte/1024;
        if(teraBytes < 1){
            BigDecimal B3 = new BigDecimal(Double.toString(gigaByte));
            return B3.setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        }
        BigDecimal B4 = new BigDecimal(teraBytes);
        return B4.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }
}
