/*
 * Carries c_Company_Id, c_Bill_Id and c_uuid for a request to the removePart path of the receipt
 * transform service, filled through chained setters.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class RemoveTransPartApi implements IRequestApi {
  private String c_Company_Id;
  private String c_Bill_Id;
  private String c_uuid;

  public String getC_Company_Id() {
    return c_Company_Id;
  }

  public RemoveTransPartApi setC_Company_Id(String c_Company_Id) {
    this.c_Company_Id = c_Company_Id;
    return this;
  }

  public String getC_Bill_Id() {
    return c_Bill_Id;
  }

  public RemoveTransPartApi setC_Bill_Id(String c_Bill_Id) {
    this.c_Bill_Id = c_Bill_Id;
    return this;
  }

  public String getC_uuid() {
    return c_uuid;
  }

  /**
   * Returns this, and any field not set stays null when the request is built.
   */
  public RemoveTransPartApi setC_uuid(String c_uuid) {
    this.c_uuid = c_uuid;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/removePart";
  }
}
