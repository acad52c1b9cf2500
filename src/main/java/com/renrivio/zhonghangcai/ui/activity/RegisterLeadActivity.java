/*
 * Screen whose confirm button opens RegisterRequestActivity.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;

public final class RegisterLeadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_lead;
    }

    @Override
    protected void initView() {
        // The click reaches onClick below, which matches it by view ID.
        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            startActivity(RegisterRequestActivity.class);
        }
    }
}
