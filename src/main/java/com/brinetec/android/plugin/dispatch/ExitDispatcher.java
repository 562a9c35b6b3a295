/*
 * Builds the request that ends a plugin session, and also acts as that request's result callback,
 * which only logs the outcome. The constructor reads the trade timeout from config and attaches a
 * Cookie header with the plugin session id. getSession marks the request with trade id exitSession
 * and returns the single instance built in the constructor.
 */
package com.brinetec.android.plugin.dispatch;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.net.callback.PluginCallback2;
import com.brinetec.android.plugin.net.callback.PluginResult;
import com.brinetec.android.plugin.pub.PluginHelper;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.LogUtil;
import com.brinetec.android.plugin.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

public class ExitDispatcher
  implements PluginCallback2
{
  private ExitSession session;

  public ExitDispatcher()
  {
    String str = PluginHelper.getConfig(PluginContext.getContext(), "ClientTradeOutTime");
    // Stays 60 when ClientTradeOutTime is empty or fails Integer.parseInt; the parse failure is
    // logged.
    int i = 60;
    if (!ValueUtil.isEmpty(str))
    {
      try
      {
        i = Integer.parseInt(str);
      }
      catch (Exception localException)
      {
        LogUtil.error(DeviceUtil.getStackTraceString(localException));
      }
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("Cookie", "JSESSIONID=" + PluginHelper.getSessionId());
    this.session = new ExitSession(localHashMap, -1, i);
  }

  @Override
  public void onFailure(Exception paramException)
  {
    // A failure is only logged; no retry or state change follows.
    LogUtil.info("Exit plugin fail");
  }

  @Override
  public void onSuccess(PluginResult paramPluginResult)
  {
    LogUtil.info("Exit plugin success");
  }

  public BaseRequest getSession()
  {
    this.session.setTradeId("exitSession");
    return this.session;
  }

  /**
   * Defines only the tradeId parameter; the header and timeout pass through to BaseRequest.
   */
  private class ExitSession extends BaseRequest
  {
    private String tradeIdKey;

    public ExitSession(Map<String, String> paramMap, int paramInt1, int paramInt2)
    {
      super(paramMap, paramInt1, paramInt2);
      this.tradeIdKey = "tradeId";
    }

    public String getTradeId()
    {
      return getParam(this.tradeIdKey);
    }

    public void setTradeId(String paramString)
    {
      putParam(this.tradeIdKey, paramString);
    }
  }
}
