/*
 * Application entry point. attachBaseContext sets up push in every process, while onCreate
 * initializes storage, the user manager and the HTTP stack only in the main process. initSdk
 * initializes MMKV first, then the user manager, then builds an OkHttp client from the bundled
 * certificate and installs it through EasyConfig. EasyConfig also receives the request server, the
 * handler and a global device id parameter.
 */
package com.renrivio.zhonghangcai.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.hjq.http.EasyConfig;
import com.hjq.http.ssl.HttpSslConfig;
import com.hjq.http.ssl.HttpSslFactory;
import com.mpaas.mps.adapter.api.MPPush;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.renrivio.zhonghangcai.BuildConfig;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.http.model.RequestHandler;
import com.renrivio.zhonghangcai.http.server.RequestServer;
import com.renrivio.zhonghangcai.util.SystemUtil;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 *    desc   : 应用初始化入口
 */

public final class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Secondary processes skip initSdk, so they get neither MMKV nor the EasyConfig setup.
        if (isMainProcess()) {
            // 初始化 sdk
            initSdk();
        }

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate and before the main-process check, so MPPush is set up in every
        // process of the app.
        MPPush.setup(this);
    }

    private void initSdk() {
        // MMKV 初始化
        MMKV.initialize(this);
        MMKV.setLogLevel(MMKVLogLevel.LevelNone);
        UserManager.getInstance().init();
        // 网络请求框架初始化
        HttpSslConfig sslConfig = HttpSslFactory.generateSslConfig(getResources().openRawResource(R.raw.certificate));

        // NO_PROXY makes connections bypass any system proxy, and followRedirects(false) returns
        // 3xx responses to the caller instead of following them.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .sslSocketFactory(sslConfig.getSslSocketFactory(), sslConfig.getTrustManager())
                .connectTimeout(10, TimeUnit.SECONDS)//连接超时
                .readTimeout(60, TimeUnit.SECONDS)//读取耗时
                .writeTimeout(60, TimeUnit.SECONDS)//上传耗时
                .proxy(Proxy.NO_PROXY)//代理
                .followRedirects(false);//重定向

        // Logging follows BuildConfig.DEBUG, and the device id from SystemUtil is added as the uid
        // parameter on every request.
        EasyConfig.with(clientBuilder.build())
                // 是否打印日志
                .setLogEnabled(BuildConfig.DEBUG)
                // 设置服务器配置
                .setServer(new RequestServer())
                // 设置请求处理策略
                .setHandler(new RequestHandler())
                // 添加全局请求参数
                .addParam("uid", SystemUtil.getDeviceId(this))
                // 启用配置
                .into();
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        String mainPackName = getPackageName();
        int myPid = Process.myPid();
        // Returns true only when a running process has this pid and a name equal to the package
        // name, which is the default name of the main process.
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            if (info.pid == myPid && info.processName.equals(mainPackName)) {
                return true;
            }
        }
        return false;
    }

}
