/*
 * Shows the notification list in a ListView, loaded with one POST request when the screen opens.
 * The StatusLayout shows loading first, then empty, error or hidden depending on the response.
 * Item taps are wired only after a non-empty list arrives. A tap opens a browser page for messages
 * that carry an external source.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.widget.ListView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.netbean.MessageBean;
import com.renrivio.zhonghangcai.ui.adapter.MessageAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.StringUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

/**
 * @Description 通知中心界面
 */
public final class MessageActivity extends BaseActivity {
    private StatusLayout statusLayout;

    private ListView listView;

    private MessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.sl_message);
        listView = (ListView) findViewById(R.id.lv_message);
        // Loading stays visible until a response callback replaces it.
        statusLayout.showLoading();

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        getMessage();
    }

    private void getMessage() {
        EasyHttp.post(this)
               .api("/system/getMessage")
               .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String data) {
                        List<MessageBean> list = JsonParseUtil.parseMessageBeanArray(data);
                        // Returns before the adapter or click listener is set, so an empty result
                        // leaves the list without data and without tap handling.
                        if(list.size()==0) {
                            statusLayout.showEmpty();
                            return;
                        }
                        adapter.setList(list);
                        // The adapter gets the new list through setList, and this call is what
                        // makes the ListView redraw with it.
                        adapter.notifyDataSetChanged();
                        // The listener captures this response's list, so positions are read from
                        // the same list the adapter was given.
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            String externalSource = list.get(position).getExternalSource();
                            // Messages with an empty external source ignore taps.
                            if(!StringUtil.isEmpty(externalSource)) {
                                // The external source is appended right after the device id with
                                // no separator added, so any query separator has to come from the
                                // value itself.
                                String url = "https://api.example:81/flowsDetail.html?uid=" + SystemUtil.getDeviceId(MessageActivity.this) + externalSource;
                                BrowserActivity.start(MessageActivity.this, url);
                            }
                        });
                        statusLayout.hide();
                    }

                    @Override
                    public void onFail(Exception e) {
                        statusLayout.showError(e.getMessage());
                    }
               });
    }

}
