/*
 * Hosts the five tabs of the home screen in one container and gates tabs 1 to 3 on permission
 * flags held by UserManager. Every tab change from the bottom bar goes through
 * switchFragmentWithAuth, which refreshes the profile for middle tabs, checks shenpi, chaxun with
 * phone, or yewu, and only then swaps the fragment. At start it asks for phone-state and storage
 * permissions and compares the server's version code with the installed one. A refresh the server
 * refuses clears the user, shows the Me tab and opens LoginActivity, and on return the Me tab
 * refreshes.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.fragment.ApproveFragment;
import com.renrivio.zhonghangcai.fragment.BaseFragment;
import com.renrivio.zhonghangcai.fragment.BusinessFragment;
import com.renrivio.zhonghangcai.fragment.MeFragment;
import com.renrivio.zhonghangcai.fragment.MessageFragment;
import com.renrivio.zhonghangcai.fragment.QueryFragment;
import com.renrivio.zhonghangcai.net.Constant;
import com.renrivio.zhonghangcai.net.api.RefreshApi;
import com.renrivio.zhonghangcai.net.api.UpdateApi;
import com.renrivio.zhonghangcai.netbean.AppVersionBean;
import com.renrivio.zhonghangcai.netbean.AuthBean;
import com.renrivio.zhonghangcai.netbean.UserAuthBean;
import com.renrivio.zhonghangcai.netbean.UserBean;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.util.Utils;
import com.renrivio.zhonghangcai.view.BottomNavigation;
import com.renrivio.zhonghangcai.view.TipView;
import com.renrivio.zhonghangcai.ui.dialog.UpdateDialog;

import java.util.List;

/**
 * 主页
 */
public class MainActivity extends MyBaseFragmentActivity {
    /**
     * Indexed like the bottom bar: 0 messages, 1 approval, 2 query, 3 business, 4 me;
     * switchFragment indexes it directly, so only 0 to 4 are valid.
     */
    private BaseFragment[] mFragments;
    private BottomNavigation mBottomNavigation;
    private TipView tipView;
    /**
     * Kept as its own field so onActivityResult can refresh it after a login.
     */
    private MeFragment mMe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tipView = new TipView(this);
        mBottomNavigation = findViewById(R.id.bn);
        mFragments = new BaseFragment[]{new MessageFragment(), new ApproveFragment(), new QueryFragment(),new BusinessFragment()
                 ,mMe = new MeFragment()};
        // Tab 0 needs neither a refresh nor a permission, so the first screen always shows.
        switchFragmentWithAuth(0);

        // The bar background changes before the check, and switchFragmentWithAuth calls
        // setPositionWithoutListener only when the switch is allowed, so this listener is not
        // fired again.
        mBottomNavigation.setOnPageChangeListener(index -> {
            mBottomNavigation.changebackground(index);
            //判断页面和权限切换的逻辑
            switchFragmentWithAuth(index);
        });
        requestPermission();
        getAppUpdate();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Refreshes the stored profile and permission flags, doing nothing when nickname is empty,
     * which is the state before login or after clear.
     */
    private void getUserInfo(){
        UserManager instance = UserManager.getInstance(MainActivity.this);
        if (Utils.isEmpty(instance.nickname)) {
            return;
        }
        EasyHttp.post(this)
                .api(new RefreshApi())
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String msg = result.getString("msg");
                        String users = result.getString("user");
                        String userImage = result.getString("userImage");

                        List<UserAuthBean> userAuthBeans = JSON.parseArray(result.getString("auth"), UserAuthBean.class);
                        List<UserBean> userBeans = JSON.parseArray(users, UserBean.class);
                        List<AuthBean> authBeans = JSON.parseArray(msg, AuthBean.class);
                        // An empty user list keeps the stored profile unchanged and shows nothing.
                        if (userBeans == null || userBeans.size() == 0) {
                            return;
                        }

                        UserBean userBean = userBeans.get(0);
                        UserManager instance = UserManager.getInstance(MainActivity.this);
                        instance.handleAuth(userBeans,authBeans);
                        instance.imageUrl = userImage;
                        instance.nickname = userBean.getC_name();
                        instance.company = userBean.getC_company_name_app();
                        instance.email = userBean.getC_email();
                        instance.phone = userBean.getC_mobilephone();
                        instance.c_user_id = userBean.getC_user_id();
                        instance.userBeanStr = JSON.toJSONString(userBean);
                        instance.authStr = msg;
                        if (userAuthBeans != null && userAuthBeans.size() > 0) {
                            instance.userAuthBeanStr = JSON.toJSONString(userAuthBeans.get(0));
                        }
                        instance.save();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only a refresh the server refuses (flag false) signs the user out; a
                        // failure on the way (network, unreadable answer) keeps the user.
                        if (!(e instanceof HttpException) || e instanceof DataException) {
                            tipView.showFail(e.getMessage());
                            return;
                        }
                        // Shows the Me tab before clearing the user, so the screen left behind the
                        // login page needs no permission.
                        switchFragment(4);
                        UserManager.getInstance(MainActivity.this).clear();
                        Intent intent=new Intent(MainActivity.this,LoginActivity.class);
                        // Request code 100; onActivityResult refreshes the Me tab whatever result
                        // comes back.
                        startActivityForResult(intent,100);
                    }
                });
    }

    public void switchFragmentWithAuth(int index) {
        // The refresh is asynchronous, so the checks below use the flags stored before it;
        // refreshed values only take effect on the next switch.
        if (index != 0 && index != 4) {
            getUserInfo();
        }
        if (index == 1 && !UserManager.getInstance(this).shenpi) {
            tipView.showFail("您没有权限");
            return;
        }
        if (index == 2) {
            // Tab 2: no phone and no chaxun is refused; a phone without chaxun offers the
            // verification dialog when MyApplication.showRenZheng is set and is refused otherwise;
            // chaxun true lets the switch through.
            if ((Utils.isEmpty(UserManager.getInstance(this).phone) && !UserManager.getInstance(this).chaxun)) {
                tipView.showFail("您没有权限");
                return;
            } else if(!Utils.isEmpty(UserManager.getInstance(this).phone) && !UserManager.getInstance(this).chaxun){
                if (MyApplication.showRenZheng) {
                    showRenzhengWindow();
                }else{
                    tipView.showFail("您没有权限");
                }
                return;
            }
        }
        if (index == 3 && !UserManager.getInstance(this).yewu) {
            tipView.showFail("您没有权限");
            return;
        }
        switchFragment(index);
        mBottomNavigation.setPositionWithoutListener(index);
    }

    //========================认证========================

    public void showRenzhengWindow() {
        UserManager userManager = UserManager.getInstance(this);
        // A stored verification record with status 3 only shows a wait notice instead of the
        // dialog; with no record the dialog always appears.
        if (!Utils.isEmpty(userManager.userAuthBeanStr)) {
            UserAuthBean userAuthBean = JSON.parseObject(userManager.userAuthBeanStr, UserAuthBean.class);
            if (userAuthBean.getC_auth_status() == 3) {
                tipView.showWarn("请等待审核");
                return;
            }
        }
        // The positive button opens RenZhengActivity; the negative one just closes the dialog.
        AUNoticeDialog dialog = new  AUNoticeDialog(this,"提示","你需要进行认证操作，是否前往认证","是","否",true);
        dialog.setPositiveListener(() -> {
            startActivity(new Intent(MainActivity.this, RenZhengActivity.class));
        });
        dialog.show();
    }

    /**
     * 切换fragment
     */
    private void switchFragment(int which) {
        // replace puts the chosen fragment in the container in place of the current one.
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        ts.replace(R.id.home_viewpager, mFragments[which]);
        ts.commit();
    }

        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on any request code or result, so every screen started for a result here
        // updates the Me tab on return.
        if (mMe != null){
            mMe.refresh();
        }
    }

    /**
     * 申请权限
     */
    private void requestPermission(){
        XXPermissions.with(this)
                .permission(Permission.READ_PHONE_STATE)
                .permission(Permission.Group.STORAGE)
                .request((permissions, all) -> {
                    // Missing permissions only produce a warning; the screen keeps working without
                    // them.
                    if (!all) {
                        tipView.showFail("需要相应权限");
                    }
                });
    }

      private void getAppUpdate() {
        EasyHttp.post(this)
                .api(new UpdateApi())
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // Only a flag of exactly "true" leads to an update check, and the first
                        // version entry is the one compared.
                        if ("true".equals(result.getString("flag"))){
                            List<AppVersionBean> appVersionBeans = JSON.parseArray(result.getString("msg"), AppVersionBean.class);
                            AppVersionBean appVersionBean = appVersionBeans.get(0);
                            // Stays 0 if the package lookup fails, so any server version above 0
                            // then offers an update.
                            int code=0;
                            try {
                                 code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Compares integers, e.g. a server version_code "12" against an
                            // installed 11 shows the dialog, while "11" does not.
                            if(Integer.parseInt(appVersionBean.getVersion_code())>code){
                                // Semicolons in the update notes become line breaks in the dialog.
                                String content=appVersionBean.getUpdate_content().replaceAll(";","\n");
                                String url=appVersionBean.getC_attach_id();
                                // Forced only when update_force is exactly "true".
                                boolean force=appVersionBean.getUpdate_force().equals("true")?true:false;
                                new UpdateDialog.Builder(MainActivity.this)
                                        .setVersionName(appVersionBean.getVersion_name())
                                        .setForceUpdate(force)
                                        .setUpdateLog(content)
                                        .setDownloadUrl(Constant.BASEURL + "/attach/download?attachId=" + url+"&uid="+ SystemUtil.getDeviceId(MainActivity.this))
                                        .show();
                            }
                        }
                    }

                    // A failed version check is ignored and the home screen stays as it is.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }
}
