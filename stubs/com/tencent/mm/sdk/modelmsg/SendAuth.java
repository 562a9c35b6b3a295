/* Stand-in for the WeChat SDK's SendAuth: the sign-in request (scope and state). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

  public static final int TYPE = 1;

  private SendAuth() {
  }

  /**
   * Unlike the SDK, no SendAuth.Resp sits beside Req.
   */
  public static class Req extends BaseReq {
    public String scope;
    public String state;

    @Override
    public int getType() {
      return TYPE;
    }

    @Override
    public String toString() {
      return "SendAuth.Req scope=" + scope + " state=" + state;
    }
  }
}
