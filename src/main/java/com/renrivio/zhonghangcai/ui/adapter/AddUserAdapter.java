/*
 * Binds each AppUserBean to a row of add_user_item, showing the user's name on a CheckBoxItemBar
 * and turning isChecked into the bar's icon state. Each row's appearance comes from that one bean.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.AppUserBean;
import com.renrivio.zhonghangcai.view.CheckBoxItemBar;

/**
 * 添加用户适配器
 */
public final class AddUserAdapter extends AppAdapter<AppUserBean> {

    public AddUserAdapter(Context context) {
        super(context); // 调用父类构造函数初始化 adapter
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so the parent and view type are not consulted.
        return new ViewHolder(); // 创建并返回 ViewHolder
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final CheckBoxItemBar mCheckBoxItem; // 声明 CheckBoxItemBar 对象，用于显示复选框项

        private ViewHolder() {
            super(R.layout.add_user_item);
            // The base constructor sets up the row layout first, so the lookup can find the
            // CheckBoxItemBar.
            mCheckBoxItem = findViewById(R.id.cb_item_add_user); // 根据 R.id.cb_item_add_user 查找 CheckBoxItemBar 视图

        }

        @Override
        public void onBindView(int position) {

            // The item comes from the adapter's data list at this position.
            AppUserBean item = getItem(position); // 获取指定位置的数据项

            mCheckBoxItem.setText(item.getName()); // 设置 CheckBoxItemBar 的文本
            // The icon is set on both branches, so a reused row never keeps the state of the user
            // it showed before.
            if (item.isChecked()) {
                mCheckBoxItem.setIconState(1); // 设置 CheckBoxItemBar 的选中状态
            } else {
                mCheckBoxItem.setIconState(2); // 设置 CheckBoxItemBar 的未选中状态
            }
        }
    }
}
