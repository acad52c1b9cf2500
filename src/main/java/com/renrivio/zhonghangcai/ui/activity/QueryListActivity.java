/*
 * Lists parts that match a stock code and a serial number. start passes both as extras, initView
 * reads them, and getDataFromNet posts them to /query/part/list and hands the parsed list to the
 * adapter. An empty result shows the empty state. A non-empty result also prompts a guest to log
 * in. Clicking an item opens QueryItemDetailActivity for internal users, or dials or emails the
 * item's contact for others.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.http.request.PostRequest;
import com.renrivio.zhonghangcai.netbean.PartListBean;
import com.renrivio.zhonghangcai.ui.adapter.QueryListAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.StringUtils;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.List;

public final class QueryListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    public static void start(Context context,String code,String sn){
        Intent intent = new Intent(context, QueryListActivity.class);
        intent.putExtra("code",code);
        intent.putExtra("sn",sn);
        context.startActivity(intent);
    }
    private LoadingView mLoadingView;
    private QueryListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_list;
    }


    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.loadingview);
        RecyclerView recyclerView = findViewById(R.id.rv_query_list);
        String code = getIntent().getStringExtra("code");
        String sn = getIntent().getStringExtra("sn");

        // The loading view shows before the request starts. The callbacks replace it with the
        // list, the empty view or the failure message.
        mLoadingView.showLoading();
        mAdapter = new QueryListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        getDataFromNet(code,sn);
    }

    private void getDataFromNet(String code, String sn) {
        PostRequest request = EasyHttp.post(this)
                .api("/query/part/list")
                .addParams("stock_id",code)
                .addParams("serial_id",sn);
        request.request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String result) {
                List<PartListBean> beans = JsonParseUtil.parsePartListBeanArray(result);
                // An empty list returns early, so the login prompt only appears when there are
                // results.
                if (beans.size()==0){
                    mLoadingView.showNull();
                    return;
                }
                mAdapter.setData(beans);
                mLoadingView.hide();
                String userName = UserManager.getInstance().getName();
                // An empty user name counts as not logged in. The indefinite snackbar stays until
                // its action is tapped, which opens LoginActivity and finishes this screen.
                if (userName.isEmpty()){
                    Snackbar snackbar = Snackbar.make(mLoadingView, "您当前处于未登录状态", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("去登录", v->{
                        startActivity(LoginActivity.class);
                        finish();
                    })
                            .setBackgroundTint(getResources().getColor(R.color.color_main))
                            .setActionTextColor(getResources().getColor(R.color.snow))
                            .setTextColor(getResources().getColor(R.color.white));
                    snackbar.show();
                }
            }

            @Override
            public void onFail(Exception e) {
                mLoadingView.showFailure(e.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        PartListBean item = mAdapter.getItem(position);
        // Only internal users reach the detail screen. An item without a uuid is ignored, because
        // the detail request sends it as c_uuid.
        if (UserManager.getInstance().isInternalUser()){
            if (StringUtils.isEmpty(item.getUuid())){
                return;
            }
            QueryItemDetailActivity.start(this,item.getUuid());
        }else {
            String contact = item.getContact();
            // This literal contact value marks an item with nothing to dial or mail, so the tap
            // does nothing.
            if ("敬请期待".equals(contact)){
                return;
            }
            // A contact without "@" is treated as a phone number. For example, "123" becomes
            // tel:123 and opens the dialer without placing the call. Otherwise the contact becomes
            // the recipient of an email intent whose message/rfc822 type targets mail apps.
            if (!contact.contains("@")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String email[] = {contact};
                intent.putExtra(Intent.EXTRA_EMAIL, email);
                intent.setType("message/rfc822");
                startActivity(intent);
            }
        }
    }
}
