/* Stand-in for the WeChat SDK's BaseReq: a request an app sends to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

  /** The command type WeChat dispatches on (1 sign-in, 5 pay). */
  public abstract int getType();
}
