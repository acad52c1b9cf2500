/*
 * Keeps the signed-in user's profile in memory and mirrors it into the MMKV store named
 * "user_info", so it survives restarts. init must run first: it opens the store and loads every
 * field, and the setters, refreshUserInfo and clearUserInfo all write through to that store.
 * refreshUserInfo fills the profile from a JSON string and clearUserInfo wipes it. Both set
 * statusChange, which lives only in memory and stays true until setStatusChange(false) is called.
 */
package com.renrivio.zhonghangcai.base;

import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager {

    private static final UserManager sUserManager = new UserManager();

    /**
     * Assigned only in init, so a setter, refreshUserInfo or clearUserInfo called before init hits
     * a null store.
     */
    private MMKV mmkv;

    private int id;
    private String name;
    private String mobile;
    private String email;
    private String company;
    private int type;
    private String avatar;
    private String bsId;

    // 状态是否改变
    private boolean statusChange = false;

    private UserManager() {

    }

    public void init() {
        mmkv = MMKV.mmkvWithID("user_info");

        id = mmkv.decodeInt("id", 0);
        name = mmkv.decodeString("name", "");
        mobile = mmkv.decodeString("mobile", "");
        email = mmkv.decodeString("email", "");
        company = mmkv.decodeString("company", "");
        avatar = mmkv.decodeString("avatar", "");
        type = mmkv.decodeInt("type", -1);
        bsId = mmkv.decodeString("bsId", "");
    }

    public static UserManager getInstance() {
        return sUserManager;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Only type 0 counts, so the stored default of -1 reads as not internal.
     */
    public boolean isInternalUser() {
        return type == 0;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        mmkv.encode("mobile", mobile);
    }

    public void setEmail(String email) {
        this.email = email;
        mmkv.encode("email", email);
    }

    /**
     * optString turns a JSON null avatar into the text "null", and this maps that text back to an
     * empty string.
     */
    public String getAvatar() {
        return "null".equals(avatar) ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        mmkv.encode("avatar", avatar);
    }

    public String getBsId() {
        return bsId;
    }

    // 认证状态（"3" = 已提交认证），只存不读
    public void setAuthStatus(String authStatus) {
        mmkv.encode("authStatus", authStatus);
    }

    public boolean isStatusChange() {
        return statusChange;
    }

    public void setStatusChange(boolean statusChange) {
        this.statusChange = statusChange;
    }

    public void refreshUserInfo(String data) {
        try {
            // If the text isn't valid JSON the constructor throws before any field changes, so the
            // old profile and statusChange stay as they were.
            JSONObject dataJson = new JSONObject(data);
            // A missing key falls back to 0 for id, "" for strings and -1 for type, the same
            // defaults init uses.
            id = dataJson.optInt("id");
            name = dataJson.optString("name");
            mobile = dataJson.optString("mobile");
            email = dataJson.optString("email");
            company = dataJson.optString("company");
            avatar = dataJson.optString("avatar");
            type = dataJson.optInt("type", -1);
            bsId = dataJson.optString("bsId");

            // 状态发生了改变
            statusChange = true;

            // Written after the fields are set, so memory and storage hold the same values at the
            // next init.
            mmkv.encode("id", id);
            mmkv.encode("name", name);
            mmkv.encode("mobile", mobile);
            mmkv.encode("email", email);
            mmkv.encode("company", company);
            mmkv.encode("avatar", avatar);
            mmkv.encode("type", type);
            mmkv.encode("bsId", bsId);
        } catch (JSONException ignored) {
        }
    }

    public void clearUserInfo() {
        // An empty name is taken to mean already signed out, so nothing is cleared and
        // statusChange is left alone.
        if (name.isEmpty()) {
            return;
        }

        id = 0;
        name = "";
        mobile = "";
        email = "";
        company = "";
        type = -1;
        avatar = "";
        bsId = "";

        // 状态发生了改变
        statusChange = true;

        // Removes every key in the user_info store, authStatus included, not only the profile
        // keys.
        mmkv.clearAll();
    }
}
