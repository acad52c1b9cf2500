/*
 * Collects a part number and a serial number and, once the part number passes two checks, opens
 * PartListActivity with both values.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;

/**
 * 器材信息查询
 */
public final class PartQueryActivity extends BaseActivity {
    private EditText mPartNoView;
    private EditText mPartSnView;
    private TipDialog.Builder mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_part_query;
    }

    @Override
    protected void initView() {
        mPartNoView = findViewById(R.id.et_part_no);
        mPartSnView = findViewById(R.id.et_sn);
        mDialog = new TipDialog.Builder(getContext());
        setOnClickListener(new int[]{R.id.btn_confirm});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // The empty check uses the raw text, so input made only of spaces passes it and is
            // then caught by the trimmed-length check.
            if (TextUtils.isEmpty(mPartNoView.getText().toString())) {
                mDialog.showWarning("件号不能为空");
                return;
            }

            // Length is counted after trimming, so " AB " counts as 2 and is rejected while "ABC"
            // passes; the untrimmed text is what gets sent on.
            if (mPartNoView.getText().toString().trim().length() < 3) {
                mDialog.showWarning("件号不能少于3位");
                return;
            }

            // The serial number is never checked and may be empty.
            PartListActivity.start(this, mPartNoView.getText().toString(), mPartSnView.getText().toString());
        }
    }
}
