/*
 * Sets up process-wide services at app start. The push SDK is prepared while the base context is
 * attached and initialised in onCreate. The shared HTTP client is configured with timeouts, a
 * server, a handler, a device-id parameter and retries. Permission requests are set to use scoped
 * storage.
 */
package com.renrivio.zhonghangcai;

import android.app.Application;
import android.content.Context;

import com.hjq.http.EasyConfig;
import com.hjq.permissions.XXPermissions;
import com.mpaas.mps.adapter.api.MPPush;
import com.renrivio.zhonghangcai.net.RequestHandler;
import com.renrivio.zhonghangcai.net.RequestServer;
import com.renrivio.zhonghangcai.util.SystemUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    public static boolean showRenZheng=true;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Setup runs here, before onCreate, so it always precedes MPPush.init below; keep this
        // order when moving either call.
        MPPush.setup(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWeb();
        MPPush.init(getApplicationContext());
        XXPermissions.setScopedStorage(true);

    }

    private void initWeb() {
        // Each phase of a request (connect, read, write) gets its own 15-second limit. Failing
        // requests are retried up to 3 times. The "uid" value is read once, when this method runs,
        // and is then sent with every request.
        EasyConfig.with(new OkHttpClient.Builder()
                        // 连接超时
                        .connectTimeout(15, TimeUnit.SECONDS)
                        //读取超时
                        .readTimeout(15, TimeUnit.SECONDS)
                        //写入超时
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build())

                //启用调试模式
                .setLogEnabled(true)
                // 设置服务器配置
                .setServer(new RequestServer())
                //  设置请求处理策略
                .setHandler(new RequestHandler())
                //  添加全局请求参数
                .addParam("uid", SystemUtil.getDeviceId(MyApplication.this))
                //  设置请求重试次数
                .setRetryCount(3)
                .into();

    }
}
