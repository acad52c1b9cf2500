/*
 * Lists the current user's messages and fetches them again on every resume. user_id is taken from
 * UserManager.nickname at creation, and the answer's flag decides between the list, an empty view
 * or a failure view. Tapping a message that has an external source opens a detail page for it in
 * BrowserActivity.
 */
package com.renrivio.zhonghangcai.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.ui.adapter.MessageAdapter;
import com.renrivio.zhonghangcai.net.api.MessageApi;
import com.renrivio.zhonghangcai.netbean.MessageBean;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.List;

public class MessageActivity extends BaseActivity {
    private ListView lv_message;
    private MessageAdapter messageAdapter;
    private String user_id;
    private LoadingView loadview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_old);
        lv_message=(ListView)findViewById(R.id.lv_message);
        loadview=(LoadingView)findViewById(R.id.loadview_message);
        // The loading view is shown only at creation; later refreshes from onResume replace the
        // list without showing it again.
        loadview.showLoading();
        // The nickname is sent as the user id, read once, so a change during this screen's life is
        // not picked up.
        user_id=UserManager.getInstance(this).nickname;
        messageAdapter=new MessageAdapter();
        lv_message.setAdapter(messageAdapter);
    }
    @Override
    protected void onResume() {
        // Fetching in onResume means returning from the browser reloads the list.
        getMessage();
        super.onResume();
    }

    private void getMessage() {
        EasyHttp.post(this)
                .api(new MessageApi().setUserId(user_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String flag = result.getString("flag");
                        String msg = result.getString("msg");
                        if ("true".equals(flag)){
                            List<MessageBean> messageBeans= JSON.parseArray(msg, MessageBean.class);
                            // A null or empty list shows the empty view and leaves the previous
                            // list and click handler as they were.
                            if(messageBeans==null||messageBeans.size()==0) {
                                loadview.showNull();
                                return;
                            }
                            loadview.hide();
                            messageAdapter.setList(messageBeans);
                            messageAdapter.notifyDataSetChanged();
                            // The handler is set again on each load and captures that load's list,
                            // so positions map to the messages now shown.
                            lv_message.setOnItemClickListener((parent, view, position, id) -> {
                                String source=messageBeans.get(position).getC_externalSource();
                                // Messages with no external source do nothing when tapped.
                                if (source==null||source.length()==0)return;
                                // The page address carries the device id, with the source string
                                // appended directly after it.
                                String url="http://portal.example:81/flowsDetail.html?uid="+SystemUtil.getDeviceId(MessageActivity.this)+source;
                                BrowserActivity.start(MessageActivity.this, url);
                            });
                        }else{
                            loadview.showFailure();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadview.showFailure(e.getMessage());
                    }
                });
    }

}
