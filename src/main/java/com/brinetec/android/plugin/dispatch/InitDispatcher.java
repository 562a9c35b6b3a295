/*
 * Assembles the plugin's initialisation request from device details, client identifiers,
 * configured limits and keys, order data and any stored error report. The constructor keeps the
 * context and reads the trade timeout. The optional setters add order data and extra parameters to
 * the same session, and init writes the fixed fields and returns it. Unlike the other dispatchers
 * here, this session gets no header map. Each init call writes into the one InitSession built in
 * the constructor, so calling it again refreshes the values in place.
 */
package com.brinetec.android.plugin.dispatch;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.crypto.CryptoUtil;
import com.brinetec.android.plugin.pub.PluginHelper;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.LogUtil;
import com.brinetec.android.plugin.util.ResourceUtil;
import com.brinetec.android.plugin.util.ValueUtil;

import java.util.Map;

public class InitDispatcher
{
  /**
   * Used by init for device queries, config and key lookups and the error store; the constructor's
   * timeout lookup uses PluginContext.getContext() instead.
   */
  private Context context;
  private InitSession session;

  public InitDispatcher(Context paramContext)
  {
    this.context = paramContext;
    String str = PluginHelper.getConfig(PluginContext.getContext(), "ClientTradeOutTime");
    // Stays 60 when ClientTradeOutTime is empty or fails Integer.parseInt, with the failure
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
    // Uses the (int, int) BaseRequest constructor, so no Cookie or other header is attached.
    this.session = new InitSession(-1, i);
  }

  /**
   * Returns the same object the optional setters write to, so order data and extras added through
   * them travel in this request whether they were set before or after init.
   */
  public BaseRequest init()
  {
    // tradeId and TradeCode carry the same value.
    this.session.setTradeId("pluginInitDispatcher");
    this.session.setTradeCode("pluginInitDispatcher");
    this.session.setMobileOs("2");
    this.session.setOsVer(Build.VERSION.RELEASE);
    this.session.setFactory(Build.MANUFACTURER);
    this.session.setModel(Build.MODEL);
    this.session.setImei(DeviceUtil.getImei(this.context));
    this.session.setImsi(DeviceUtil.getImsi(this.context));
    this.session.setMac(DeviceUtil.getMac(this.context));
    // The root check is sent as text: rooted gives "1", otherwise "0".
    this.session.setIsRoot(String.valueOf(DeviceUtil.isRooted() ? 1 : 0));
    this.session.setChannel("100");
    // This literal equals PluginConfig.VERSION_NAME, but the two are not linked, so a version
    // change needs both edits.
    this.session.setAppVer("2.2.2");
    // Key indexes come from getKeyConfig, while the limits below come from getConfig.
    this.session.setCommPKeyIndex(PluginHelper.getKeyConfig(this.context, "CommPKeyIndex"));
    this.session.setPinPKeyIndex(PluginHelper.getKeyConfig(this.context, "PinPKeyIndex"));
    this.session.setLbsTime(PluginHelper.getConfig(this.context, "LbsTime"));
    this.session.setPhotoSize(PluginHelper.getConfig(this.context, "PhotoSize"));
    this.session.setSoundTime(PluginHelper.getConfig(this.context, "SoundTime"));
    this.session.setIsFetchSms(PluginHelper.getConfig(this.context, "IsFetchSms"));
    this.session.setSmsNumber(PluginHelper.getConfig(this.context, "SmsNumber"));
    this.session.setSmsPattern(PluginHelper.getConfig(this.context, "SmsPattern"));
    this.session.setClientPayOutTime(PluginHelper.getConfig(this.context, "ClientPayOutTime"));
    // Sends the raw config text rather than the constructor's parsed value. An unparseable setting
    // such as "abc" therefore reaches the request unchanged, while the local timeout falls back to
    // 60.
    this.session.setClientTradeOutTime(PluginHelper.getConfig(this.context, "ClientTradeOutTime"));
    this.session.setDnsSwitchTime(PluginHelper.getConfig(this.context, "DnsSwitchTime"));
    // The DES key from PluginHelper is passed through CryptoUtil.encrypt together with the
    // configured CommPKey, and the result is sent as CommDesKey.
    this.session.setCommDesKey(CryptoUtil.encrypt(PluginHelper.getDesKey(), PluginHelper.getKeyConfig(this.context, "CommPKey")));
    // stored error info is sent once, then cleared
    String str = ResourceUtil.getString(this.context, PluginHelper.getStoreName(), this.session.errorInfoKey, null);
    // The store lookup uses the session's ErrorInfo name as its entry name and null as the
    // default, so a missing entry leaves nothing to attach.
    if (!ValueUtil.isEmpty(str))
    {
      this.session.setErrorInfo(str);
      ResourceUtil.putString(this.context, PluginHelper.getStoreName(), this.session.errorInfoKey, null);
    }
    // The int index becomes text; for example, 0 becomes "0".
    this.session.setDomainIndex(String.valueOf(PluginHelper.getDomainIndex()));
    return this.session;
  }

  /**
   * Extras go into the session only when ValueUtil.isEmptyMap accepts the map. Because init
   * returns this same object, extras added before or after init end up in it.
   */
  public void setExtraParams(Map<String, String> paramMap)
  {
    if (!ValueUtil.isEmptyMap(paramMap))
      this.session.putParams(paramMap);
  }

  /**
   * Ignored when ValueUtil.isEmpty rejects the id, so any earlier MerchOrderId stays.
   */
  public void setMerchOrderId(String paramString)
  {
    if (!ValueUtil.isEmpty(paramString))
      this.session.setMerchOrderId(paramString);
  }

  /**
   * Encodes the UTF-8 bytes with flag 0 (Base64.DEFAULT). A null argument throws inside the try
   * and is logged, and OrderInfo is then left unchanged.
   */
  public void setOrderInfo(String paramString)
  {
    String str = null;
    try
    {
      str = Base64.encodeToString(paramString.getBytes("utf-8"), 0);
    }
    catch (Exception localException)
    {
      LogUtil.error(DeviceUtil.getStackTraceString(localException));
    }
    if (!ValueUtil.isEmpty(str))
      this.session.setOrderInfo(str);
  }

  /**
   * Each field holds a fixed parameter name assigned in the constructor, and each getter or setter
   * reads or writes the BaseRequest parameter stored under that name. As a non-static inner class,
   * its private errorInfoKey can be read directly by init.
   */
  private class InitSession extends BaseRequest
  {
    private String appVerKey;
    private String channelKey;
    private String clientPayOutTimeKey;
    private String clientTradeOutTimeKey;
    private String commDesKeyKey;
    private String commPKeyIndexKey;
    private String commPKeyKey;
    private String dnsSwitchTimeKey;
    private String domainIndexKey;
    private String errorInfoKey;
    private String factoryKey;
    private String imeiKey;
    private String imsiKey;
    private String isFetchSmsKey;
    private String isRootKey;
    private String lbsTimeKey;
    private String macKey;
    private String merchOrderIdKey;
    private String mobileOsKey;
    private String modelKey;
    private String orderInfoKey;
    private String osVerKey;
    private String photoSizeKey;
    private String pinPKeyIndexKey;
    private String smsNumberKey;
    private String smsPatternKey;
    private String soundTimeKey;
    private String tradeCodeKey;
    private String tradeIdKey;

    public InitSession(int paramInt1, int paramInt2)
    {
      // Forwards both ints unchanged to BaseRequest.
      super(paramInt1, paramInt2);
      // Parameter names are case-sensitive as written; tradeId starts lower-case while the others
      // are capitalised.
      this.orderInfoKey = "OrderInfo";
      this.merchOrderIdKey = "MerchOrderId";
      this.tradeIdKey = "tradeId";
      this.tradeCodeKey = "TradeCode";
      this.mobileOsKey = "MobileOS";
      this.osVerKey = "OsVer";
      this.factoryKey = "Factory";
      this.modelKey = "Model";
      this.imeiKey = "Imei";
      this.imsiKey = "Imsi";
      this.macKey = "Mac";
      this.isRootKey = "IsRoot";
      this.channelKey = "Channel";
      this.appVerKey = "AppVer";
      this.commPKeyIndexKey = "CommPKeyIndex";
      this.pinPKeyIndexKey = "PinPKeyIndex";
      this.lbsTimeKey = "LbsTime";
      this.photoSizeKey = "PhotoSize";
      this.soundTimeKey = "SoundTime";
      this.isFetchSmsKey = "IsFetchSms";
      this.smsNumberKey = "SmsNumber";
      this.smsPatternKey = "SmsPattern";
      this.clientPayOutTimeKey = "ClientPayOutTime";
      this.clientTradeOutTimeKey = "ClientTradeOutTime";
      this.dnsSwitchTimeKey = "DnsSwitchTime";
      this.commPKeyKey = "CommPKey";
      this.commDesKeyKey = "CommDesKey";
      // init also uses this name as the store entry name for saved error info.
      this.errorInfoKey = "ErrorInfo";
      this.domainIndexKey = "DomainIndex";
    }

    public String getAppVer()
    {
      return getParam(this.appVerKey);
    }

    public String getChannel()
    {
      return getParam(this.channelKey);
    }

    public String getClientPayOutTime()
    {
      return getParam(this.clientPayOutTimeKey);
    }

    public String getClientTradeOutTime()
    {
      return getParam(this.clientTradeOutTimeKey);
    }

    /**
     * Returns the encrypted text set in init, not the plain DES key.
     */
    public String getCommDesKey()
    {
      return getParam(this.commDesKeyKey);
    }

    public String getCommPKey()
    {
      return getParam(this.commPKeyKey);
    }

    public String getCommPKeyIndex()
    {
      return getParam(this.commPKeyIndexKey);
    }

    public String getDnsSwitchTime()
    {
      return getParam(this.dnsSwitchTimeKey);
    }

    public String getDomainIndex()
    {
      return getParam(this.domainIndexKey);
    }

    public String getErrorInfo()
    {
      return getParam(this.errorInfoKey);
    }

    public String getFactory()
    {
      return getParam(this.factoryKey);
    }

    public String getImei()
    {
      return getParam(this.imeiKey);
    }

    public String getImsi()
    {
      return getParam(this.imsiKey);
    }

    public String getIsFetchSms()
    {
      return getParam(this.isFetchSmsKey);
    }

    /**
     * Holds "1" or "0" once init has run.
     */
    public String getIsRoot()
    {
      return getParam(this.isRootKey);
    }

    public String getLbsTime()
    {
      return getParam(this.lbsTimeKey);
    }

    public String getMac()
    {
      return getParam(this.macKey);
    }

    public String getMerchOrderId()
    {
      return getParam(this.merchOrderIdKey);
    }

    public String getMobileOs()
    {
      return getParam(this.mobileOsKey);
    }

    public String getModel()
    {
      return getParam(this.modelKey);
    }

    public String getOrderInfo()
    {
      return getParam(this.orderInfoKey);
    }

    public String getOsVer()
    {
      return getParam(this.osVerKey);
    }

    public String getPhotoSize()
    {
      return getParam(this.photoSizeKey);
    }

    public String getPinPKeyIndex()
    {
      return getParam(this.pinPKeyIndexKey);
    }

    public String getSmsNumber()
    {
      return getParam(this.smsNumberKey);
    }

    public String getSmsPattern()
    {
      return getParam(this.smsPatternKey);
    }

    public String getSoundTime()
    {
      return getParam(this.soundTimeKey);
    }

    public String getTradeCode()
    {
      return getParam(this.tradeCodeKey);
    }

    public String getTradeId()
    {
      return getParam(this.tradeIdKey);
    }

    public void setAppVer(String paramString)
    {
      putParam(this.appVerKey, paramString);
    }

    public void setChannel(String paramString)
    {
      putParam(this.channelKey, paramString);
    }

    public void setClientPayOutTime(String paramString)
    {
      putParam(this.clientPayOutTimeKey, paramString);
    }

    public void setClientTradeOutTime(String paramString)
    {
      putParam(this.clientTradeOutTimeKey, paramString);
    }

    /**
     * Expects an already encrypted value; init passes the output of CryptoUtil.encrypt.
     */
    public void setCommDesKey(String paramString)
    {
      putParam(this.commDesKeyKey, paramString);
    }

    public void setCommPKey(String paramString)
    {
      putParam(this.commPKeyKey, paramString);
    }

    public void setCommPKeyIndex(String paramString)
    {
      putParam(this.commPKeyIndexKey, paramString);
    }

    public void setDnsSwitchTime(String paramString)
    {
      putParam(this.dnsSwitchTimeKey, paramString);
    }

    public void setDomainIndex(String paramString)
    {
      putParam(this.domainIndexKey, paramString);
    }

    /**
     * init calls this only when a stored report exists.
     */
    public void setErrorInfo(String paramString)
    {
      putParam(this.errorInfoKey, paramString);
    }

    public void setFactory(String paramString)
    {
      putParam(this.factoryKey, paramString);
    }

    public void setImei(String paramString)
    {
      putParam(this.imeiKey, paramString);
    }

    public void setImsi(String paramString)
    {
      putParam(this.imsiKey, paramString);
    }

    public void setIsFetchSms(String paramString)
    {
      putParam(this.isFetchSmsKey, paramString);
    }

    public void setIsRoot(String paramString)
    {
      putParam(this.isRootKey, paramString);
    }

    public void setLbsTime(String paramString)
    {
      putParam(this.lbsTimeKey, paramString);
    }

    public void setMac(String paramString)
    {
      putParam(this.macKey, paramString);
    }

    /**
     * The outer setMerchOrderId calls this only after its empty check.
     */
    public void setMerchOrderId(String paramString)
    {
      putParam(this.merchOrderIdKey, paramString);
    }

    public void setMobileOs(String paramString)
    {
      putParam(this.mobileOsKey, paramString);
    }

    public void setModel(String paramString)
    {
      putParam(this.modelKey, paramString);
    }

    /**
     * Expects Base64 text, since the outer setOrderInfo encodes before calling.
     */
    public void setOrderInfo(String paramString)
    {
      putParam(this.orderInfoKey, paramString);
    }

    public void setOsVer(String paramString)
    {
      putParam(this.osVerKey, paramString);
    }

    public void setPhotoSize(String paramString)
    {
      putParam(this.photoSizeKey, paramString);
    }

    public void setPinPKeyIndex(String paramString)
    {
      putParam(this.pinPKeyIndexKey, paramString);
    }

    public void setSmsNumber(String paramString)
    {
      putParam(this.smsNumberKey, paramString);
    }

    public void setSmsPattern(String paramString)
    {
      putParam(this.smsPatternKey, paramString);
    }

    public void setSoundTime(String paramString)
    {
      putParam(this.soundTimeKey, paramString);
    }

    public void setTradeCode(String paramString)
    {
      putParam(this.tradeCodeKey, paramString);
    }

    /**
     * tradeId and TradeCode are separate keys, even though init gives both the same value.
     */
    public void setTradeId(String paramString)
    {
      putParam(this.tradeIdKey, paramString);
    }
  }
}
