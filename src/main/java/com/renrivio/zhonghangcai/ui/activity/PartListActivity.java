/*
 * Looks up the parts that match a part number and a serial number taken from the launching intent,
 * and lists them. The query runs once from initView, and its response drives the status layout.
 * What a tapped row does depends on the user type. Internal users open the part's detail page by
 * uuid. Other users are sent to the row's contact, by email when it contains an @ and by the phone
 * dialer otherwise.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.PartListApi;
import com.renrivio.zhonghangcai.netbean.PartListBean;
import com.renrivio.zhonghangcai.ui.adapter.PartListAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.StringUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

/**
 * 器材列表
 */
public final class PartListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    /**
     * Stores the number under "code" and the serial under "sn", the keys initView reads back.
     */
    public static void start(Context context, String partNo, String partSn) {
        Intent intent = new Intent(context, PartListActivity.class);
        intent.putExtra("code", partNo);
        intent.putExtra("sn", partSn);
        context.startActivity(intent);
    }

    private StatusLayout statusLayout;
    private PartListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_part_list;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_part_list);
        RecyclerView recyclerView = findViewById(R.id.rv_part_list);

        String partNo = getIntent().getStringExtra("code");
        String partSn = getIntent().getStringExtra("sn");

        statusLayout.showLoading();
        adapter = new PartListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        getPartList(partNo, partSn);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        PartListBean partListBean = adapter.getItem(position);
        // For internal users, rows without a uuid are ignored, so a tap on them does nothing.
        if (UserManager.getInstance().isInternalUser()) {
            String uuid = partListBean.getUuid();
            if (!StringUtil.isEmpty(uuid)) {
                PartDetailActivity.start(this, uuid);
            }
        } else {
            String contact = partListBean.getContact();
            // This placeholder contact text means no contact is available yet, so the tap is
            // ignored.
            if ("敬请期待".equals(contact)) {
                return;
            }
            // Any @ makes the contact an email address; ACTION_SEND with the message/rfc822 type
            // asks for an email app with the address filled in.
            if (contact.contains("@")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact});
                intent.setType("message/rfc822");
                startActivity(intent);
            } else {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact));
                startActivity(intent);
            }
        }
    }

    private void getPartList(String partNo, String partSn) {
        EasyHttp.get(this)
                .api(new PartListApi()
                        .setNo(partNo)
                        .setSn(partSn)
                )
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // No match shows the empty state; otherwise the rows are shown and the
                        // overlay is hidden.
                        List<PartListBean> partList = JsonParseUtil.parsePartListBeanArray(result);
                        if (partList.isEmpty()) {
                            statusLayout.showEmpty();
                        } else {
                            adapter.setData(partList);
                            statusLayout.hide();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        statusLayout.showError(throwable.getMessage());
                    }
                });
    }
}
