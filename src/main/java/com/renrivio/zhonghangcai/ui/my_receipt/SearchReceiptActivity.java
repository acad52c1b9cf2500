/*
 * Collects search criteria for the bill list: a company code and an admin code, each picked by
 * spinner position from a fixed list of codes, plus a bill number typed by the user. The spinner
 * listeners keep company_id and admin_id in step with the selections. The search button checks the
 * typed number, then starts ReceiptListActivity with the three values as extras. A separate button
 * opens TipActivity with a flag that names this screen's help.
 */
package com.renrivio.zhonghangcai.ui.my_receipt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.ui.TipActivity;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

public class SearchReceiptActivity extends BaseActivity {

    private EditText edit_receipt_no;
    /**
     * Filled by initData. Spinner positions are used as indexes into this list, so its order must
     * match the spinner entries, and it must be filled before any position is read.
     */
    private List<String> list_company_id;
    private String company_id;
    private String admin_id;
    private TipView tipView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_receipt);
        Spinner spinner_company = findViewById(R.id.spinner_company_id);
        Spinner spinner_admin = findViewById(R.id.spinner_admin_id);
        edit_receipt_no = findViewById(R.id.edit_receipt_no);
        Button btn_search_my_receipt = findViewById(R.id.btn_search_my_receipt);
        ImageButton btn_search_my_receipt_tip = findViewById(R.id.btn_search_my_receipt_tip);
        // Must run before the initial selections are read below, or the lookups would hit a null
        // list.
        initData();
        tipView = new TipView(this);
        btn_search_my_receipt_tip.setOnClickListener(view -> {
            Intent intent = new Intent(SearchReceiptActivity.this, TipActivity.class);
            intent.putExtra("flag","tip_my_receipt");
            startActivity(intent);
        });

        // Seeds both ids from the spinners' current positions, so a search made without touching
        // either spinner still sends values.
        company_id = list_company_id.get(spinner_company.getSelectedItemPosition());
        // The admin spinner's position is looked up in the same code list that the company spinner
        // uses.
        admin_id = list_company_id.get(spinner_admin.getSelectedItemPosition());

        spinner_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to the code at the same index.
                company_id = list_company_id.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_admin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Updates the admin id by the same index lookup into the same list.
                admin_id = list_company_id.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_search_my_receipt.setOnClickListener(view -> {
            // Spaces are removed before counting, so "A 1" passes with two characters while " 7 "
            // fails with one. A null text or fewer than two remaining characters shows a failure
            // tip, and no search starts.
            if(edit_receipt_no.getText()==null ||
                    edit_receipt_no.getText().toString().replaceAll(" ","").length()<2) {
                tipView.showFail("请输入至少两位");
            }else {
                Intent intent = new Intent(SearchReceiptActivity.this, ReceiptListActivity.class);
                intent.putExtra("c_company_id",company_id);
                intent.putExtra("c_admin_id",admin_id);
                // The extra carries the number with all spaces removed, matching the value that
                // was checked.
                intent.putExtra("receipt_no",edit_receipt_no.getText().toString().replaceAll(" ",""));
                startActivity(intent);
            }
        });
    }
    private void initData(){
        list_company_id = new ArrayList<>();
        list_company_id.add("8020100");
        list_company_id.add("8010300");
        list_company_id.add("8020501");
        list_company_id.add("8080100");
        list_company_id.add("8020401");
        list_company_id.add("8020301");
        list_company_id.add("8010400");
        list_company_id.add("8020103");
        list_company_id.add("8020201");
    }

}
