package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.service.PushMsgService;
import com.renrivio.zhonghangcai.util.CompactUtil;

public class SplashActivity extends AppCompatActivity {

	private TextView mJumpTime;
	private boolean canJump=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_old);
		CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#248CDC"));
		mJumpTime = findViewById(R.id.jump_time);
		//开启推送服务
		startService(new Intent(this, PushMsgService.class));
		mTimer.start();
	}
	
	public void jumpMain(View view){
		startMain();
	}
	
	/**
	 * A 4000 ms countdown that ticks every 1000 ms. The display uses integer division, e.g. 3995
	 * ms shows 3.
	 */
	private final CountDownTimer mTimer = new CountDownTimer(4000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mJumpTime.setText("" + millisUntilFinished / 1000);
		}
		
		@Override
		public void onFinish() {
			startMain();
		}
	};
	
	/**
	 * The canJump guard makes a skip tap and the timer end open MainActivity only once.
	 * Cancelling the timer stops further ticks.
	 */
	private void startMain(){
		if(canJump){
			canJump=false;
			mTimer.cancel();
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash (e.g. by back) stops the countdown, so it opens nothing afterwards.
		mTimer.cancel();
		super.onDestroy();
	}
}
