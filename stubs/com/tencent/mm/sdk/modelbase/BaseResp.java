/*
 * Stand-in for the WeChat SDK's BaseResp: what WeChat hands back to the app's entry activity.
 * The stand-in carries it in the intent extras named below (see IWXAPI.handleIntent).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

  public static final String EXTRA_TYPE = "_wxapi_command_type";
  public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

  public int errCode;

  public abstract int getType();

  public void fromBundle(Bundle bundle) {
    // Unlike the SDK's, only errCode is read.
    errCode = bundle.getInt(EXTRA_ERR_CODE);
  }
}
