/*
 * Holds the signed-in user's profile strings and feature flags in memory, backed by the private
 * "info" SharedPreferences file. One process-wide instance loads every field from that file on
 * first use. Callers change the public fields and then call save to write them back. handleAuth
 * rebuilds the flags from server data and saves, and clear empties both the file and the fields.
 * getPhoneSecret derives a masked phone number from phone.
 */
package com.renrivio.zhonghangcai;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrivio.zhonghangcai.netbean.AuthBean;
import com.renrivio.zhonghangcai.netbean.UserBean;

import java.util.List;

public class UserManager {

    private final SharedPreferences mInfoSP;
    /**
     * Not persisted; it starts as "" and changes only through getPhoneSecret or clear.
     */
    public String phoneSecret = "";
    public String imageUrl;
    public String nickname;
    public String email;
    public String phone;
    public String company;
    public String c_user_id;

    /**
     * Each flag defaults to false when its key is absent from the file.
     */
    public boolean shenpi;
    public boolean chaxun;
    public boolean yewu;
    public boolean tongji;

    public boolean mashangban;
    public boolean transform_receipt;
    public boolean picking_part;
    public boolean my_receipt;
    public boolean meeting_room;
    public boolean internalUser;

    public String userBeanStr;
    public String userAuthBeanStr;
    public String authStr;

    private static UserManager userManager;

    private UserManager(Context context) {
        mInfoSP = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        imageUrl = mInfoSP.getString("imageUrl", "");
        nickname = mInfoSP.getString("nickname", "");
        email = mInfoSP.getString("email", "");
        phone = mInfoSP.getString("phone", "");
        company = mInfoSP.getString("company", "");
        c_user_id = mInfoSP.getString("c_user_id", "");
        userBeanStr = mInfoSP.getString("userBeanStr", "");
        authStr = mInfoSP.getString("authStr", "");
        userAuthBeanStr = mInfoSP.getString("userAuthBeanStr", "");
        shenpi = mInfoSP.getBoolean("shenpi", false);

        chaxun = mInfoSP.getBoolean("chaxun", false);
        yewu = mInfoSP.getBoolean("yewu", false);
        tongji = mInfoSP.getBoolean("tongji", false);

        mashangban = mInfoSP.getBoolean("mashangban", false);
        transform_receipt = mInfoSP.getBoolean("transform_receipt", false);
        picking_part = mInfoSP.getBoolean("picking_part", false);
        my_receipt = mInfoSP.getBoolean("my_receipt", false);
        meeting_room = mInfoSP.getBoolean("meeting_room", false);
        internalUser = mInfoSP.getBoolean("internalUser", false);
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static UserManager getInstance(Context context) {
        if (userManager == null) {
            userManager = new UserManager(context);
        }
        return userManager;
    }

    /**
     * Example: "13812345678" has 11 characters, so it becomes "138" + "****" + "5678" =
     * "138****5678". A null phone, or one of 8 characters or fewer, leaves phoneSecret unchanged,
     * so it returns "" or the last masked value.
     */
    public String getPhoneSecret() {

        if (null != phone) {
            if (phone.length() > 8) {
                // 只遮盖第4到第7位
                phoneSecret = phone.substring(0, 3) + "****" + phone.substring(7);
            }
        }
        return phoneSecret;
    }

    /**
     * userBeans must hold at least one element, and only the first is read. The flags are rebuilt
     * from that member and the power names in authBeans, then persisted.
     */
    public void handleAuth(List<UserBean> userBeans, List<AuthBean> authBeans) {
        // An empty list throws here, before any flag changes.
        UserBean memberInfo = userBeans.get(0);
        // Every flag except internalUser starts false. internalUser is not reset here, but the
        // if/else at the external-user check always assigns it.
        shenpi = false;
        chaxun = false;
        yewu = false;
        tongji = false;

        mashangban = false;
        transform_receipt = false;
        picking_part = false;
        my_receipt = false;
        meeting_room = false;

        if ("1".equals(memberInfo.getB_authenticated_app())) {
            shenpi = false;
            chaxun = false;
            yewu = false;

            mashangban = false;
            transform_receipt = false;
            picking_part = false;
            my_receipt = false;
            meeting_room = false;
        }

        // Only the exact string "0" counts as internal. It turns the four base flags and
        // internalUser on, then grants the five internal features by matching trimmed power names
        // exactly. Any other value, including null, takes the else branch.
        if ("0".equals(memberInfo.getB_external_user_app())) {
            shenpi = true;
            chaxun = true;
            yewu = true;
            tongji = true;

            internalUser = true;

            //是否拥有内部员工权限
            if (null != authBeans) {
                for (AuthBean authBean : authBeans) {
                    String auth = authBean.getC_power_name();
                    // A null power name becomes "" so trim cannot throw; "" then matches no
                    // feature.
                    if (auth == null) {
                        auth = "";
                    }
                    auth = auth.trim();
                    //码上办
                    if ("码上办".equals(auth)) {
                        mashangban = true;
                    }
                    //转库单
                    if ("转库单".equals(auth)) {
                        transform_receipt = true;
                    }
                    //出库拣货
                    if ("出库拣货".equals(auth)) {
                        picking_part = true;
                    }
                    //我的单据
                    if ("我的单据".equals(auth)) {
                        my_receipt = true;
                    }
                    //会议室
                    if ("会议室".equals(auth)) {
                        meeting_room = true;
                    }
                }
            }
        } else {
            shenpi = false;

            mashangban = false;
            transform_receipt = false;
            picking_part = false;
            my_receipt = false;
            meeting_room = false;

            internalUser = false;
        }

        // Both branches run the same matching, and they can only turn chaxun, yewu and tongji on,
        // never off. So an internal user keeps all three from above. Example: an external user
        // whose only power is "查询" ends with chaxun true and every other flag false.
        if ("0".equals(memberInfo.getB_authenticated_app())) {
            //是否拥有查询权限
            if (null != authBeans) {
                for (AuthBean authBean : authBeans) {
                    String auth = authBean.getC_power_name();
                    if (auth == null) {
                        auth = "";
                    }
                    auth = auth.trim();
                    if ("仓库查询".equals(auth) || "查询".equals(auth)) {
                        chaxun = true;
                    }
                    //是否拥有业务权限
                    if ("采购验收单".equals(auth)) {
                        yewu = true;
                    }
                    //是否拥有统计报表
                    if ("统计报表".equals(auth)) {
                        tongji = true;
                    }
                }
            }
        } else {

            if (null != authBeans) {
                for (AuthBean authBean : authBeans) {
                    String auth = authBean.getC_power_name();
                    if (auth == null) {
                        auth = "";
                    }
                    auth = auth.trim();
                    //是否拥有查询权限
                    if ("仓库查询".equals(auth) || "查询".equals(auth)) {
                        chaxun = true;
                    }
                    //是否拥有业务权限
                    if ("采购验收单".equals(auth)) {
                        yewu = true;
                    }
                    //是否拥有统计报表
                    if ("统计报表".equals(auth)) {
                        tongji = true;
                    }
                }
            }
        }

        // Persists the rebuilt flags so the constructor reloads them on the next start.
        save();
    }

    /**
     * apply writes to disk in the background; the in-memory fields are already current, so readers
     * in this process see the new values at once. phoneSecret is not stored.
     */
    public void save() {
        SharedPreferences.Editor edit = mInfoSP.edit();
        edit.putString("imageUrl", imageUrl);
        edit.putString("nickname", nickname);
        edit.putString("email", email);
        edit.putString("phone", phone);
        edit.putString("company", company);
        edit.putString("c_user_id", c_user_id);

        edit.putString("userBeanStr", userBeanStr);
        edit.putString("authStr", authStr);
        edit.putString("userAuthBeanStr", userAuthBeanStr);
        edit.putBoolean("shenpi", shenpi);

        edit.putBoolean("chaxun", chaxun);
        edit.putBoolean("yewu", yewu);
        edit.putBoolean("tongji", tongji);

        edit.putBoolean("mashangban", mashangban);
        edit.putBoolean("transform_receipt", transform_receipt);
        edit.putBoolean("picking_part", picking_part);
        edit.putBoolean("my_receipt", my_receipt);
        edit.putBoolean("meeting_room", meeting_room);

        edit.putBoolean("internalUser", internalUser);
        edit.apply();
    }

    /**
     * Resets every field to the defaults the constructor would load from an empty file, plus
     * phoneSecret. The singleton itself stays alive and is reused.
     */
    public void clear() {
        mInfoSP.edit()
                .clear()
                .apply();
        imageUrl = "";
        nickname = "";
        email = "";
        phone = "";
        phoneSecret = "";
        company = "";
        c_user_id = "";
        userBeanStr = "";
        authStr = "";
        userAuthBeanStr = "";
        shenpi = false;

        chaxun = false;
        yewu = false;
        internalUser = false;
        tongji = false;

        mashangban = false;
        transform_receipt = false;
        picking_part = false;
        my_receipt = false;
        meeting_room = false;

    }
}
