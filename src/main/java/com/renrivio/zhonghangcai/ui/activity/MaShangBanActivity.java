/*
 * Menu screen with six image buttons. They open three list screens (appearance check, quality
 * check and warehouse entry), each in one of two modes chosen by a boolean passed to its start
 * method.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;

public final class MaShangBanActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ma_shang_ban;
    }

    @Override
    protected void initView() {
        // All six buttons are handled by onClick below. An id registered here without a branch
        // there would do nothing when tapped.
        setOnClickListener(
                R.id.ib_consumables_appear_check,
                R.id.ib_quality_check,
                R.id.ib_warehouse_entry,
                R.id.ib_rotables_appear_check,
                R.id.ib_rotables_quality_check,
                R.id.ib_rotables_warehouse_entry
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first three buttons pass false and the three rotables buttons pass true, so each
        // list screen serves both kinds through that single flag.
        if (id == R.id.ib_consumables_appear_check) {
            AppearCheckListActivity.start(this, false);
        } else if (id == R.id.ib_quality_check) {
            QualityCheckListActivity.start(this, false);
        } else if (id == R.id.ib_warehouse_entry) {
            WarehouseEntryListActivity.start(this, false);
        } else if (id == R.id.ib_rotables_appear_check) {
            AppearCheckListActivity.start(this, true);
        } else if (id == R.id.ib_rotables_quality_check) {
            QualityCheckListActivity.start(this, true);
        } else if (id == R.id.ib_rotables_warehouse_entry) {
            WarehouseEntryListActivity.start(this, true);
        }
    }
}
