/*
 * Holds the parameters for binding a receipt transform detail to a shelf: c_company_id, c_bill_id
 * and c_store_box_id are filled by chained setters before EasyHttp sends the request to the path
 * from getApi.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class BindTransShelfApi implements IRequestApi {
  private String c_company_id;
  private String c_bill_id;
  private String c_store_box_id;

  public String getC_company_id() {
    return c_company_id;
  }

  /**
   * Each setter returns this, and a field left unset stays null.
   */
  public BindTransShelfApi setC_company_id(String c_company_id) {
    this.c_company_id = c_company_id;
    return this;
  }

  public String getC_bill_id() {
    return c_bill_id;
  }

  public BindTransShelfApi setC_bill_id(String c_bill_id) {
    this.c_bill_id = c_bill_id;
    return this;
  }

  public String getC_store_box_id() {
    return c_store_box_id;
  }

  public BindTransShelfApi setC_store_box_id(String c_store_box_id) {
    this.c_store_box_id = c_store_box_id;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/detail/bindShelf";
  }
}
