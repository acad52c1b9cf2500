/*
 * Builds up to three groups of function shortcuts from the current user's data and opens the
 * screen or web page behind a tapped shortcut. setDataSource fills the three master lists.
 * refreshFunctionList pushes those lists, or filtered copies of them, into the adapters and hides
 * any group that is empty. The search box filters all three groups on every keystroke. The lists
 * are rebuilt on the first resume and whenever UserManager reports a status change, after which
 * the flag is cleared.
 */
package com.renrivio.zhonghangcai.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseFragment;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.BrowserActivity;
import com.renrivio.zhonghangcai.ui.activity.BrowserWithLoginActivity;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.activity.MaShangBanActivity;
import com.renrivio.zhonghangcai.ui.activity.MeetingRoomActivity;
import com.renrivio.zhonghangcai.ui.activity.PartQueryActivity;
import com.renrivio.zhonghangcai.ui.adapter.FunctionAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.model.FunctionItem;
import com.renrivio.zhonghangcai.util.SecurityUtil;
import com.renrivio.zhonghangcai.view.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class FunctionFragment extends BaseFragment<HomeActivity> {

    private final UserManager userManager = UserManager.getInstance();
    /**
     * Master lists filled by setDataSource; search filtering only reads them, so clearing the
     * search box brings every item back.
     */
    private final List<FunctionItem> functionList1 = new ArrayList<>(6);
    private final List<FunctionItem> functionList2 = new ArrayList<>(4);
    private final List<FunctionItem> functionList3 = new ArrayList<>(5);
    private FunctionAdapter adapter1;
    private FunctionAdapter adapter2;
    private FunctionAdapter adapter3;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function;
    }

    @Override
    protected void initView() {
        linearLayout1 = findViewById(R.id.ll_function_1);
        linearLayout2 = findViewById(R.id.ll_function_2);
        linearLayout3 = findViewById(R.id.ll_function_3);

        GridItemDecoration decoration = new GridItemDecoration();

        RecyclerView recyclerView1 = findViewById(R.id.rv_function_1);
        RecyclerView recyclerView2 = findViewById(R.id.rv_function_2);
        RecyclerView recyclerView3 = findViewById(R.id.rv_function_3);

        recyclerView1.addItemDecoration(decoration);
        recyclerView2.addItemDecoration(decoration);
        recyclerView3.addItemDecoration(decoration);

        EditText searchView = findViewById(R.id.et_search);

        adapter1 = new FunctionAdapter(getContext());
        // Each adapter dispatches on the item's index field rather than its row position, so
        // filtered-out items do not shift which screen opens.
        adapter1.setOnItemClickListener((recyclerView, itemView, position) -> {
            int index = adapter1.getItem(position).getIndex();
            if (index == 1) {
                HomeActivity.start(getActivity(), 1);
            } else if (index == 2) {
                startActivity(new Intent(getContext(), MeetingRoomActivity.class));
            } else if (index == 3) {
                startActivity(new Intent(getContext(), MaShangBanActivity.class));
            }
        });

        adapter2 = new FunctionAdapter(getContext());
        adapter2.setOnItemClickListener((recyclerView, itemView, position) -> {
            int index = adapter2.getItem(position).getIndex();
            if (index == 1) {
                startActivity(new Intent(getContext(), PartQueryActivity.class));
            } else if (index == 2) {
                // Uses the same key scheme as the approval list: a key derived from the stored
                // bsId goes into the login URL, and the redirect value here is fixed instead of
                // built per item.
                String key = SecurityUtil.generateLiveBosKey(userManager.getBsId());
                String url = "https://livebos.company.example:81/livecloud/project/mobileapp/login.action?_USER_ID_=" + key + "&loginMode=MobileAppSinglePointLogin&redirect=L3dlbGNvbWUuZG8%3D&userId=";
                BrowserActivity.start(getContext(), url, "数字中台");
            }
        });

        adapter3 = new FunctionAdapter(getContext());
        adapter3.setOnItemClickListener((recyclerView, itemView, position) -> {
            int index = adapter3.getItem(position).getIndex();
            if (index == 1) {
                // Internal users choose between the internal and the external report, while other
                // users go straight to the external one.
                if (userManager.isInternalUser()) {
                    new MenuDialog.Builder(getContext())
                            .setTitle("请选择")
                            .setList("内部报表", "外部报表")
                            .setListener((dialog, position1, string) -> {
                                // Position 0 is the first menu entry and opens the internal
                                // report; any other position opens the external report.
                                if (position1 == 0) {
                                    String url1 = "https://report.company.example:81/webroot/decision/view/report?viewlet=cockpit/mobile_internal.frm&op=h5";
                                    BrowserWithLoginActivity.start(getContext(), url1, "PBH可视化-内部");
                                } else {
                                    String url2 = "https://report.company.example:81/webroot/decision/view/report?viewlet=cockpit/mobile_external.frm&op=h5";
                                    BrowserWithLoginActivity.start(getContext(), url2, "PBH可视化-外部");
                                }
                            })
                            .show();
                } else {
                    String url1 = "https://report.company.example:81/webroot/decision/view/report?viewlet=cockpit/mobile_external.frm&op=h5";
                    BrowserWithLoginActivity.start(getContext(), url1, "PBH可视化-外部");
                }
            }
        });

        recyclerView1.setAdapter(adapter1);
        recyclerView2.setAdapter(adapter2);
        recyclerView3.setAdapter(adapter3);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Stream and Collectors need API level 24, which the annotation declares. Matching is
            // a case-sensitive substring test on either the text or the pinyin string; for
            // example, typing "shen" matches "shenpi", and empty text matches every item, which
            // restores the full groups.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //模糊搜索
                List<FunctionItem> filter1 = functionList1.stream()
                        .filter(item -> item.getText().contains(s) || item.getPingyinText().contains(s))
                        .collect(Collectors.toList());
                List<FunctionItem> filter2 = functionList2.stream()
                        .filter(item -> item.getText().contains(s) || item.getPingyinText().contains(s))
                        .collect(Collectors.toList());
                List<FunctionItem> filter3 = functionList3.stream()
                        .filter(item -> item.getText().contains(s) || item.getPingyinText().contains(s))
                        .collect(Collectors.toList());
                // The filtered copies go to the adapters and the master lists stay whole, so a
                // group with no match is hidden until the text changes.
                refreshFunctionList(filter1, filter2, filter3);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onFragmentResume(boolean first) {
        if (first || userManager.isStatusChange()) { //用户信息发生改变，刷新功能数据
            setDataSource();
            refreshFunctionList(functionList1, functionList2, functionList3);
            // With the flag cleared, later resumes rebuild nothing until UserManager reports
            // another change.
            userManager.setStatusChange(false);
        }
    }

    private void setDataSource() {
        if (!functionList1.isEmpty()) { //清空列表
            functionList1.clear();
        }
        if (!functionList2.isEmpty()) {
            functionList2.clear();
        }
        if (!functionList3.isEmpty()) {
            functionList3.clear();
        }
        if (UserManager.getInstance().getId() == 0) return; //用户未登录

        // These two items are added for every logged-in user, so groups 2 and 3 always show after
        // login; with id 0 all three lists stay empty and every group is hidden.
        functionList2.add(new FunctionItem(1, "器材查询", "qicaichaxun", R.drawable.ic_query));
        functionList3.add(new FunctionItem(1, "PBH可视化", "pbhkeshihua", R.drawable.ic_report_pbh));

        // Internal users also get the whole first group and a second item in group 2; an external
        // user sees one item in group 2, an internal user sees two.
        if (userManager.isInternalUser()) {
            functionList1.add(new FunctionItem(1, "审批", "shenpi", R.drawable.ic_approve));
            functionList1.add(new FunctionItem(2, "会议室", "huiyishi", R.drawable.ic_meeting));
            functionList1.add(new FunctionItem(3, "码上办", "mashangban", R.drawable.ic_qrcode));
            functionList2.add(new FunctionItem(2, "数字中台", "shuzizhongtai", R.drawable.ic_office));
        }
    }

    /**
     * An empty list hides its group's container and skips setData, so that adapter keeps its
     * earlier rows behind the hidden container.
     */
    private void refreshFunctionList(List<FunctionItem> list1, List<FunctionItem> list2, List<FunctionItem> list3) {
        if (list1.isEmpty()) {
            linearLayout1.setVisibility(View.GONE);
        } else {
            linearLayout1.setVisibility(View.VISIBLE);
            adapter1.setData(list1);
        }
        if (list2.isEmpty()) {
            linearLayout2.setVisibility(View.GONE);
        } else {
            linearLayout2.setVisibility(View.VISIBLE);
            adapter2.setData(list2);
        }
        if (list3.isEmpty()) {
            linearLayout3.setVisibility(View.GONE);
        } else {
            linearLayout3.setVisibility(View.VISIBLE);
            adapter3.setData(list3);
        }
    }
}
