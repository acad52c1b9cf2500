/*
 * Shows a bundled HTML page with a matching title in a WebView, chosen by the "flag" string extra;
 * the settings screen passes "tip_about_app".
 */
package com.renrivio.zhonghangcai.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;

public class TipActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip);
		
		WebView webView_tip = findViewById(R.id.webView_tip);
		TextView titleText_tip = findViewById(R.id.titleText_tip);
		
		webView_tip.getSettings().setJavaScriptEnabled(true);

		//获取传递的参数
		String tipFlag = getIntent().getStringExtra("flag");
		// Only two flags are recognised; any other or missing flag loads no page and sets no
		// title.
		if("tip_my_receipt".equals(tipFlag)){ webView_tip.loadUrl("file:///android_asset/web_tip/tip_bill_prefix.html"); titleText_tip.setText("单据前缀");
		}else if("tip_about_app".equals(tipFlag)){ webView_tip.loadUrl("file:///android_asset/web_tip/tip_about_app.html"); titleText_tip.setText("关于软件");}
	}

	

}
