/*
 * Carries c_bill_id, c_company_id and user_id for a request to the receipt transform delete path,
 * built by chaining the setters before the request is sent.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class DeleteTransReceiptApi implements IRequestApi {
  private String c_bill_id;
  private String c_company_id;
  private String user_id;

  public String getC_company_id() {
    return c_company_id;
  }

  /**
   * Returns this for chaining, and an unset field stays null.
   */
  public DeleteTransReceiptApi setC_company_id(String c_company_id) {
    this.c_company_id = c_company_id;
    return this;
  }

  public String getC_bill_id() {
    return c_bill_id;
  }

  public DeleteTransReceiptApi setC_bill_id(String c_bill_id) {
    this.c_bill_id = c_bill_id;
    return this;
  }

  public String getUser_id() {
    return user_id;
  }

  public DeleteTransReceiptApi setUser_id(String user_id) {
    this.user_id = user_id;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/delete";
  }
}
