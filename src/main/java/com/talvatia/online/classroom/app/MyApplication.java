/*
 * Sets up the main process when the app starts: it starts the push service, creates the app's
 * folders, loads the server address into the session, configures Universal Image Loader and
 * prepares the download database, while other processes skip all of this. The class is also the
 * OnOperationDataBase callback that defines the download table, and it holds shared helpers: a
 * lazily created database helper, logout back to WelcomeActivity, and a stored core pool size.
 */
package com.talvatia.online.classroom.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.valtazo.bean.entity.MySession;
import com.valtazo.down.database.OnOperationDataBase;
import com.valtazo.down.database.OperationDataBase;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.offline.service.PushService;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.FileUtil;
import com.valtazo.utils.IsLoginUtil;
import com.valtazo.utils.SystemUtil;
import com.valtazo.utils.Util;
import com.valtazo.utils.constants.Constants;
import com.google.gson.Gson;
import com.talvatia.online.classroom.db.Myinfo;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;

public class MyApplication extends MultiDexApplication implements OnOperationDataBase {

    /**
     * Set in onCreate for the main process, or created on demand by getOperationDataBase.
     */
    public static OperationDataBase dateBaseHelper;
    public static final String DATA_BASE_DOWN = "Down";
    public static final int DATA_BASE_VERSION = 1;
    public static MyApplication instance;
    /**
     * Cached pool size; values below 1 count as unset and trigger a read from Myinfo.
     */
    private int mCorePoolSize = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context and instance are set before the process check, so every process of
        // the app has them.
        Constants.applicationContext = this;
        instance = this;
        String processName = Util.getProcessName(this);
        if (processName != null) {
            boolean defaultProcess = processName.equals(getPackageName());
            // Only the process whose name equals the package name runs the rest; a null name or
            // any other process skips it.
            if (defaultProcess) {
                /** 启动推送服务 */
                startService(new Intent(this, PushService.class));
                /** 创建文件夹 */
                File offLine = new File(CommonUtils.offLine);
                if (!offLine.exists()) {
                    offLine.mkdirs();
                }
                getIPUrl();
                for (String path : CommonUtils.file_pahts) {
                    File f = new File(path);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }
                int memoryCacheSize = 4194304; // 4 Mb
                int memoryCacheSizePercentage = 13;
                // With threadPoolSize(1) and FIFO order, images load one at a time in request
                // order, at a priority one step below normal.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                        .memoryCacheExtraOptions(Math.min(SystemUtil.ScreenWidth, 1280), Math.min(SystemUtil.ScreenHeight, 1280))//缓存图片的最大宽高取屏幕宽高，且不超过1280
                        .threadPoolSize(1)
                        .threadPriority(Thread.NORM_PRIORITY - 1)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                        .memoryCache(new WeakMemoryCache())//使用弱引用缓存，会让图片回收的特别快，建议使用默认
                        .memoryCacheSize(memoryCacheSize)
                        .memoryCacheSizePercentage(memoryCacheSizePercentage)
                        .diskCache(createDiskCache())
                        .diskCacheSize(50 * 1024 * 1024)//磁盘缓存上限为50M
                        .diskCacheFileCount(100)// 缓存的文件数量
                        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())// 如何将uri生成缓存文件的名字
                        .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();
                ImageLoader.getInstance().init(config);
                // The helper gets this object as its OnOperationDataBase callback, whose
                // createTable and updateDataBase hold the schema.
                dateBaseHelper = new OperationDataBase(this, DATA_BASE_DOWN, null, DATA_BASE_VERSION, this);
                SQLiteDatabase db = dateBaseHelper.getWritableDatabase();
                // onCreate is run directly on each start of the main process, not only when the
                // database file is first made, and the database is closed right after.
                dateBaseHelper.onCreate(db);
                dateBaseHelper.close();
            }
        }
    }

    /**
     * Finds the server address. It reads "url" from Myinfo, and if that is shorter than 4
     * characters it uses the "json" file with all double quotes removed and stores that back as
     * "url". If both are shorter than 4 characters it returns without setting the session.
     */
    private void getIPUrl() {
        String user_url = Myinfo.getInstance().getStringInfo("url");
        if (user_url.length() < 4) {
            // The file holds the address as a Gson JSON string wrapped in quotes, so removing
            // every quote recovers the plain text.
            user_url = FileUtil.getFileRead("json").replaceAll("\"", "");
            if (user_url.length() < 4)
                return;
            Myinfo.getInstance().setStringInfo("url", user_url);
        }
        MySession.getInstance().setUrl(user_url);
        Constants.setImg_url();
        // The file is written only when missing, so an existing file keeps its content even if
        // "url" in Myinfo later differs.
        if (!new File(FileUtil.rootTempPath + "json").exists()) {
            FileUtil.saveFile("json", new Gson().toJson(user_url), false);
        }
    }

    /**
     * Disk cache in FileUtil.imagPath, limited to 50 × 1024 × 1024 = 52428800 bytes and 100 files,
     * with entries named by hash code. An IOException yields null instead of stopping startup.
     */
    private static DiskCache createDiskCache() {
        try {
            return new LruDiskCache(new File(FileUtil.imagPath), null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql_down = "create table if not exists table_down(id integer PRIMARY KEY autoincrement, " +
                "down_id varchar, down_name varchar, down_suffix varchar, down_file_url varchar, " +
                "down_state int, down_file_size int, down_file_size_ing int);";
        db.execSQL(sql_down);
    }

    @Override
    public void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 获取 DataBase Table OperationDataBase
     */
    public static OperationDataBase getOperationDataBase() {
        // Uses the four-argument constructor, without this callback, when onCreate has not set the
        // helper, such as in a process other than the main one.
        if (dateBaseHelper == null) {
            dateBaseHelper = new OperationDataBase(Constants.applicationContext, MyApplication.DATA_BASE_DOWN, null, MyApplication.DATA_BASE_VERSION);
        }
        return dateBaseHelper;
    }

    /**
     * 获取Application
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Logs out: it ends the network session, clears the saved password in memory and in Myinfo,
     * resets IsLoginUtil's thread, then opens WelcomeActivity.
     */
    public void exit() {
        RetrofitManger.getInstance().logout();
        MySession.getInstance().setUserPwd("");
        Myinfo.getInstance().clearInfo("userpwd");
        IsLoginUtil.resetThread();
        Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
        // finishes the existing task, so back cannot return to screens from the logged-in session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public int getmCorePoolSize() {
        // A stored value of 0 or less leaves the cache unset, so Myinfo is read again on each call
        // until a positive size is saved.
        if (mCorePoolSize < 1) {
            mCorePoolSize = Myinfo.getInstance().getIntInfo("poolname");
        }
        return mCorePoolSize;
    }

    public void setmCorePoolSize(int poolSize) {
        mCorePoolSize = poolSize;
        Myinfo.getInstance().setIntInfo("poolname", poolSize);
    }
}
