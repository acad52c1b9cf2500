/*
 * Holds the parameters for one call to the receipt transform audit path; callers chain the
 * setters, and EasyHttp, through IRequestApi, takes the path from getApi and the parameters from
 * the fields.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class AuditTransReceiptApi implements IRequestApi {
  private String c_Company_Id;
  private String c_Bill_Id;
  private String user_id;

  public String getC_Company_Id() {
    return c_Company_Id;
  }

  /**
   * Returns this so the three setters chain in any order.
   */
  public AuditTransReceiptApi setC_Company_Id(String c_Company_Id) {
    this.c_Company_Id = c_Company_Id;
    return this;
  }

  public String getC_Bill_Id() {
    return c_Bill_Id;
  }

  public AuditTransReceiptApi setC_Bill_Id(String c_Bill_Id) {
    this.c_Bill_Id = c_Bill_Id;
    return this;
  }

  public String getUser_id() {
    return user_id;
  }

  public AuditTransReceiptApi setUser_id(String user_id) {
    this.user_id = user_id;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/audit";
  }
}
