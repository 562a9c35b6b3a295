/*
 * Builds and holds one request object for a crash query trade, with a Cookie header carrying the
 * plugin session id. The constructor reads the trade timeout from config and creates the
 * QuerySession. encodeOrderInfo and setMerchOrderId add parameters to that session, and getSession
 * stamps the trade id and returns it. The session is created once, so parameters set before one
 * getSession call are still in the object it returns later.
 */
package com.brinetec.android.plugin.dispatch;

import android.util.Base64;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.pub.PluginHelper;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.LogUtil;
import com.brinetec.android.plugin.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

public class CrashQueryDispatcher
{
  private QuerySession session;

  public CrashQueryDispatcher()
  {
    String str = PluginHelper.getConfig(PluginContext.getContext(), "ClientTradeOutTime");
    // Default used when ClientTradeOutTime is empty or not an integer: "90" gives 90, while "abc"
    // throws NumberFormatException, which is logged, and i stays 60.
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
    this.session = new QuerySession(localHashMap, -1, i);
  }

  public void encodeOrderInfo(String paramString)
  {
    String str = null;
    try
    {
      // Flag 0 is Base64.DEFAULT. A null argument throws NullPointerException here, which is
      // caught and logged, so str stays null and OrderInfo is not touched.
      str = Base64.encodeToString(paramString.getBytes("utf-8"), 0);
    }
    catch (Exception localException)
    {
      LogUtil.error(DeviceUtil.getStackTraceString(localException));
    }
    if (!ValueUtil.isEmpty(str))
      this.session.setOrderInfo(str);
  }

  public BaseRequest getSession()
  {
    // tradeId is written on each call, just before the shared session is handed out.
    this.session.setTradeId("crashQueryOrder");
    return this.session;
  }

  public void setMerchOrderId(String paramString)
  {
    // Values that ValueUtil.isEmpty rejects are ignored, leaving any earlier MerchOrderId in
    // place.
    if (!ValueUtil.isEmpty(paramString))
      this.session.setMerchOrderId(paramString);
  }

  /**
   * Named accessors read and write BaseRequest parameters under the fixed keys tradeId,
   * MerchOrderId and OrderInfo.
   */
  private class QuerySession extends BaseRequest
  {
    private String merchOrderIdKey;
    private String orderInfoKey;
    private String tradeIdKey;

    public QuerySession(Map<String, String> paramMap, int paramInt1, int paramInt2)
    {
      super(paramMap, paramInt1, paramInt2);
      this.tradeIdKey = "tradeId";
      this.merchOrderIdKey = "MerchOrderId";
      this.orderInfoKey = "OrderInfo";
    }

    public String getMerchOrderId()
    {
      return getParam(this.merchOrderIdKey);
    }

    public String getOrderInfo()
    {
      return getParam(this.orderInfoKey);
    }

    public String getTradeId()
    {
      return getParam(this.tradeIdKey);
    }

    public void setMerchOrderId(String paramString)
    {
      putParam(this.merchOrderIdKey, paramString);
    }

    public void setOrderInfo(String paramString)
    {
      putParam(this.orderInfoKey, paramString);
    }

    public void setTradeId(String paramString)
    {
      putParam(this.tradeIdKey, paramString);
    }
  }
}
