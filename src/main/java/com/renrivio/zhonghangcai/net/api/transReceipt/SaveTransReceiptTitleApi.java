/*
 * Carries the nine header values for a saveTitle request to the receipt transform service, among
 * them c_store_id_out and c_store_id_in. Each setter stores its argument and returns this, so a
 * caller can fill the header in one chained expression before EasyHttp sends it to the path from
 * getApi.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class SaveTransReceiptTitleApi implements IRequestApi {
  private String c_admin_Id;
  private String c_Company_Id;
  private String receipt_no;
  private String c_Input_Id;
  private String c_Status;
  /**
   * The two store fields are separate parameters, and nothing here checks that they differ or that
   * either is set.
   */
  private String c_store_id_out;
  private String c_store_id_in;
  private String c_Note;
  /**
   * All fields are String and start as null, so an unset value, c_Note for instance, stays null in
   * the request object.
   */
  private String c_business_model;

  public String getC_admin_Id() {
    return c_admin_Id;
  }

  public SaveTransReceiptTitleApi setC_admin_Id(String c_admin_Id) {
    this.c_admin_Id = c_admin_Id;
    return this;
  }

  public String getC_Company_Id() {
    return c_Company_Id;
  }

  public SaveTransReceiptTitleApi setC_Company_Id(String c_Company_Id) {
    this.c_Company_Id = c_Company_Id;
    return this;
  }

  public String getReceipt_no() {
    return receipt_no;
  }

  public SaveTransReceiptTitleApi setReceipt_no(String receipt_no) {
    this.receipt_no = receipt_no;
    return this;
  }

  public String getC_Input_Id() {
    return c_Input_Id;
  }

  public SaveTransReceiptTitleApi setC_Input_Id(String c_Input_Id) {
    this.c_Input_Id = c_Input_Id;
    return this;
  }

  public String getC_Status() {
    return c_Status;
  }

  public SaveTransReceiptTitleApi setC_Status(String c_Status) {
    this.c_Status = c_Status;
    return this;
  }

  public String getC_store_id_out() {
    return c_store_id_out;
  }

  public SaveTransReceiptTitleApi setC_store_id_out(String c_store_id_out) {
    this.c_store_id_out = c_store_id_out;
    return this;
  }

  public String getC_store_id_in() {
    return c_store_id_in;
  }

  public SaveTransReceiptTitleApi setC_store_id_in(String c_store_id_in) {
    this.c_store_id_in = c_store_id_in;
    return this;
  }

  public String getC_Note() {
    return c_Note;
  }

  public SaveTransReceiptTitleApi setC_Note(String c_Note) {
    this.c_Note = c_Note;
    return this;
  }

  public String getC_business_model() {
    return c_business_model;
  }

  /**
   * Returns this like every other setter in the class, so it can close the chain.
   */
  public SaveTransReceiptTitleApi setC_business_model(String c_business_model) {
    this.c_business_model = c_business_model;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/saveTitle";
  }
}
