/*
 * Carries the six values that a saveDetail request to the receipt transform service needs, all as
 * strings, including d_row_index and m_Quantity. Callers chain the setters to fill them, and
 * EasyHttp sends them to the path that getApi returns.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class SaveTransReceiptDetailApi implements IRequestApi {
  private String c_Company_Id;
  private String c_admin_Id;
  private String c_Bill_Id;
  private String c_uuid;
  /**
   * Held as String like the rest, so the value is sent as the caller formatted it, with no numeric
   * check here.
   */
  private String d_row_index;
  private String m_Quantity;

  public String getC_Company_Id() {
    return c_Company_Id;
  }

  public SaveTransReceiptDetailApi setC_Company_Id(String c_Company_Id) {
    this.c_Company_Id = c_Company_Id;
    return this;
  }

  public String getC_admin_Id() {
    return c_admin_Id;
  }

  public SaveTransReceiptDetailApi setC_admin_Id(String c_admin_Id) {
    this.c_admin_Id = c_admin_Id;
    return this;
  }

  public String getC_Bill_Id() {
    return c_Bill_Id;
  }

  public SaveTransReceiptDetailApi setC_Bill_Id(String c_Bill_Id) {
    this.c_Bill_Id = c_Bill_Id;
    return this;
  }

  public String getC_uuid() {
    return c_uuid;
  }

  public SaveTransReceiptDetailApi setC_uuid(String c_uuid) {
    this.c_uuid = c_uuid;
    return this;
  }

  public String getD_row_index() {
    return d_row_index;
  }

  public SaveTransReceiptDetailApi setD_row_index(String d_row_index) {
    this.d_row_index = d_row_index;
    return this;
  }

  public String getM_Quantity() {
    return m_Quantity;
  }

  /**
   * Returns this so the quantity can be the last link of a chain.
   */
  public SaveTransReceiptDetailApi setM_Quantity(String m_Quantity) {
    this.m_Quantity = m_Quantity;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/saveDetail";
  }
}
