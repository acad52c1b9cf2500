/*
 * Lets the user pick up to 20 people from the list that UserListApi returns, and hands them back
 * as a JSON array in the "users" extra. initView only sets up the adapter and starts the request.
 * dataList is filled when the response arrives, and taps toggle each row's checked flag while
 * checkedDataList tracks the same objects for the title count. Confirming with at least one
 * checked sets RESULT_OK with the array. Confirming with none finishes without a result, so
 * start()'s callback returns early.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.http.api.UserListApi;
import com.renrivio.zhonghangcai.netbean.AppUserBean;
import com.renrivio.zhonghangcai.ui.adapter.AddUserAdapter;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public final class ChooseUsersActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    public interface OnUserSelectListener {

        void onSelected(String data);

        default void onCancel() {}
    }

    private AddUserAdapter adapter;
    private TipDialog.Builder dialog;

    private List<AppUserBean> dataList;
    /**
     * Holds the same objects as dataList that are checked; it starts empty because nothing is
     * preselected.
     */
    private List<AppUserBean> checkedDataList;

    /**
     * Works like AddParticipantsActivity.start but reads the "users" extra: a missing or empty
     * extra, or a code other than RESULT_OK, calls onCancel.
     */
    public static void start(BaseActivity activity, OnUserSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, ChooseUsersActivity.class), (resultCode, data) -> {
            if (data == null || listener == null) {
                return;
            }
            String users = data.getStringExtra("users");
            if (users == null || users.isEmpty()) {
                listener.onCancel();
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                listener.onSelected(users);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_users;
    }

    @Override
    protected void initView() {
        RecyclerView rvUser = findViewById(R.id.rv_user);
        dialog = new TipDialog.Builder(this);
        checkedDataList = new ArrayList<>();
        adapter = new AddUserAdapter(this);
        adapter.setOnItemClickListener(this);
        rvUser.setAdapter(adapter);

        getUserList();
    }

    private void getUserList() {
        dialog.showLoading("正在加载");
        EasyHttp.get(this)
                .api(new UserListApi())
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The list is replaced by the parsed response and the title is refreshed
                        // with the current checked count.
                        dataList = JsonParseUtil.parseAppUserBeanArray(result);
                        adapter.setData(dataList);
                        refresh();
                        dialog.dismiss();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    private void refresh() {
        setRightTitle("确定（" + checkedDataList.size() + "）");
    }

    @Override
    public void onRightClick(View view) {
        if (!checkedDataList.isEmpty()) {
            try {
                JSONStringer stringer = new JSONStringer();
                stringer.array();
                // Each entry is written in the same name, mobile, checked shape that
                // AddParticipantsActivity parses with parseAppUserBeanArray when this screen
                // returns.
                for (AppUserBean user : checkedDataList) {
                    stringer.object()
                            .key("name").value(user.getName())
                            .key("mobile").value(user.getMobile())
                            .key("checked").value(true).endObject();
                }
                stringer.endArray();
                setResult(RESULT_OK, new Intent().putExtra("users", stringer.toString()));
            } catch (JSONException e) {
                // A serialization failure leaves no result set and the screen still closes, so the
                // caller's listener is not called.
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Same 20-entry cap as the participants screen: with 20 checked, tapping an unchecked row
        // shows the error and changes nothing.
        AppUserBean user = dataList.get(position);
        if (user.isChecked()) {
            user.setChecked(false);
            checkedDataList.remove(user);
        } else {
            if (checkedDataList.size() == 20) {
                dialog.showError("目前仅支持20人以下");
                return;
            }
            user.setChecked(true);
            checkedDataList.add(user);
        }
        adapter.notifyItemChanged(position);
        refresh();
    }
}
