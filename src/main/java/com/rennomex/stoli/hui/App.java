/*
 * Application subclass that publishes its single instance and a main-thread Handler through static
 * fields, starts several libraries when the process starts, and builds the storage paths used
 * elsewhere. attachBaseContext runs before onCreate, so MultiDex is installed before any of the
 * startup calls. The static instance is assigned in onCreate ahead of the library setup, so
 * getContext returns null before that point. Cache paths prefer the external cache directory and
 * fall back to internal storage, while media paths sit under public shared folders named after the
 * app_name string resource.
 */
package com.rennomex.stoli.hui;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.hjq.permissions.XXPermissions;
import com.rennomex.stoli.hui.util.FileUtils;
import com.rennomex.stoli.hui.util.RxHttpManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Assigned only in onCreate, so it stays null until the Application has been created.
     */
    private static App context;
    public static Handler handler;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Bound to the main looper, so runnables posted through this handler run on the UI thread
        // whichever thread posts them.
        handler = new Handler(context.getMainLooper());

        // 设置分区存储模式
        XXPermissions.setScopedStorage(true);

        QMUISwipeBackActivityManager.init(this);

        RxHttpManager.init(this);

        LitePal.initialize(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes stored in secondary dex files
        // load during the library setup in onCreate.
        MultiDex.install(this);
    }

    /**
     * 获取缓存的路径
     */
    public String getCachePath() {
        // getExternalCacheDir can return null when external storage is unavailable; both the null
        // check and the exists check then fall through to the internal cache directory.
        File file = getExternalCacheDir();
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        file = getCacheDir();
        return file.getAbsolutePath();
    }

    /**
     * 获取临时缓存的路径
     */
    public String getCacheTempPath() {
        // Creates the temp folder when it is missing and prints the mkdirs result, but returns the
        // path whether or not creation succeeded.
        File tempFile = new File(getCachePath() + "/temp");
        if (!tempFile.exists()) {
            boolean mkdir = tempFile.mkdirs();
            System.out.println("getCacheTempPath: " + mkdir);
        } else if (tempFile.isFile()) {
            boolean mkdir = tempFile.mkdirs();
            System.out.println("getCacheTempPath: " + mkdir);
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * 获取数据库的路径
     */
    public String getDatabasePath() {
        // Builds the path string only and does not create the directory; this no-argument method
        // is separate from Context's getDatabasePath(String).
        return getCachePath() + "/databases";
    }

    /**
     * 获取保存图片的地址
     */
    public String getImgPath() {
        // Resolves to the public Pictures folder plus the app name, for example .../Pictures/MyApp
        // when app_name is MyApp, and hands it to FileUtils.createFolder before returning it.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(path);
        return path;
    }

    /**
     * 获取保存扫描图片的地址
     */
    public String getImgScanPath() {
        // Same as getImgPath with an extra scan level, for example .../Pictures/MyApp/scan.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name) + "/scan";
        FileUtils.createFolder(path);
        return path;
    }


    /**
     * 获取保存视频的地址
     */
    public String getVideoPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(path);
        return path;
    }

    /**
     * 获取保存音频的地址
     */
    public String getAudioPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(path);
        return path;
    }

    /**
     * Unlike the other path helpers, this uses a fixed vendor themes folder at the root of
     * external storage rather than the app name, and returns a File instead of a String.
     */
    public File getHuaweiThemeFile() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes");
        if (!file.exists()) {
            boolean mkdir = file.mkdirs();
            System.out.println("getHuaweiThemeFile: " + mkdir);
        } else if (file.isFile()) {
            boolean mkdir = file.mkdirs();
            System.out.println("getHuaweiThemeFile: " + mkdir);
        }
        return file;
    }


    /**
     * 获取下载的保存地址
     */
    public String getDownloadPath() {
        // Same pattern as the other media paths, using the public Downloads folder.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(path);
        return path;
    }

}
