/*
 * Stand-in for the Ntalker chat SDK's entry point: it keeps the signed-in visitor and each chat
 * window it is asked to open (setting id and goods parameters, as text). A chat needs a setting id;
 * without one startChat answers an error code.
 */
package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ntalker {

  private static final Ntalker INSTANCE = new Ntalker();

  private final List<String> mChats = new ArrayList<>();
  private String mUser;

  public static Ntalker getInstance() {
    return INSTANCE;
  }

  public synchronized int startChat(Context context, String settingId, String groupName,
      Map<String, String> kefuIds, Map<String, String> extras, ChatParamsBody params) {
    if (settingId == null || settingId.isEmpty()) {
      return 301;
    }
    mChats.add("settingId=" + settingId + " user=" + mUser + " " + params.itemparams);
    return 0;
  }

  public synchronized int login(String userId, String userName, int userLevel) {
    mUser = userId + "/" + userName + "/" + userLevel;
    return 0;
  }

  public synchronized int logout() {
    mUser = null;
    return 0;
  }

  /** Chat windows opened so far, oldest first. */
  public synchronized List<String> getChats() {
    return new ArrayList<>(mChats);
  }
}
