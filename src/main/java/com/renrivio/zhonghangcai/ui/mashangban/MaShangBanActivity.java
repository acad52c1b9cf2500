/*
 * Entry menu for rack work. Two buttons open the bind and unbind screens. The third scans a QR
 * code and opens ScanActivity with the code's TAG_ID passed as the "tag_id" extra.
 */
package com.renrivio.zhonghangcai.ui.mashangban;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.TipView;

import org.json.JSONException;
import org.json.JSONObject;

public class MaShangBanActivity extends BaseActivity {


    /**
     * Created only when a scan fails to parse, because no other path shows a tip.
     */
    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_shang_ban_old);
        Button btn_scan = findViewById(R.id.btn_scan);
        Button btn_bind = findViewById(R.id.btn_bind);
        Button btn_unbind = findViewById(R.id.btn_unbind);

        btn_bind.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseContext(), BindRackActivity.class);
            startActivity(intent);
        });

        btn_unbind.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseContext(), UnbindRackActivity.class);
            startActivity(intent);
        });

        btn_scan.setOnClickListener(v -> {
            // Results are handled on the UI thread because they start an activity or show a tip. A
            // failed scan or null data does nothing.
            MPScan.startMPaasScanActivity(this, ScanUtil.getInstance(), (scanSuccess, data) -> {
                if (scanSuccess) {
                    runOnUiThread(() -> {
                        if(data!=null&&data.getData()!=null) {
                            String result = data.getData().toString();
                            try {
                                // The QR text must be a JSON object with a TAG_ID key. Anything
                                // else shows the invalid-code tip instead of opening ScanActivity.
                                JSONObject jsonObject = new JSONObject(result);
                                String tag_id = jsonObject.get("TAG_ID").toString();
                                Intent intent = new Intent(this, ScanActivity.class);
                                intent.putExtra("tag_id", tag_id);
                                startActivity(intent);
                            } catch (JSONException e) {
                                tipView = new TipView(this);
                                tipView.showFail("无效二维码");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        });
    }
}
