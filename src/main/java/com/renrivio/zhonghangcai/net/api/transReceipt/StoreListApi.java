/*
 * Requests the getWarehouseList path with no parameters, since the class declares no fields.
 */
package com.renrivio.zhonghangcai.net.api.transReceipt;

import com.hjq.http.config.IRequestApi;

public final class StoreListApi implements IRequestApi {

  @Override
  public String getApi() {
    return "/receipt/transform/getWarehouseList";
  }
}
