/*
 * Meeting attendee made of name, mobile and a checked flag. Equality and hashing use only name and
 * mobile, so a checked and an unchecked copy of one person match in lists and hash sets.
 */
package com.renrivio.zhonghangcai.netbean;

import java.util.Objects;

/**
 * 参会人
 * 以姓名和手机号判断是否同一人（checked 不参与），列表去重、取消勾选时按此查找
 */
public final class AppUserBean {

    private String name;
    private String mobile;
    /**
     * Left out of equals and hashCode, so toggling it does not change how the user is found.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppUserBean)) {
            return false;
        }
        AppUserBean user = (AppUserBean) o;
        // Objects.equals treats two null values as equal, so two users with no name and the same
        // mobile match.
        return Objects.equals(name, user.name) && Objects.equals(mobile, user.mobile);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals: users equal by name and mobile get the same hash
        // whatever their checked value.
        return Objects.hash(name, mobile);
    }
}
