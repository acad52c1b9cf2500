/*
 * Checks the state each Application leaves in the shared EasyConfig singleton. Robolectric creates
 * that Application before each test runs. The first test uses the manifest's application and
 * expects its server host, the http.model handler, a "uid" common parameter and an empty stored
 * name. The second switches to MyApplication through @Config and expects the net package's
 * handler, its base URL and three retries.
 */
package com.renrivio.zhonghangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hjq.http.EasyConfig;
import com.renrivio.zhonghangcai.base.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each Application sets up its own EasyHttp configuration when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appApplicationInitialisesSdk() {
        EasyConfig config = EasyConfig.getInstance();
        assertEquals("https://api-matrix.company.example:81", config.getServer().getHost());
        assertTrue(config.getHandler() instanceof com.renrivio.zhonghangcai.http.model.RequestHandler);
        assertTrue(config.getParams().containsKey("uid"));
        assertEquals("", UserManager.getInstance().getName());
    }

    @Test
    @Config(application = MyApplication.class)
    public void myApplicationInitialisesWeb() {
        EasyConfig config = EasyConfig.getInstance();
        assertEquals(com.renrivio.zhonghangcai.net.Constant.BASEURL, config.getServer().getHost());
        assertTrue(config.getHandler() instanceof com.renrivio.zhonghangcai.net.RequestHandler);
        assertEquals(3, config.getRetryCount());
    }
}
