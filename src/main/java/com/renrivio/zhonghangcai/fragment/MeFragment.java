/*
 * Builds the personal tab: the user's name and photo, a grouped menu whose section tabs follow the
 * scroll position, and menu items that switch the host MainActivity's page or open other screens.
 * refresh reads the login state from UserManager and runs at setup, whenever the fragment is shown
 * again and whenever any activity started from here returns, so a login or profile change shows up
 * without rebuilding the view. onClick is the one listener for every item and dispatches on view
 * id; most items first check a per-feature permission flag on UserManager and show a warning
 * through tipView when it is false. The scroll listener and the segment bar share the four section
 * labels, whose order matches the tab order.
 */
package com.renrivio.zhonghangcai.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.mobile.antui.basic.AUAssistLabelView;
import com.alipay.mobile.antui.model.ItemCategory;
import com.alipay.mobile.antui.segement.AUSegment;
import com.alipay.mobile.antui.tablelist.AUDoubleTitleListItem;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.ui.BrowserActivity;
import com.renrivio.zhonghangcai.ui.LoginActivity;
import com.renrivio.zhonghangcai.ui.MainActivity;
import com.renrivio.zhonghangcai.ui.MessageActivity;
import com.renrivio.zhonghangcai.ui.PersonalInfoActivity;
import com.renrivio.zhonghangcai.ui.SettingActivity;
import com.renrivio.zhonghangcai.ui.mashangban.MaShangBanActivity;
import com.renrivio.zhonghangcai.ui.meeting_room.MeetingRoomActivity;
import com.renrivio.zhonghangcai.ui.my_receipt.SearchReceiptActivity;
import com.renrivio.zhonghangcai.ui.picking.PickingActivity;
import com.renrivio.zhonghangcai.ui.transform_receipt.ChooseTransformActivity;
import com.renrivio.zhonghangcai.util.BitmapUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.CircleImageView;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView mPhoto;
    private TextView mName;
    private ScrollView scrollView_menu;
    private AUSegment switchTab_menu;
    /**
     * Built in code rather than taken from the layout; used only for the login and permission
     * warnings raised in onClick.
     */
    private TipView tipView;
    /**
     * Section headings inside the menu scroll view; the first of them found visible, in order 0 to
     * 3, decides the selected tab.
     */
    private AUAssistLabelView AULabel_0, AULabel_1, AULabel_2, AULabel_3;

    @Override
    protected void initView() {
        tipView = new TipView(getContext());
        RelativeLayout personal_information = findViewById(R.id.personal_information);
        mName = findViewById(R.id.me_person_name);
        mPhoto = findViewById(R.id.me_image);
        AUDoubleTitleListItem daishenpi = findViewById(R.id.daishenpi);
        AUDoubleTitleListItem shenpizhong = findViewById(R.id.shenpizhong);
        AUDoubleTitleListItem yishenpi = findViewById(R.id.yishenpi);
        AUDoubleTitleListItem caigou = findViewById(R.id.caigou);
        AUDoubleTitleListItem kucun = findViewById(R.id.kucun);
        AUDoubleTitleListItem caigouchayibiao = findViewById(R.id.caigouchayibiao);
        AUDoubleTitleListItem yueduchukubiao = findViewById(R.id.yueduchukubiao);
        AUDoubleTitleListItem kucunrelitu = findViewById(R.id.kucunrelitu);
        AUDoubleTitleListItem mashangban = findViewById(R.id.mashangban);
        AUDoubleTitleListItem transform_receipt = findViewById(R.id.transform_receipt);
        AUDoubleTitleListItem picking = findViewById(R.id.picking);
        AUDoubleTitleListItem my_receipt = findViewById(R.id.my_receipt);
        AUDoubleTitleListItem meeting_room = findViewById(R.id.meeting_room);
        Button app_set = findViewById(R.id.app_set);
        Button btn_message = findViewById(R.id.btn_message);
        //标签
        scrollView_menu = findViewById(R.id.scrollView_menu);
        switchTab_menu = findViewById(R.id.switchTab_menu);
        AULabel_0 = findViewById(R.id.AULabel_0);
        AULabel_1 = findViewById(R.id.AULabel_1);
        AULabel_2 = findViewById(R.id.AULabel_2);
        AULabel_3 = findViewById(R.id.AULabel_3);

        // Must run after mName and mPhoto are looked up, since refresh writes into both.
        refresh();
        personal_information.setOnClickListener(this);
        //初始化
        List<ItemCategory> items = new ArrayList<>();
        ItemCategory itemCategory = new ItemCategory();
        itemCategory.categoryname = "业务相关";
        items.add(itemCategory);
        ItemCategory itemCategory1 = new ItemCategory();
        itemCategory1.categoryname = "报表相关";
        items.add(itemCategory1);
        ItemCategory itemCategory2 = new ItemCategory();
        itemCategory2.categoryname = "单据相关";
        items.add(itemCategory2);
        ItemCategory itemCategory3 = new ItemCategory();
        itemCategory3.categoryname = "其他相关";
        items.add(itemCategory3);
        switchTab_menu.init(items);
        // On every scroll the labels are tested from first to last and the first visible one picks
        // the tab; for example, with label 0 scrolled out and label 1 partly on screen, tab 1 is
        // selected. When no label is visible, no branch matches and the current tab is left as it
        // was.
        scrollView_menu.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //根据当前可见的标签切换选中的分类
            Rect scrollBounds = new Rect();
            scrollView_menu.getHitRect(scrollBounds);
            boolean firstLabelVisible=AULabel_0.getLocalVisibleRect(scrollBounds);
            if (firstLabelVisible) {
                switchTab_menu.setCurrentSelTab(0);
            } else if(!firstLabelVisible&&(AULabel_1.getLocalVisibleRect(scrollBounds))){
                switchTab_menu.setCurrentSelTab(1);
            }else if(!AULabel_1.getLocalVisibleRect(scrollBounds)&&AULabel_2.getLocalVisibleRect(scrollBounds)){
                switchTab_menu.setCurrentSelTab(2);
            }else if(!AULabel_2.getLocalVisibleRect(scrollBounds)&&AULabel_3.getLocalVisibleRect(scrollBounds)){
                switchTab_menu.setCurrentSelTab(3);
            }

        });


        daishenpi.setOnClickListener(this);
        shenpizhong.setOnClickListener(this);
        yishenpi.setOnClickListener(this);
        caigou.setOnClickListener(this);
        kucun.setOnClickListener(this);
        caigouchayibiao.setOnClickListener(this);
        yueduchukubiao.setOnClickListener(this);
        kucunrelitu.setOnClickListener(this);
        mashangban.setOnClickListener(this);
        transform_receipt.setOnClickListener(this);
        picking.setOnClickListener(this);
        my_receipt.setOnClickListener(this);
        meeting_room.setOnClickListener(this);
        app_set.setOnClickListener(this);
        btn_message.setOnClickListener(this);

    }

    /**
     * A fragment switched with show and hide gets this call instead of being recreated, so
     * refreshing here picks up a login made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refresh();
    }

    /**
     * A non-empty nickname counts as logged in; the photo is then decoded from the base64 text in
     * imageUrl, and an empty imageUrl leaves whatever picture was already shown. With no nickname,
     * a login prompt and the default face image are shown. Any exception, such as bad base64 or a
     * missing context, is swallowed, which can leave the name updated and the photo not.
     */
    public void refresh() {
        try {
            String nickname = UserManager.getInstance(getContext()).nickname;
            if (!TextUtils.isEmpty(nickname)) {
                mName.setText(nickname);
                if (!TextUtils.isEmpty(UserManager.getInstance(getContext()).imageUrl))
                    mPhoto.setImageBitmap(BitmapUtil.base64ToBitmap(UserManager.getInstance(getContext()).imageUrl));
            } else {
                mName.setText("点击头像登陆");
                mPhoto.setImageResource(R.drawable.facecust);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after every result, whatever the request or result code, so both the login
        // screen (100) and the personal info screen (200) lead here.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Click handling needs MainActivity as the host, and returns without doing anything once
        // the fragment is detached.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;
        switch (v.getId()) {
            // No break here: daishenpi falls through, so all three approval items call
            // switchFragmentWithAuth with 1.
            case R.id.daishenpi:
                //跳转到数字审批
            case R.id.shenpizhong:
            case R.id.yishenpi:
                activity.switchFragmentWithAuth(1);
                break;
            // caigou passes 3 and kucun passes 2; what each index selects, and any permission
            // check, is up to MainActivity.switchFragmentWithAuth.
            case R.id.caigou:
                activity.switchFragmentWithAuth(3);
                break;
            case R.id.kucun:
                activity.switchFragmentWithAuth(2);
                break;
            case R.id.app_set:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.btn_message:
                // Uses the same empty-nickname test as refresh to decide whether the user is
                // logged in.
                if (TextUtils.isEmpty(UserManager.getInstance(getContext()).nickname)) {
                    tipView.showWarn("请先登录");
                } else {
                    startActivity(new Intent(getContext(), MessageActivity.class));
                }

                break;
            // The three report items share the tongji flag and open BrowserActivity on the same
            // charts page, differing only in the echartsType value and the title, with the device
            // id as uid.
            case R.id.caigouchayibiao:
                //判断权限，如果没有权限，提示warning，有权限的话，跳转h5链接
                if (!UserManager.getInstance(getContext()).tongji) {
                    tipView.showWarn("您没有权限");
                } else {
                    BrowserActivity.start(getContext(), "http://app.portal.example:81/charts.html?echartsType=app_work_report_provider_acceptance_diff&uid=" + SystemUtil.getDeviceId(getActivity()), "采购差异表");
                }
                break;
            case R.id.yueduchukubiao:
                //判断权限，如果没有权限，提示warning，有权限的话，跳转h5链接
                if (!UserManager.getInstance(getContext()).tongji) {
                    tipView.showWarn("您没有权限");
                } else {
                    BrowserActivity.start(getContext(), "http://app.portal.example:81/charts.html?echartsType=app_work_report_stock_out_by_month&uid=" + SystemUtil.getDeviceId(getActivity()), "月度出库表");
                }
                break;
            case R.id.kucunrelitu:
                //判断权限，如果没有权限，提示warning，有权限的话，跳转h5链接
                if (!UserManager.getInstance(getContext()).tongji) {
                    tipView.showWarn("您没有权限");
                } else {
                    BrowserActivity.start(getContext(), "http://app.portal.example:81/charts.html?echartsType=app_work_report_stock_heat_map&uid=" + SystemUtil.getDeviceId(getActivity()), "库存热力图");
                }
                break;
            // Each feature from here on is gated by its own UserManager flag (mashangban,
            // transform_receipt, picking_part, my_receipt, meeting_room) before its activity
            // starts.
            case R.id.mashangban:
                if (!UserManager.getInstance(getContext()).mashangban) {
                    tipView.showWarn("您没有权限");
                } else {
                    startActivity(new Intent(getContext(), MaShangBanActivity.class));
                }
                break;
            case R.id.transform_receipt:
                if (!UserManager.getInstance(getContext()).transform_receipt) {
                    tipView.showWarn("您没有权限");
                } else {
                    startActivity(new Intent(getContext(), ChooseTransformActivity.class));
                }
                break;
            case R.id.picking:
                if (!UserManager.getInstance(getContext()).picking_part) {
                    tipView.showWarn("您没有权限");
                } else {
                    startActivity(new Intent(getContext(), PickingActivity.class));
                }
                break;
            case R.id.my_receipt:
                if (!UserManager.getInstance(getContext()).my_receipt) {
                    tipView.showWarn("您没有权限");
                } else {
                    startActivity(new Intent(getContext(), SearchReceiptActivity.class));
                }
                break;
            case R.id.meeting_room:
                if (!UserManager.getInstance(getContext()).meeting_room) {
                    tipView.showWarn("您没有权限");
                } else {
                    startActivity(new Intent(getContext(), MeetingRoomActivity.class));
                }
                break;
            case R.id.personal_information:
                // Logged-in users open their profile, others the login screen; both go through
                // startActivityForResult so onActivityResult can refresh the header on return.
                if (!TextUtils.isEmpty(UserManager.getInstance(getContext()).nickname)) {
                    startActivityForResult(new Intent(getContext(), PersonalInfoActivity.class), 200);
                } else {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragmet;
    }
}
