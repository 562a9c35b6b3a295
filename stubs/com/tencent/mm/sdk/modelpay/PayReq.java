/* Stand-in for the WeChat SDK's PayReq: the pay request the app sends to WeChat. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

  public static final int TYPE = 5;

  /**
   * The SDK's PayReq also has extData, absent here.
   */
  public String appId;
  public String partnerId;
  public String prepayId;
  public String nonceStr;
  public String timeStamp;
  public String packageValue;
  public String sign;

  @Override
  public int getType() {
    return TYPE;
  }

  @Override
  public String toString() {
    return "PayReq appId=" + appId + " partnerId=" + partnerId + " prepayId=" + prepayId
        + " nonceStr=" + nonceStr + " timeStamp=" + timeStamp + " package=" + packageValue
        + " sign=" + sign;
  }
}
