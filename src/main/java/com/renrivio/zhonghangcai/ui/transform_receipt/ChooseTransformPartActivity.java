/*
 * Lets the user search parts by part number within one company and outbound warehouse, both taken
 * from the launching Intent, and pick one with a quantity. The search button checks the typed text
 * and calls getTransformPart. Its reply fills list_shown and the adapter and enables row clicks. A
 * click opens showInputDialog, which checks the typed quantity against the part's available stock
 * and returns the part's uuid, number, serial and quantity as an OK result before finishing.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.TransformPartListAdapter;
import com.renrivio.zhonghangcai.net.api.transReceipt.TransPartApi;
import com.renrivio.zhonghangcai.netbean.TransformPartBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

//选择配件
public class ChooseTransformPartActivity extends BaseActivity {

    private EditText edit_search_transform_part;
    private ListView list_choose_transform_part;
    private LoadingView loadingView_choose_transform_part;

    private String warehouse_out_code;//出库仓
    /**
     * Company id from the Intent, sent with warehouse_out_code on every part search.
     */
    private String c_company_id;
    private final List<TransformPartBean> list_shown = new ArrayList<>();//临时列表
    private TransformPartListAdapter transformPartListAdapter;
    private TipView tipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_transform_part);
        Button btn_enter_search_transform_part = findViewById(R.id.btn_enter_search_transform_part);
        edit_search_transform_part = findViewById(R.id.edit_search_transform_part);
        list_choose_transform_part = findViewById(R.id.list_choose_transform_part);
        loadingView_choose_transform_part = findViewById(R.id.loadingView_choose_transform_part);

        // Both extras are read once here; if the caller leaves one out, getStringExtra returns
        // null and the field stays null.
        warehouse_out_code = getIntent().getStringExtra("warehouse_out_code");
        c_company_id = getIntent().getStringExtra("c_company_id");
        tipView = new TipView(this);
        transformPartListAdapter = new TransformPartListAdapter();
        list_choose_transform_part.setAdapter(transformPartListAdapter);

        btn_enter_search_transform_part.setOnClickListener(view -> {
            // Blank or all-space input is ignored without any message.
            if(edit_search_transform_part.getText()==null || edit_search_transform_part.getText().toString().trim().length()<=0){
                return;
            }
            // Spaces don't count toward the three-character minimum, so "a b" counts as 2 and is
            // rejected. The text is still sent below with its spaces.
            if(edit_search_transform_part.getText().toString().replaceAll(" ","").length()<3){
                tipView.showFail("件号应不小于3位");
                return;
            }
            getTransformPart(edit_search_transform_part.getText().toString());
        });

    }

    private void getTransformPart(String part_no){
        // The loading view stays up until the reply hides it or switches it to the empty or
        // failure state.
        loadingView_choose_transform_part.showLoading("正在查询");
        EasyHttp.post(this)
                .api(new TransPartApi().setC_company_id(c_company_id).setC_location(warehouse_out_code).setC_part_no(part_no))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // The reply's msg field holds the parts as a JSON array string, parsed
                        // here into beans.
                        List<TransformPartBean> list_transform_part = JSON.parseArray(result.getString("msg"),TransformPartBean.class);
                        // An empty result only shows the empty view. list_shown and the adapter
                        // keep the previous search's rows.
                        if(list_transform_part==null || list_transform_part.size()==0){
                            loadingView_choose_transform_part.showNull("没有查询到结果");
                        }else{
                            // list_shown mirrors the adapter's rows, so a clicked position indexes
                            // the same part in both.
                            list_shown.clear();
                            list_shown.addAll(list_transform_part);
                            transformPartListAdapter.setList(list_transform_part);
                            loadingView_choose_transform_part.hide();
                            transformPartListAdapter.notifyDataSetChanged();
                            // Rows become clickable only after the first non-empty result. Later
                            // searches set the listener again, which replaces the earlier one.
                            list_choose_transform_part.setOnItemClickListener((adapterView, view, position, id) -> showInputDialog(position));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request shows the exception message and leaves list_shown and
                        // the adapter as they were.
                        loadingView_choose_transform_part.showFailure(e.getMessage());
                    }
                });
    }


    /**
     * Asks for a quantity for the part at index in list_shown. Only a quantity within the available
     * stock returns a result to the caller.
     */
    private void showInputDialog(final int index){
        // 创建一个AlertDialog
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the dialog attaches the view itself.
        View dialogView = inflater.inflate(R.layout.dialog_edittext_input_transform_quantity, null);
        final EditText editText = dialogView.findViewById(R.id.edit_input_transform_part_quantity);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setView(dialogView);
        // AlertDialog buttons dismiss the dialog by default, so after a rejected quantity the user
        // must click the row again.
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            if(editText.getText().toString().replaceAll(" ","").length()==0 || editText.getText()==null){
                tipView.showFail("非法数据");
            }else{
                // index is the clicked row position, which matches list_shown because list_shown
                // mirrors the adapter's rows.
                TransformPartBean transformPartBean = list_shown.get(index);
                //输入的数量大于可用数量
                int can_available = Integer.parseInt(transformPartBean.getM_quantity_available().substring(0,transformPartBean.getM_quantity_available().indexOf(".")));
                // A quantity equal to the stock is accepted: with 12 available, 12 passes and 13
                // shows the shortage tip.
                if(Integer.parseInt(editText.getText().toString())>can_available){
                    tipView.showFail("可用数量不足");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("transform_part_uuid",transformPartBean.getC_uuid());
                    intent.putExtra("transform_part_no",transformPartBean.getC_part_no());
                    intent.putExtra("transform_part_sn",transformPartBean.getC_sn());
                    // The quantity goes back as the typed string, not as the parsed number.
                    intent.putExtra("transform_part_quantity",editText.getText().toString());
                    // The caller reads these four extras from its activity result.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        builder.setNegativeButton("取消", (dialogInterface, i) -> {
        });
        // 显示对话框
        builder.show();
    }
}
