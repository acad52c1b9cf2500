/*
 * Keeps a list of participants saved under the "participants" key. initView fills it from storage,
 * or with the current user checked when nothing is stored, and the add button opens
 * ChooseUsersActivity to merge more people in. Tapping a row toggles its checked flag and keeps
 * checkedDataList in step, up to 20 entries. The right title button writes the checked entries
 * back as a JSON array, both to storage and as the result extra that start() passes to the
 * caller's listener. With none checked, the stored key is removed and no result is set.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.netbean.AppUserBean;
import com.renrivio.zhonghangcai.ui.adapter.AddUserAdapter;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.MmkvUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public final class AddParticipantsActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Receives the JSON array of chosen participants. onCancel runs when the screen returns a
     * result whose extra is missing or empty, or whose code is not RESULT_OK.
     */
    public interface OnUserSelectListener {

        void onSelected(String data);

        default void onCancel() {}
    }

    private AddUserAdapter adapter;
    private TipDialog.Builder dialog;

    /**
     * dataList is every row shown. checkedDataList holds those same objects that are checked, so
     * its size is the count in the title.
     */
    private List<AppUserBean> dataList;
    private List<AppUserBean> checkedDataList;

    /**
     * Launches the screen and routes its result to the listener. If the activity ends with no
     * result intent, as after confirming with nothing checked, neither listener method runs.
     */
    public static void start(BaseActivity activity, OnUserSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, AddParticipantsActivity.class), (resultCode, data) -> {
            if (data == null || listener == null) {
                return;
            }
            String participants = data.getStringExtra("participants");
            if (participants == null || participants.isEmpty()) {
                listener.onCancel();
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                listener.onSelected(participants);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_participants;
    }

    @Override
    protected void initView() {
        RecyclerView rvParticipants = findViewById(R.id.rv_participants);
        dialog = new TipDialog.Builder(this);
        dataList = new ArrayList<>();
        checkedDataList = new ArrayList<>();
        adapter = new AddUserAdapter(this);
        adapter.setOnItemClickListener(this);
        rvParticipants.setAdapter(adapter);

        // Every stored entry is put into both lists, so all of them start out as checked.
        String participantsStr = MmkvUtil.getString("participants");
        if (participantsStr.isEmpty()) {
            AppUserBean user = new AppUserBean();
            user.setChecked(true);
            user.setName(UserManager.getInstance().getName());
            user.setMobile(UserManager.getInstance().getMobile());
            dataList.add(user);
            checkedDataList.add(user);
        } else {
            List<AppUserBean> list = JsonParseUtil.parseAppUserBeanArray(participantsStr);
            dataList.addAll(list);
            checkedDataList.addAll(list);
        }
        adapter.setData(dataList);
        setOnClickListener(R.id.ib_add_users);
        refresh();
    }

    /**
     * The right title shows the size of checkedDataList; for example, two checked users show
     * 确定（2）.
     */
    private void refresh() {
        setRightTitle("确定（" + checkedDataList.size() + "）");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_add_users) {
            // Users returned by the picker are appended and checked unless dataList.contains()
            // already finds them, so picking someone again adds no second row.
            ChooseUsersActivity.start(this, data -> {
                List<AppUserBean> list = JsonParseUtil.parseAppUserBeanArray(data);
                for (AppUserBean user : list) {
                    if (dataList.contains(user)) {
                        continue;
                    }
                    dataList.add(user);
                    checkedDataList.add(user);
                }
                adapter.setData(dataList);
                refresh();
            });
        }
    }

    @Override
    public void onRightClick(View view) {
        // Unchecking everyone clears the saved list, so the next visit starts again from the
        // current user alone.
        if (checkedDataList.isEmpty()) {
            MmkvUtil.remove("participants");
        } else {
            try {
                // Each entry is written as name, mobile and checked true, the same array shape
                // that initView parses back from storage.
                JSONStringer stringer = new JSONStringer();
                stringer.array();
                for (AppUserBean user : checkedDataList) {
                    stringer.object()
                            .key("name").value(user.getName())
                            .key("mobile").value(user.getMobile())
                            .key("checked").value(true).endObject();
                }
                stringer.endArray();
                String data = stringer.toString();
                MmkvUtil.setString("participants", data);
                setResult(RESULT_OK, new Intent().putExtra("participants", data));
            } catch (JSONException e) {
                // On a serialization error nothing is stored or returned, but the screen still
                // finishes.
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Unchecking removes the object from checkedDataList. Checking is refused once 20 are
        // checked: with 20 checked, tapping a 21st row shows the error and leaves it unchanged.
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
        refresh();
        // Only the tapped row is redrawn, after the title count is updated.
        adapter.notifyItemChanged(position);
    }
}
