/*
 * Shows a paged list of workflow items, filtered by a state picked from a menu and by a search
 * keyword, and opens a tapped item in a browser page. getFlowList loads page 1 and replaces the
 * adapter's rows, while loadMore appends the next page. Both read flowState and keyword and share
 * the loading flag, so only one list request runs at a time and the state menu stays closed while
 * one does. onItemClick sets shouldRefresh, so the next onFragmentResume reloads the first page
 * when the user comes back.
 */
package com.renrivio.zhonghangcai.ui.fragment;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.BaseFragment;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.FlowListApi;
import com.renrivio.zhonghangcai.netbean.FlowListBean;
import com.renrivio.zhonghangcai.ui.activity.BrowserActivity;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.adapter.FlowListAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.util.EncodingUtil;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.SecurityUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

public final class ApproveFragment extends BaseFragment<HomeActivity> implements BaseAdapter.OnItemClickListener {

    private StatusLayout statusLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView flowStateView;
    private FlowListAdapter adapter;
    private MenuDialog.Builder menuDialog;
    /**
     * Holds 1, 2 or 3, one more than the chosen menu position, and is sent as the request's state.
     */
    private int flowState = 1;
    /**
     * Number of the last requested page: getFlowList resets it to 1 and loadMore raises it.
     */
    private int currPageNo = 1;
    /**
     * True from the start of a list request until its success or failure callback; it guards
     * getFlowList, loadMore and the state menu.
     */
    private boolean loading;
    private boolean shouldRefresh;
    /**
     * Stays null until the first search action, then is kept for every later request, including
     * pulls and page loads.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approve;
    }

    @Override
    protected void initView() {
        flowStateView = findViewById(R.id.tv_flow_state);
        statusLayout = findViewById(R.id.sl_approve);
        swipeRefreshLayout = findViewById(R.id.srl_approve);
        EditText searchView = findViewById(R.id.et_search);
        RecyclerView recyclerView = findViewById(R.id.rv_flow_list);

        adapter = new FlowListAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setupLoadMore(recyclerView);
        adapter.setLoadMoreListener(this::loadMore);

        swipeRefreshLayout.setColorSchemeColors(0xFF0168B7);
        // A pull passes true, so only the swipe spinner shows and not the status layout's loading
        // view.
        swipeRefreshLayout.setOnRefreshListener(() -> getFlowList(true));

        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is stored before the request so that later pulls and page loads keep
                // the same filter; an empty box sends an empty keyword.
                keyword = searchView.getText().toString();
                getFlowList(false);
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                // Returning true consumes the search action, and other editor actions fall through
                // to default handling.
                return true;
            }
            return false;
        });

        menuDialog = new MenuDialog.Builder(getContext())
                .setTitle("请选择筛选条件")
                .setList("待审批", "审批中", "已审批")
                .setListener((dialog, position, string) -> {
                    // Picking the state already shown makes no request; for example, the list
                    // starts at state 1, so tapping the first entry (position 0) returns at once.
                    if (position + 1 == flowState) return;
                    flowStateView.setText(string);
                    flowState = position + 1;
                    getFlowList(false);
                });

        setOnClickListener(R.id.tv_flow_state);
    }

    @Override
    public void onClick(@NonNull View view) {
        // The menu does not open while a request runs, so the state cannot change under a load in
        // flight.
        if (view.getId() == R.id.tv_flow_state && !loading) {
            menuDialog.show();
        }
    }

    @Override
    protected void onFragmentResume(boolean first) {
        // The first resume always loads, and later resumes load only after an item was opened.
        if (!first && !shouldRefresh) return;
        getFlowList(false);
        shouldRefresh = false;
    }

    @Override
    public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
        // Marks the list stale so that returning from the browser reloads it.
        shouldRefresh = true;
        FlowListBean item = adapter.getItem(position);
        String bsId = UserManager.getInstance().getBsId();
        // The key is derived from the stored bsId and goes into the login URL as the user
        // parameter.
        String key = SecurityUtil.generateLiveBosKey(bsId);
        String url = "https://livebos.company.example:81/livecloud/project/mobileapp/login.action?_USER_ID_=" + key + "&loginMode=MobileAppSinglePointLogin&redirect=";
        String param = "/ShowWorkflow?wfid=" + item.getId();
        if (flowState != 3) //已审批无需stepId
            param += "&stepId=" + item.getStepId();
        // The redirect path is Base64 encoded without line breaks and then URI-encoded, because
        // Base64 output can contain '+', '/' and '=', which would otherwise alter the query
        // string.
        String redirect = EncodingUtil.encodeURIComponent(Base64.encodeToString(param.getBytes(), Base64.NO_WRAP));
        String finalUrl = url + redirect + "&userId=";
        // The item's msg text is passed along with the built URL.
        BrowserActivity.start(getContext(), finalUrl, item.getMsg());
    }

    private void getFlowList(boolean refresh) {
        if (loading) {
            // A pull during another list request is dropped, so its spinner stops here.
            if (refresh) swipeRefreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        // A fresh load always restarts at page 1, so the next loadMore asks for page 2.
        currPageNo = 1;
        if (!refresh) {
            // Only loads that are not pulls cover the list with the loading view.
            statusLayout.showLoading();
        }
        EasyHttp.get(this)
                .api(new FlowListApi().setState(flowState).setPage(currPageNo).setKeyword(keyword))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String result) {
                        List<FlowListBean> list = JsonParseUtil.parseFlowListBeanArray(result);
                        int size = list.size();
                        adapter.setData(list);
                        // Only a page of exactly 20 rows keeps load-more on; for example, 20 rows
                        // allows another page, while 13 rows ends paging.
                        adapter.setHasMoreData(size == 20);
                        if (size == 0) {
                            statusLayout.showEmpty();
                        } else {
                            // Rows hide the status view, also an empty or error view left from
                            // before a pull.
                            statusLayout.hide();
                        }
                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loading = false;
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        // On failure the old rows stay in the adapter, but the error view covers
                        // them.
                        statusLayout.showError(throwable.getMessage());
                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loading = false;
                    }
                });
    }

    private void loadMore() {
        if (loading) return;
        loading = true;
        // The page number rises before the request is sent; after a first load at page 1, this
        // call requests page 2.
        currPageNo++;
        EasyHttp.get(this)
                .api(new FlowListApi().setState(flowState).setPage(currPageNo).setKeyword(keyword))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String result) {
                        List<FlowListBean> list = JsonParseUtil.parseFlowListBeanArray(result);
                        // New rows are appended to those already shown; an empty page adds nothing
                        // and turns off further loads.
                        adapter.addData(list);
                        adapter.setHasMoreData(list.size() == 20);
                        loading = false;
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        // A failed page load shows the error view over the whole list.
                        statusLayout.showError(throwable.getMessage());
                        loading = false;
                    }
                });
    }
}
