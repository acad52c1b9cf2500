/*
 * Carries user_id and c_status for a request to the receipt transform history path; the setters
 * return this so both can be set in one chained expression.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class HistoryTransReceiptApi implements IRequestApi {
  private String user_id;
  private String c_status;

  public String getUser_id() {
    return user_id;
  }

  public HistoryTransReceiptApi setUser_id(String user_id) {
    this.user_id = user_id;
    return this;
  }

  public String getC_status() {
    return c_status;
  }

  public HistoryTransReceiptApi setC_status(String c_status) {
    this.c_status = c_status;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/history";
  }
}
