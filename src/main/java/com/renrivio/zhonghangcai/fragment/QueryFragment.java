/*
 * Offers two ways to look up parts: typing a part number with an optional sequence, or scanning a
 * QR code. The query button checks the typed number and passes both fields to QueryListActivity.
 * The scan button starts the mPaaS scanner; its result is handled on the UI thread, read as JSON,
 * and its TAG_ID value is handed to ScanActivity. Users without the mashangban flag do not see the
 * scan button.
 */
package com.renrivio.zhonghangcai.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.antui.basic.AUButton;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.ui.QueryListActivity;
import com.renrivio.zhonghangcai.ui.mashangban.ScanActivity;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFragment extends BaseFragment {

    private EditText code, sequence;
    private TipView tipView;

    @Override
    protected void initView() {
        AUButton AUBtn_query = findViewById(R.id.AUBtn_query);
        code = findViewById(R.id.code_et);
        sequence = findViewById(R.id.sequence_et);
        Button scan = findViewById(R.id.query_scan);
        tipView = new TipView(getContext());
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the layout.
        if (!UserManager.getInstance(getContext()).mashangban)
            scan.setVisibility(View.INVISIBLE);

        AUBtn_query.setOnClickListener(v -> {
            if (TextUtils.isEmpty(code.getText().toString())) {
                tipView.showWarn("件号不能为空");
                return;
            }
            // Spaces are dropped only for the length check: "A 1" counts as 2 characters and is
            // refused, while "AB 1" counts as 3 and passes. Input of only spaces passes the empty
            // check above and fails here.
            if (code.getText().toString().replace(" ", "").length() < 3) {
                tipView.showWarn("件号应不少于3位");
                return;
            }

            Intent intent = new Intent(getContext(), QueryListActivity.class);
            // The text is sent as typed, spaces included, not in the stripped form used for the
            // length check.
            intent.putExtra("code", code.getText().toString());
            intent.putExtra("sequence", sequence.getText().toString());
            startActivity(intent);
        });

        scan.setOnClickListener(v -> MPScan.startMPaasScanActivity(getActivity(), ScanUtil.getInstance(), (success, result) -> {
            // A failed or cancelled scan is dropped without any message.
            if (!success) {
                return;
            }
            FragmentActivity activity = getActivity();
            // Throws if the fragment was detached while the scanner was open.
            Objects.requireNonNull(activity);
            // The callback is handled on the UI thread because it shows tips and starts an
            // activity.
            activity.runOnUiThread(() -> {
                if (result == null || result.getData() == null) {
                    // 没有值，不处理
                    return;
                } else {
                    // 有值，说明扫码成功了
                    String scanCode = result.getData().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(scanCode);
                        // get throws JSONException when TAG_ID is absent, so text that is not JSON
                        // and JSON without that key both end in the invalid code failure tip.
                        String tagId = jsonObject.get("TAG_ID").toString();
                        Intent intent = new Intent(getContext(), ScanActivity.class);
                        intent.putExtra("tag_id", tagId);
                        startActivity(intent);
                    } catch (JSONException e) {
                        tipView.showFail("无效二维码");
                        e.printStackTrace();
                    }

                }
            });
        }));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.query_fragmet_old;
    }


}
