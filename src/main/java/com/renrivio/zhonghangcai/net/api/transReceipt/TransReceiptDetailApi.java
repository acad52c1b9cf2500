/*
 * Carries c_company_id and c_bill_id for a request to the history detail path, the same two values
 * the bind-shelf request also takes, filled through chained setters that each return this.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class TransReceiptDetailApi implements IRequestApi {
  private String c_company_id;
  private String c_bill_id;

  public String getC_company_id() {
    return c_company_id;
  }

  public TransReceiptDetailApi setC_company_id(String c_company_id) {
    this.c_company_id = c_company_id;
    return this;
  }

  public String getC_bill_id() {
    return c_bill_id;
  }

  public TransReceiptDetailApi setC_bill_id(String c_bill_id) {
    this.c_bill_id = c_bill_id;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/history/detail";
  }
}
