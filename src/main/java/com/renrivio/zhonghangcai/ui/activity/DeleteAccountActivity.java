/*
 * Warning screen for deleting the account. The button asks for confirmation in a message dialog,
 * and its listener only shows a warning tip; no request is sent.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;

/**
 * description 注销账号警告页
 */
public final class DeleteAccountActivity extends BaseActivity {
    private TipDialog.Builder mDialog;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_delete_account;
    }

    @Override
    protected void initView(){
        mDialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.btn_enter_delete);
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.btn_enter_delete){
            new MessageDialog.Builder(DeleteAccountActivity.this)
                    .setTitle("警告")
                    .setContent("是否永久注销账号")
                    .setListener(dialog -> mDialog.showWarning("敬请期待")).show();
        }
    }
}
