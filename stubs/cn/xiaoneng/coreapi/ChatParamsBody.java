/* Stand-in for the Ntalker chat SDK's ChatParamsBody: what a chat window opens with. */
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
  public ItemParamsBody itemparams = new ItemParamsBody();
}
