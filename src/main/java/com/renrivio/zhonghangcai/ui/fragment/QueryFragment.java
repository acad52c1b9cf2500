/*
 * Collects a part number and an optional serial number. When the part number passes two checks, it
 * opens the query result list with both values. The warning dialog builder is created once in
 * initView and reused for every failed check.
 */
package com.renrivio.zhonghangcai.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseFragment;
import com.renrivio.zhonghangcai.ui.activity.QueryListActivity;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;

public final class QueryFragment extends BaseFragment {
    private EditText mPartNoView;
    private EditText mPartSnView;

    private TipDialog.Builder mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.query_fragmet;
    }

    @Override
    protected void initView() {
        mPartNoView = (EditText) findViewById(R.id.et_part_no);
        mPartSnView = (EditText) findViewById(R.id.et_sn);
        mDialog = new TipDialog.Builder(getContext());
        setOnClickListener(R.id.btn_query);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_query) {
            if (TextUtils.isEmpty(mPartNoView.getText().toString())) {
                mDialog.showWarning("件号不能为空");
                return;
            }
            // The empty check uses the raw text, so whitespace-only input passes it and is caught
            // here: "   " trims to length 0 and " ab " to 2, and both are rejected.
            if (mPartNoView.getText().toString().trim().length() < 3) {
                mDialog.showWarning("件号不能少于3位");
                return;
            }
            QueryListActivity.start(getContext(), mPartNoView.getText().toString(), mPartSnView.getText().toString());
        }
    }
}
