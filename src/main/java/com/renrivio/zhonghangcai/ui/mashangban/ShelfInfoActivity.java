/*
 * Lists the rows that ScanApi returns for one tag, the tag_id ScanActivity passes when a rack row
 * whose b_zero_flag is not "true" is clicked. getShelfInfo parses each response object into a
 * ScanInfoBean the same way ScanActivity does, filling numbered Str/Val slots by reflection. It
 * then puts the rows in list, list_shown and the adapter. The search watcher rebuilds list_new
 * from list with getNewData and mirrors it into list_shown. A header shows the first row's rack
 * and slot, and clicking any row opens QueryItemDetailActivity with that row's c_uuid.
 */
package com.renrivio.zhonghangcai.ui.mashangban;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.basic.AUSearchInputBox;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.ScanInfoListAdapter;
import com.renrivio.zhonghangcai.net.api.mashangban.ScanApi;
import com.renrivio.zhonghangcai.netbean.ScanInfoBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.ui.QueryItemDetailActivity;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShelfInfoActivity extends BaseActivity {
    private LoadingView loadingView;
    private ListView listView;
    private TextView text_scan_shelf_tip;
    private AUSearchInputBox edit_search;
    /**
     * Read once from the Intent and sent unchanged with the single ScanApi request.
     */
    private String tag_id;
    private ScanInfoListAdapter scanInfoListAdapter;
    /**
     * All parsed rows. The search filter always reads from here. Only getShelfInfo fills it, and
     * onCreate calls that once, so it is not cleared first.
     */
    private final List<ScanInfoBean> list = new ArrayList<>();
    /**
     * Rows that match the current search text, or a copy of list when the box is blank.
     */
    private final List<ScanInfoBean> list_new = new ArrayList<>();
    /**
     * Rows in display order. The click listener looks positions up here, so it must match what the
     * adapter was last given.
     */
    private final List<ScanInfoBean> list_shown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf_info_old);

        listView = findViewById(R.id.list_query_shelf_info);
        loadingView = findViewById(R.id.loadingview_shelf_info);
        edit_search = findViewById(R.id.edit_search_1);
        text_scan_shelf_tip = findViewById(R.id.text_scan_shelf_tip);
        tag_id = getIntent().getStringExtra("tag_id");
        scanInfoListAdapter = new ScanInfoListAdapter();
        listView.setAdapter(scanInfoListAdapter);

        // The request is asynchronous. A search typed before the response arrives filters an empty
        // list and shows no rows.
        getShelfInfo();

        edit_search.getSearchEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only for non-blank text. Blanking the box shows every row again.
                if (edit_search.getSearchEditView().getText() != null && edit_search.getSearchEditView().getText().toString().trim().length() > 0) {
                    // Matching uses the untrimmed text, so surrounding spaces must also appear in
                    // a value.
                    String newText = edit_search.getSearchEditView().getText().toString();

                    try {
                        // The adapter is emptied first, so if reflection throws below, the view
                        // stays empty rather than showing stale rows.
                        scanInfoListAdapter.clearList();
                        scanInfoListAdapter.notifyDataSetChanged();
                        getNewData(newText);
                        // list_shown must follow list_new, or the click listener would open the
                        // wrong row.
                        list_shown.clear();
                        list_shown.addAll(list_new);
                        scanInfoListAdapter.setList(list_new);
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    scanInfoListAdapter.notifyDataSetChanged();
                    listView.setAdapter(scanInfoListAdapter);
                } else {
                    // Blank text restores every row: list_new and list_shown become copies of
                    // list.
                    list_new.clear();
                    list_new.addAll(list);
                    list_shown.clear();
                    list_shown.addAll(list);
                    scanInfoListAdapter.setList(list_new);
                    scanInfoListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getShelfInfo() {
        // Unlike ScanActivity's getScanInfo, this does not clear the lists before the request. Its
        // only caller is onCreate.
        loadingView.showLoading("正在查询");
        EasyHttp.post(this)
                .api(new ScanApi().setTag_id(tag_id))
                .request(new OnHttpListener<JSONObject>() {

                    @Override
                    public void onSucceed(JSONObject result) {
                        // The rows arrive as a JSON string inside msg, so they are parsed a second
                        // time.
                        String msg = result.getString("msg");
                        List<ScanInfoBean> beans = new ArrayList<>();
                        JSONArray jsonArray = JSONArray.parseArray(msg);
                        // One flag per response. The header later reads rack and slot from
                        // beans.get(0), which is the row it selects.
                        boolean firstRow = true;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ScanInfoBean scanInfoBean = new ScanInfoBean();
                            // Serialized and parsed again to get a JSONObject whose keys can be
                            // walked.
                            JSONObject jsonObject = JSONObject.parseObject(jsonArray.get(i).toString());
                            Set<String> keys = jsonObject.keySet();
                            List<String> list_key = new ArrayList<>();
                            Iterator<String> iterator = keys.iterator();
                            String remark = "";
                            String c_type = "";
                            // Shadows the activity field. Each row keeps its own tag_id.
                            String tag_id = "";
                            String c_rack = "";
                            String c_shelf = "";
                            String c_uuid = "";
                            String b_turnover = "";
                            String b_zero_flag = "";
                            // Keys with "名" go to index 1 and keys with "号" go to index 0. Control
                            // fields are pulled out, "备注" is held for last, and the rest are
                            // appended. A "名" key met first goes to index 0, before which a later
                            // "号" key still goes.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (key.contains("名")) {
                                    // Example with keys met in the order x号, y, z名, w号. x号 gives
                                    // [x号]. y is appended: [x号, y]. z名 goes to index min(1,2)=1:
                                    // [x号, z名, y]. w号 goes to 0: [w号, x号, z名, y].
                                    list_key.add(Math.min(1, list_key.size()), key);
                                } else if (key.contains("号")) {
                                    list_key.add(0, key);
                                } else if (key.contains("备注")) {
                                    remark = key;
                                } else if (key.equals("c_type")) {
                                    c_type = jsonObject.getString(key);
                                } else if (key.equals("tag_id")) {
                                    tag_id = jsonObject.getString(key);
                                } else if (key.equals("c_rack")) {
                                    c_rack = jsonObject.getString(key);
                                } else if (key.equals("c_Shelf_Name")) {
                                    c_shelf = jsonObject.getString(key);
                                } else if (key.equals("c_uuid")) {
                                    c_uuid = jsonObject.getString(key);
                                } else if (key.equals("b_turnover")) {
                                    b_turnover = jsonObject.getString(key);
                                } else if (key.equals("b_zero_flag")) {
                                    b_zero_flag = jsonObject.getString(key);
                                } else {
                                    list_key.add(key);
                                }
                            }
                            // The remark key always comes last, even when it stayed empty.
                            list_key.add(remark);
                            // Slot j+1 gets the key as its label and the key's value, each through
                            // a reflective setter. A missing setter for some N is only logged, so
                            // that column is dropped.
                            for (int j = 0; j < list_key.size(); j++) {
                                String val = jsonObject.getString(list_key.get(j));
                                try {
                                    Class<?> clazz = scanInfoBean.getClass();
                                    Method method = clazz.getMethod("setStr" + (j + 1), String.class);
                                    method.invoke(scanInfoBean, list_key.get(j));
                                } catch (IllegalAccessException | InvocationTargetException |
                                         NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Class<?> clazz = scanInfoBean.getClass();
                                    Method method = clazz.getMethod("setVal" + (j + 1), String.class);
                                    method.invoke(scanInfoBean, val);
                                } catch (IllegalAccessException | InvocationTargetException |
                                         NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                            }
                            scanInfoBean.setC_type(c_type);
                            scanInfoBean.setTag_id(tag_id);
                            scanInfoBean.setC_uuid(c_uuid);
                            scanInfoBean.setB_turnover(b_turnover);
                            scanInfoBean.setB_zero_flag(b_zero_flag);
                            // 货架和货位只记在第一条上
                            if (firstRow) {
                                scanInfoBean.setC_rack(c_rack);
                                scanInfoBean.setC_shelf(c_shelf);
                                firstRow = false;
                            }
                            // Sum counts every slot, including the remark. getNewData searches
                            // that many values, taking the count from the first row.
                            scanInfoBean.setSum(list_key.size());
                            beans.add(scanInfoBean);
                        }

                        // An empty array shows the empty-state message, and no click listener or
                        // header text is set.
                        if (beans.size() == 0) {
                            loadingView.showNull("没有查询到结果");
                        } else {
                            list.addAll(beans);
                            list_shown.addAll(beans);
                            loadingView.hide();
                            scanInfoListAdapter.setList(beans);
                            scanInfoListAdapter.notifyDataSetChanged();
                                    // Rack and slot are read from the first row, the one row that
                                    // carries them.
                                    text_scan_shelf_tip.setText("所属货架: " + beans.get(0).getC_rack() + " 货位: " + beans.get(0).getC_shelf());
                                    // There is no c_type check here. Every row opens item detail
                                    // with its own c_uuid.
                                    listView.setOnItemClickListener((parent, view, position, id) -> {
                                        Intent intent = new Intent(ShelfInfoActivity.this, QueryItemDetailActivity.class);
                                        // Indexes list_shown so positions match the filtered rows.
                                        intent.putExtra("c_uuid", list_shown.get(position).getC_uuid());
                                        startActivity(intent);
                                    });
                            }
                        }

                    @Override
                    public void onFail(Exception e) {
                        // The failure message takes the place of the list area, and list stays
                        // empty.
                        loadingView.showFailure(e.getMessage());
                    }
                });
    }

    /**
     * Keeps, in order, the rows of list that have any value containing text. It checks getVal1 up
     * to getValN, where N is the first row's Sum, and stops at the first hit so each row is added
     * at most once. Example: with Sum 2 and values ["S-7", null], text "7" adds the row, while "9"
     * skips it because the null slot is passed over. Reflection exceptions go to the watcher,
     * which catches them.
     */
    private void getNewData(String text) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        list_new.clear();
        for (int i = 0; i < list.size(); i++) {
            ScanInfoBean scanInfoBean = list.get(i);
            for (int j = 0; j < list.get(0).getSum(); j++) {
                Class<?> clazz = scanInfoBean.getClass();
                String val = (String) clazz.getMethod("getVal" + (j + 1)).invoke(scanInfoBean);
                if (val != null && val.contains(text)) {
                    list_new.add(scanInfoBean);
                    break;
                }
            }
        }
    }
}
