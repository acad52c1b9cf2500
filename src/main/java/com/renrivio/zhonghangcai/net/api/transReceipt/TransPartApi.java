/*
 * Carries c_company_id, c_location and c_part_no for a request to the getPart path of the receipt
 * transform service, filled through setters that each return this.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class TransPartApi implements IRequestApi {
  private String c_company_id;
  private String c_location;
  private String c_part_no;

  public String getC_company_id() {
    return c_company_id;
  }

  public TransPartApi setC_company_id(String c_company_id) {
    this.c_company_id = c_company_id;
    return this;
  }

  public String getC_location() {
    return c_location;
  }

  public TransPartApi setC_location(String c_location) {
    this.c_location = c_location;
    return this;
  }

  public String getC_part_no() {
    return c_part_no;
  }

  /**
   * Any of the three may stay null if its setter is never called.
   */
  public TransPartApi setC_part_no(String c_part_no) {
    this.c_part_no = c_part_no;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/getPart";
  }
}
