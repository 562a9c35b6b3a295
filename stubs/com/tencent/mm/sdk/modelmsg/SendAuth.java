/* Stand-in for the WeChat SDK's SendAuth: the sign-in request (scope and state) and its response. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

  public static final int TYPE = 1;

  private SendAuth() {
  }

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

  public static class Resp extends BaseResp {
    public String code;
    public String state;

    @Override
    public int getType() {
      return TYPE;
    }

    @Override
    public void fromBundle(Bundle bundle) {
      super.fromBundle(bundle);
      code = bundle.getString("_wxapi_sendauth_resp_token");
      state = bundle.getString("_wxapi_sendauth_resp_state");
    }
  }
}
