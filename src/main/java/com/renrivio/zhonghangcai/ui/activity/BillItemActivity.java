/*
 * Shows three buttons for picking a bill type and opens BillListActivity with a matching type
 * code. BillListActivity uses the code to set its title and sends it to the server as the list
 * filter.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;

/**
 * @Description 单据类型选择界面
 */
public final class BillItemActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_item;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.ib_provier_order,R.id.ib_client_order,R.id.ib_repair_order);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The three buttons map to "PO", "CO" and "RO". An id outside these three does nothing.
        if (id == R.id.ib_provier_order) {
            BillListActivity.start(this, "PO");
        } else if (id == R.id.ib_client_order) {
            BillListActivity.start(this, "CO");
        } else if (id == R.id.ib_repair_order) {
            BillListActivity.start(this, "RO");
        }
    }
}
