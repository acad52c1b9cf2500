/*
 * Renders scan results, where each result is a map of strings, as five fixed label/value rows from
 * item_scan_result. The "c_type" value, and for "S" also whether "b_turnover" is present, chooses
 * which labels to write and which map keys fill the value views. Each key read matches the label
 * shown beside it.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;

import java.util.Map;

/**
 * 扫描结果适配器
 */

public final class ScanResultAdapter extends AppAdapter<Map<String, String>> {

    public ScanResultAdapter(Context context) {
        super(context); // 调用父类构造函数初始化 adapter
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(); // 创建并返回 ViewHolder
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView mName1, mName2, mName3, mName4, mName5; // 声明 TextView 对象，用于显示名称
        private final TextView mContent1, mContent2, mContent3, mContent4, mContent5; // 声明 TextView 对象，用于显示内容

        /**
         * Looks up the five label views and the five value views by id, so every branch can set
         * all ten.
         */
        public ViewHolder() {
            super(R.layout.item_scan_result);
            mName1 = findViewById(R.id.tv_name_1);
            mContent1 = findViewById(R.id.tv_content_1);
            mName2 = findViewById(R.id.tv_name_2);
            mContent2 = findViewById(R.id.tv_content_2);
            mName3 = findViewById(R.id.tv_name_3);
            mContent3 = findViewById(R.id.tv_content_3);
            mName4 = findViewById(R.id.tv_name_4);
            mContent4 = findViewById(R.id.tv_content_4);
            mName5 = findViewById(R.id.tv_name_5);
            mContent5 = findViewById(R.id.tv_content_5);
        }

        @Override
        public void onBindView(int position) {
            Map<String, String> item = getItem(position); // 获取指定位置的数据项
            // Only "R" and "S" are handled. For any other type, or a missing one, no branch runs,
            // and a reused row keeps the texts it had before.
            String type = item.get("c_type"); // 获取数据项的类型
            if ("R".equals(type)) { // 如果数据项类型为 R
                // 设置显示内容
                mName1.setText("货位号");
                mContent1.setText(item.get("货位号"));
                mName2.setText("器材数量");
                // String.valueOf turns a missing map value into the text "null" instead of leaving
                // the view empty.
                mContent2.setText(String.valueOf(item.get("器材数量")));
                mName3.setText("所在区域");
                mContent3.setText(item.get("所在区域"));
                mName4.setText("存放要求");
                mContent4.setText(item.get("存放要求"));
                mName5.setText("备注");
                mContent5.setText(item.get("备注"));
            }
            else if ("S".equals(type) && item.get("b_turnover") != null) { // 如果数据项类型为 S 且 b_turnover 不为空
                // 设置显示内容
                mName1.setText("件号");
                // For example, 件号 "A1" and b_turnover "T2" give "A1 T2".
                String content =  item.get("件号") + " " + item.get("b_turnover");
                mContent1.setText(content);
                mName2.setText("仓库名");
                mContent2.setText(item.get("仓库名"));
                mName3.setText("入库日期");
                mContent3.setText(item.get("入库日期"));
                mName4.setText("存放要求");
                mContent4.setText(item.get("存放要求"));
                mName5.setText("备注");
                mContent5.setText(item.get("备注"));
            }
            else if ("S".equals(type) && item.get("b_turnover") == null) { // 如果数据项类型为 S 且 b_turnover 为空
                // 设置显示内容
                mName1.setText("件号");
                mContent1.setText(item.get("件号"));
                mName2.setText("件名");
                mContent2.setText(item.get("件名"));
                mName3.setText("仓库名");
                mContent3.setText(item.get("仓库名"));
                mName4.setText("入库日期");
                mContent4.setText(item.get("入库日期"));
                mName5.setText("备注");
                // The last row is the remark in all three branches.
                mContent5.setText(item.get("备注"));
            }
        }
    }
}
