/*
 * Shows the user's bound mobile number in masked form, with a button that starts the change phone
 * flow in ModifyOneActivity. When that flow returns RESULT_OK, this page finishes too.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;

/**
 * 修改手机号页面
 */
public final class ModifyPhoneActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initView() {
        TextView textView = findViewById(R.id.bind_phone);
        String mobile = UserManager.getInstance().getMobile();
        // Keeps the first three and the last four digits, so "13812345678" shows as "138****5678".
        // The number must be non-null and at least four characters long, or substring throws.
        textView.setText(String.format("%s****%s", mobile.substring(0, 3), mobile.substring(mobile.length() - 4)));
        setOnClickListener(R.id.change_phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.change_phone) {
            Intent intent = new Intent(this, ModifyOneActivity.class);
            // A successful change returns RESULT_OK through ModifyOneActivity, and this page then
            // closes; any other result leaves it open.
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK){
                    finish();
                }
            });
        }
    }
}
