/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it: it keeps the app ids
 * registered with it and every request sent to it (with the app id of the handle that sent it),
 * and turns the response extras of an intent back into a response for the entry activity.
 * WeChat counts as not installed unless a test's own call says otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WXAPIFactory {

  /** A request as WeChat received it. */
  public static final class Sent {
    public final String appId;
    public final BaseReq req;

    Sent(String appId, BaseReq req) {
      this.appId = appId;
      this.req = req;
    }

    @Override
    public String toString() {
      return "appId=" + appId + " " + req;
    }
  }

  private static final Set<String> REGISTERED = new LinkedHashSet<>();
  private static final List<Sent> SENT = new ArrayList<>();
  private static boolean sInstalled;

  public static IWXAPI createWXAPI(Context context, String appId) {
    return createWXAPI(context, appId, false);
  }

  /**
   * The context and checkSignature are ignored here; the SDK checks the WeChat app's signature
   * when checkSignature is true.
   */
  public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
    return new IWXAPI() {
      @Override
      public boolean registerApp(String id) {
        synchronized (WXAPIFactory.class) {
          if (id == null) {
            return false;
          }
          REGISTERED.add(id);
          return true;
        }
      }

      @Override
      public boolean isWXAppInstalled() {
        return sInstalled;
      }

      @Override
      public boolean sendReq(BaseReq req) {
        synchronized (WXAPIFactory.class) {
          SENT.add(new Sent(appId, req));
          Log.i("WXAPI", "request received: appId=" + appId + " " + req);
          return REGISTERED.contains(appId);
        }
      }

      @Override
      public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
          return false;
        }
        BaseResp resp;
        // Only pay responses are rebuilt, and onReq is never called; the SDK also builds sign-in
        // and other responses and passes requests from WeChat to onReq.
        switch (extras.getInt(BaseResp.EXTRA_TYPE)) {
          case PayReq.TYPE:
            resp = new PayResp();
            break;
          default:
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
      }
    };
  }

  /** Requests received so far, oldest first. */
  public static synchronized List<Sent> sentRequests() {
    return new ArrayList<>(SENT);
  }
}
