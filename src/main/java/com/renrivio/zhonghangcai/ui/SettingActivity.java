/*
 * Settings screen with switches for message push, fingerprint login and app lock, plus an update
 * check and an about link. Switch states start from values in SpUtils. Each switch listener first
 * checks for a logged-in user, judged by a non-empty nickname from UserManager, and restores the
 * previous state if there is none. Fingerprint login passes through a confirm dialog, a local
 * fingerprint check and a server call, and only a server success stores it as on. The update check
 * fetches the latest version and opens UpdateDialog when its version code is above the installed
 * one.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.antui.tablelist.AUSingleTitleListItem;
import com.alipay.mobile.antui.tablelist.AUSwitchListItem;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.yf.verify.callback.FingerprintAuthenticatedCallback;
import com.yf.verify.fingerprint.FingerprintCharacterStepBuilder;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.Constant;
import com.renrivio.zhonghangcai.net.api.SetFingerLoginApi;
import com.renrivio.zhonghangcai.net.api.UpdateApi;
import com.renrivio.zhonghangcai.netbean.AppVersionBean;
import com.renrivio.zhonghangcai.util.SpUtils;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.TipView;
import com.renrivio.zhonghangcai.ui.dialog.UpdateDialog;

import java.util.List;

public class SettingActivity extends BaseActivity {
	
	private AUSwitchListItem AUSwitch_allow_message, AUSwitch_open_app_lock;
	/**
	 * Values read from preferences at startup; the switch listeners restore them when a change is
	 * refused.
	 */
	private boolean allow_to_message = false, open_fingerprint = false;
	private SpUtils sp;
	private TipView tipView;
	String user_id;
	AUSwitchListItem AUSwitch_open_fingerprint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_old);

		// The nickname serves as the user id, both for the login checks and in the fingerprint
		// request.
		user_id = UserManager.getInstance(this).nickname;

		sp = SpUtils.getInstance(this);
		tipView = new TipView(this);

		allow_to_message = sp.getBoolean("allow_to_message");
		open_fingerprint = sp.getBoolean("open_fingerprint");
		boolean open_app_lock = sp.getBoolean("open_app_lock");

		AUSwitch_allow_message = findViewById(R.id.AUSwitch_allow_message);
		AUSwitch_open_fingerprint = findViewById(R.id.AUSwitch_open_fingerprint);
		AUSwitch_open_app_lock = findViewById(R.id.AUSwitch_open_app_lock);
		AUSingleTitleListItem AUTitle_app_update = findViewById(R.id.AUTitle_app_update);
		AUSingleTitleListItem AUTitle_about_phone = findViewById(R.id.AUTitle_about_phone);
		
		AUSwitch_allow_message.setSwitchStatus(allow_to_message);
		AUSwitch_open_fingerprint.setSwitchStatus(open_fingerprint);
		AUSwitch_open_app_lock.setSwitchStatus(open_app_lock);

		AUTitle_app_update.setOnClickListener(view -> getAppUpdate());


		AUSwitch_allow_message.setOnSwitchListener((button, isChecked) -> {

			// Without login the switch returns to its stored value; with login, turning it on only
			// shows a not-yet-available notice and forces the switch back off.
			if(user_id==null || user_id.length()==0){
				tipView.showFail("请先登录");
				AUSwitch_allow_message.setSwitchStatus(allow_to_message);
			}else{

				tipView.showFail("敬请期待");
				if(isChecked){
					AUSwitch_allow_message.setSwitchStatus(false);
				}
			}


				});

		AUSwitch_open_fingerprint.setOnSwitchListener((button, isChecked) -> {

			if(user_id==null || user_id.length()==0){
				tipView.showFail("请先登录");
				AUSwitch_open_fingerprint.setSwitchStatus(open_fingerprint);
			}else{

				// Turning on waits for the dialog, the fingerprint check and the server; turning
				// off stores false at once with no server call.
				if(isChecked){

					AUNoticeDialog dialogNotify = new AUNoticeDialog(SettingActivity.this, "提示",
							"设置指纹登录后，下次登录即可免手机号和验证码登录，是否继续", "确认", "取消", true);

					dialogNotify.setPositiveListener(() ->{

						// A fingerprint check under the keystore alias "key" must pass before the
						// device id is sent; failure, cancel, no enrolled fingerprints or no
						// fingerprint support each turn the switch back off.
						FingerprintCharacterStepBuilder.newBuilder()
								.setKeystoreAlias("key")
								.setFingerprintCallback(new FingerprintAuthenticatedCallback() {
									@Override
									public void onFingerprintSucceed() {
										String deviceId=SystemUtil.getDeviceId(SettingActivity.this);
										setFingerprintInfo(user_id,deviceId);
									}

									@Override
									public void onFingerprintFailed() {
										AUSwitch_open_fingerprint.setSwitchStatus(false);
									}

									@Override
									public void onFingerprintCancel() {
										AUSwitch_open_fingerprint.setSwitchStatus(false);
									}

									@Override
									public void onNoEnrolledFingerprints() {
										AUSwitch_open_fingerprint.setSwitchStatus(false);
									}

									@Override
									public void onNonsupportFingerprint() {
										AUSwitch_open_fingerprint.setSwitchStatus(false);
									}
								})
								.build()
								.show(SettingActivity.this);

					});

					// Cancelling the dialog turns the switch off again, since it already shows on.
					dialogNotify.setNegativeListener(() -> {
						AUSwitch_open_fingerprint.setSwitchStatus(false);
					});

					dialogNotify.show();

				}else {
					sp.setBoolean("open_fingerprint",false);
				}
			}


		});


		AUSwitch_open_app_lock.setOnSwitchListener((button, isChecked) -> {

			if(user_id==null || user_id.length()==0){
				tipView.showFail("请先登录");
				AUSwitch_open_app_lock.setSwitchStatus(open_app_lock);
			}else{

				if(isChecked){
					AUNoticeDialog dialogNotify = new AUNoticeDialog(SettingActivity.this, "提示",
							"设置应用锁后，访问除资讯、我的外的其他界面将需要指纹验证，是否继续", "确认", "取消", true);

					// Confirming only shows a not-yet-available notice; nothing is stored for the
					// on state.
					dialogNotify.setPositiveListener(() -> {
						tipView.showFail("敬请期待");
					});

					dialogNotify.setNegativeListener(() -> {
						AUSwitch_open_app_lock.setSwitchStatus(false);
					});

					dialogNotify.show();

				}else {
					// Turning the app lock off is stored immediately.
					sp.setBoolean("open_app_lock",false);
				}
			}

		});
		
		AUTitle_about_phone.setOnClickListener(view -> {
			Intent intent = new Intent(this, TipActivity.class);
			// The flag extra selects which page TipActivity loads.
			intent.putExtra("flag","tip_about_app");
			startActivity(intent);
		});
		
		
	}




	//应用更新检测
	private void getAppUpdate(){

		tipView.showProcess("正在检查");
		EasyHttp.post(SettingActivity.this)
				.api(new UpdateApi())
				.request(new OnHttpListener<JSONObject>() {
					@Override
					public void onSucceed(JSONObject jsonObject) {

						// flag is compared as a string; msg is itself a JSON array of versions,
						// and its first entry is used.
						if("true".equals(jsonObject.getString("flag"))){
							List<AppVersionBean> result = JSON.parseArray(jsonObject.getString("msg"), AppVersionBean.class);

							AppVersionBean appVersionBean = result.get(0);

							// If the package lookup fails, the installed code stays 0, so any
							// positive remote code counts as newer. Example: remote "12" against
							// installed 11 opens the dialog, while remote "11" shows the
							// up-to-date notice.
							int appVersionCode = 0;
							try {
								PackageManager packageManager = getPackageManager();
								PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
								appVersionCode = packageInfo.versionCode;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							int remoteVersionCode = Integer.parseInt(appVersionBean.getVersion_code());

							tipView.dismissProcess();
							if (remoteVersionCode > appVersionCode) {//有新版本
								// Semicolons in the update text become line breaks, so "a;b" shows
								// as two lines.
								String updateLog=appVersionBean.getUpdate_content().replaceAll(";", "\n");
								String fileName=appVersionBean.getC_attach_id();
								// The update is forced only when update_force is exactly "true".
								boolean isForce=appVersionBean.getUpdate_force().equals("true");

								UpdateDialog.Builder builder = new UpdateDialog.Builder(SettingActivity.this);

								// The download link is built from the base URL, the attachment id
								// and this device's id.
								builder.setVersionName(appVersionBean.getVersion_name())
										.setForceUpdate(isForce)
										.setUpdateLog(updateLog)
										.setDownloadUrl(Constant.BASEURL + "/attach/download?attachId="+fileName+"&uid="+SystemUtil.getDeviceId(SettingActivity.this))
										.show();

							}else {
								tipView.showSucc("已是最新版本");
							}
						}
					}

					@Override
					public void onFail(Exception e) {
						tipView.dismissProcess();
						tipView.showFail(e.getMessage());
					}

					
				});

	}

	//设置指纹登录信息
	final  void setFingerprintInfo(String userid, String imei){

		// The device id is sent as the imei parameter together with the user id.
		tipView.showProcess("正在设置");
		EasyHttp.post(SettingActivity.this)
				.api(new SetFingerLoginApi().setImei_id(imei).setUser_id(userid))
				.request(new OnHttpListener<JSONObject>() {
					@Override
					public void onSucceed(JSONObject jsonObject) {

						if("true".equals(jsonObject.getString("flag"))){
							tipView.dismissProcess();
							tipView.showSucc("设置成功");
							// Fingerprint login is stored as on only here, after the server
							// confirms.
							sp.setBoolean("open_fingerprint",true);
						}else{
							tipView.dismissProcess();
							tipView.showFail("设置失败");
						}

					}

					@Override
					public void onFail(Exception e) {
						tipView.dismissProcess();
						tipView.showFail(e.getMessage());
						// On a network failure the switch returns to the value read at startup.
						AUSwitch_open_fingerprint.setSwitchStatus(open_fingerprint);
					}



				});

	}




}
