/* Stand-in for the Ntalker chat SDK's goods parameters of a chat window. */
package cn.xiaoneng.coreapi;

public class ItemParamsBody {
  public int appgoodsinfo_type;
  public int clicktoshow_type;
  public String itemparam;
  public String goods_id;
  public String goods_showurl;
  public String goods_name;
  public String goods_price;
  public String goods_image;
  public String goods_url;

  @Override
  public String toString() {
    return "appgoodsinfo_type=" + appgoodsinfo_type + " clicktoshow_type=" + clicktoshow_type
        + " itemparam=" + itemparam + " goods_id=" + goods_id + " goods_showurl=" + goods_showurl
        + " goods_name=" + goods_name + " goods_price=" + goods_price + " goods_image=" + goods_image
        + " goods_url=" + goods_url;
  }
}
