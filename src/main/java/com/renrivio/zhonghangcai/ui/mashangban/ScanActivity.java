/*
 * Shows the rows that ScanApi returns for the tag_id passed in the starting Intent, and lets the
 * user filter and open them. getScanInfo posts the request and turns each JSON object into a
 * ScanInfoBean whose numbered Str/Val slots are filled by reflection. It then stores the rows in
 * list and list_shown. The search box's watcher rebuilds list_new from list through getNewData and
 * copies it into list_shown, which every click listener indexes. The first row's c_type decides
 * what a click does: open item detail, open ShelfInfoActivity, or offer to unbind an empty slot
 * and, on success, run getScanInfo again.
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
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.ScanInfoListAdapter;
import com.renrivio.zhonghangcai.net.api.mashangban.ScanApi;
import com.renrivio.zhonghangcai.net.api.mashangban.UnBindRackApi;
import com.renrivio.zhonghangcai.netbean.ScanInfoBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.ui.QueryItemDetailActivity;
import com.renrivio.zhonghangcai.view.LoadingView;
import com.renrivio.zhonghangcai.view.TipView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * description: 扫描结果列表
 */
public class ScanActivity extends BaseActivity {

    private ListView list_query;
    private ScanInfoListAdapter scanInfoListAdapter;
    private AUSearchInputBox edit_search;
    /**
     * Read once from the Intent. Every getScanInfo call, including the reload after an unbind,
     * queries with this value.
     */
    private String tag_id;
    private TextView text_scan_tip;
    private LoadingView loadingView;
    /**
     * Every row from the last successful query. The search filter always reads from this list,
     * never from the filtered ones.
     */
    private final List<ScanInfoBean> list = new ArrayList<>();
    /**
     * Rows that match the current search text. getNewData rebuilds it, or it is refilled from list
     * when the box is blank.
     */
    private final List<ScanInfoBean> list_new = new ArrayList<>();
    private TipView tipView;
    /**
     * Rows in the order the list view shows them. Click positions are looked up here, so it has to
     * stay in step with what the adapter was given.
     */
    private final List<ScanInfoBean> list_shown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        list_query = findViewById(R.id.list_query);
        text_scan_tip = findViewById(R.id.text_scan_tip);
        edit_search = findViewById(R.id.edit_search);
        loadingView = findViewById(R.id.loadingview_scan_info);
        // getStringExtra gives null when the extra is absent. The value is passed to ScanApi
        // unchanged.
        tag_id = getIntent().getStringExtra("tag_id");


        scanInfoListAdapter = new ScanInfoListAdapter();
        tipView = new TipView(this);

        list_query.setAdapter(scanInfoListAdapter);


        // The request is asynchronous. Until onSucceed fills list, a search filters an empty list
        // and shows no rows.
        getScanInfo();

        edit_search.getSearchEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only for non-blank text. When the box becomes blank, every row
                // is shown again.
                if (edit_search.getSearchEditView().getText() != null && edit_search.getSearchEditView().getText().toString().trim().length() > 0) {
                    // Matching uses the untrimmed text, so leading or trailing spaces must also
                    // appear in a value for it to match.
                    String newText = edit_search.getSearchEditView().getText().toString();

                    try {
                        // The adapter is emptied and redrawn before filtering. If reflection
                        // throws below, setList is skipped and the view stays empty rather than
                        // showing stale rows.
                        scanInfoListAdapter.clearList();
                        scanInfoListAdapter.notifyDataSetChanged();
                        getNewData(newText);
                        // list_shown must follow list_new before the next click. Otherwise the
                        // click listeners would index the unfiltered rows.
                        list_shown.clear();
                        list_shown.addAll(list_new);
                        scanInfoListAdapter.setList(list_new);
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    scanInfoListAdapter.notifyDataSetChanged();
                    list_query.setAdapter(scanInfoListAdapter);
                } else {
                    // Blank text restores the full result: list_new and list_shown both become
                    // copies of list.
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

    private void getScanInfo() {
        // Clearing both lists before the request means a reload after unbinding replaces the rows
        // instead of appending to them.
        list.clear();
        list_shown.clear();
        loadingView.showLoading("正在查询");
        EasyHttp.post(this)
                .api(new ScanApi().setTag_id(tag_id))
                .request(new OnHttpListener<JSONObject>() {

                    @Override
                    public void onSucceed(JSONObject result) {
                        // The row array arrives as a JSON string inside the msg field, so it has
                        // to be parsed a second time here.
                        String msg = result.getString("msg");
                        List<ScanInfoBean> beans = new ArrayList<>();
                        JSONArray jsonArray = JSONArray.parseArray(msg);
                        // One flag for the whole response. The header text later reads rack and
                        // slot from beans.get(0), which is the row this flag selects.
                        boolean firstRow = true;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ScanInfoBean scanInfoBean = new ScanInfoBean();
                            // Each element is serialized and parsed again to get a JSONObject
                            // whose keys can be walked.
                            JSONObject jsonObject = JSONObject.parseObject(jsonArray.get(i).toString());
                            Set<String> keys = jsonObject.keySet();
                            List<String> list_key = new ArrayList<>();
                            Iterator<String> iterator = keys.iterator();
                            // Stays empty when no key contains "备注". It is still appended as the
                            // final slot.
                            String remark = "";
                            String c_type = "";
                            // Shadows the activity field. This is the row's own tag_id, later used
                            // for unbinding or for opening ShelfInfoActivity.
                            String tag_id = "";
                            String c_rack = "";
                            String c_shelf = "";
                            String c_uuid = "";
                            String b_turnover = "";
                            String b_zero_flag = "";
                            // Keys containing "名" go to index 1 and keys containing "号" go to
                            // index 0. Known control fields are pulled out, the "备注" key is held
                            // back, and everything else is appended. A "名" key met first goes to
                            // index 0, and a later "号" key still goes before it. The final order
                            // also depends on the key iteration order of the parsed object.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (key.contains("名")) {
                                    // Example with keys met in the order a名, b号, c, d名. a名 goes to
                                    // index min(1,0)=0, giving [a名]. b号 goes to 0, giving [b号,
                                    // a名]. c is appended, giving [b号, a名, c]. d名 goes to index 1,
                                    // giving [b号, d名, a名, c].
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
                            // The remark key always comes last, so its slot number equals
                            // list_key.size() after this add.
                            list_key.add(remark);
                            // Slot j+1 gets the key as its label through setStrN and the key's
                            // value through setValN. If the bean has no setter for some N,
                            // NoSuchMethodException is only logged, so that column is dropped and
                            // the loop carries on.
                            for (int j = 0; j < list_key.size(); j++) {
                                // fastjson returns null for a key that is absent or holds JSON
                                // null, so a slot value can be null.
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
                            // Sum counts every slot, including the remark. getNewData uses the
                            // first row's Sum as the number of values to search in every row.
                            scanInfoBean.setSum(list_key.size());
                            beans.add(scanInfoBean);
                        }
                        // An empty array shows the empty-state message. list stays empty and no
                        // click listener is set by this call.
                        if (beans.size() == 0) {
                            loadingView.showNull("没有查询到结果");
                        } else {
                            list.addAll(beans);
                            list_shown.addAll(beans);
                            loadingView.hide();
                            // The adapter is given beans itself. list and list_shown hold the same
                            // row objects, but in separate lists.
                            scanInfoListAdapter.setList(beans);
                            scanInfoListAdapter.notifyDataSetChanged();
                            // Only the first row's c_type sets the header text and the click
                            // behaviour for the whole list. A type other than these three sets
                            // neither. Calling setOnItemClickListener again on a reload replaces
                            // the earlier listener.
                            switch (beans.get(0).getC_type()) {
                                case "PART": // 如果是器材列表
                                    list_query.setOnItemClickListener((parent, view, position, id) -> {
                                        Intent intent = new Intent(ScanActivity.this, QueryItemDetailActivity.class);
                                        // Indexes list_shown, not beans, so positions stay correct
                                        // after a search replaces the shown rows.
                                        intent.putExtra("c_uuid", list_shown.get(position).getC_uuid());
                                        startActivity(intent);
                                    });
                                    break;
                                case "S":  // 货位下的
                                    text_scan_tip.setText("所属货架: " + beans.get(0).getC_rack() + " 货位: " + beans.get(0).getC_shelf());
                                    list_query.setOnItemClickListener((parent, view, position, id) -> {
                                        Intent intent = new Intent(ScanActivity.this, QueryItemDetailActivity.class);
                                        intent.putExtra("c_uuid", list_shown.get(position).getC_uuid());
                                        startActivity(intent);
                                    });
                                    break;
                                case "R": // 货架下的
                                    text_scan_tip.setText("货架: " + beans.get(0).getC_rack());
                                    list_query.setOnItemClickListener((parent, view, position, id) -> {
                                        ScanInfoBean item = list_shown.get(position);
                                        // b_zero_flag is compared as the text "true". Such a slot
                                        // is offered for unbinding instead of being opened.
                                        if (item.getB_zero_flag().equals("true")) {
                                            showUnBindDialog(item.getTag_id());
                                        } else {
                                            // The row's own tag_id, not the activity's, is handed
                                            // to ShelfInfoActivity, which queries ScanApi with it.
                                            String tag_id = item.getTag_id();
                                            Intent intent = new Intent(ScanActivity.this, ShelfInfoActivity.class);
                                            intent.putExtra("tag_id", tag_id);
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The failure message takes the place of the list area. list and
                        // list_shown stay as they were cleared at the start of getScanInfo.
                        loadingView.showFailure(e.getMessage());
                    }
                });
    }

    /**
     * Keeps, in their original order, the rows of list that have at least one value containing
     * text. Values are read by reflection through getVal1, getVal2 and so on, up to the first
     * row's Sum. The first hit adds the row once and stops checking it. Example: with Sum 3 and
     * values ["A12", "bolt", null], text "12" matches slot 1 and the row is added, while "nut"
     * checks all three slots and skips it. Reflection exceptions propagate to the watcher, which
     * catches them.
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

    /**
     * Asks before unbinding the slot with tagId. Confirming calls unBindRack, and cancelling runs
     * an empty listener.
     */
    private void showUnBindDialog(String tagId) {
        AUNoticeDialog noticeDialog = new AUNoticeDialog(this, "提示",
                "该货位器材数量为0，是否解绑", "确认", "取消", true);
        noticeDialog.setPositiveListener(() -> unBindRack(tagId));
        noticeDialog.setNegativeListener(() -> {
        });
        noticeDialog.show();
    }

    //解绑货架
    private void unBindRack(String tag_id) {
        tipView.showProcess("正在解绑");
        // Posts the unbind request for the clicked row's tag. The progress tip is dismissed on
        // each of the three outcomes.
        EasyHttp.post(this)
                .api(new UnBindRackApi().setTag_id(tag_id))
                .request(new OnHttpListener<JSONObject>() {

                    @Override
                    public void onSucceed(JSONObject result) {
                        String flag = result.getString("flag");
                        // Success means only a flag field equal to the text "true". Any other
                        // value, including a missing flag, shows the failure tip.
                        if ("true".equals(flag)) {
                            tipView.dismissProcess();
                            tipView.showSucc("解绑成功");
                            // Reloads with the activity's own tag_id, not the unbound row's, so
                            // the rows for the scanned rack are fetched again.
                            getScanInfo();
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("解绑失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

}
