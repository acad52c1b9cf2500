/*
 * Carries a single tag_id for a request to the getCompanyAdmin path; the setter returns this so it
 * can be chained at construction.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class TransCompanyApi implements IRequestApi {
  private String tag_id;
  public String getTag_id() {
    return tag_id;
  }

  public TransCompanyApi setTag_id(String tag_id) {
    this.tag_id = tag_id;
    return this;
  }

  @Override
  public String getApi() {
    return "/receipt/transform/getCompanyAdmin";
  }
}
