/*
 * Maps a fixed set of drawable names to their compiled resource ids, so callers that hold a name
 * string, such as a badge or emoji key, can get the matching id. The table is filled once in a
 * static initializer when the class loads. After that it is only read, through getDrawableId,
 * which returns 0 for any name not in the table. Adding a drawable means adding both the resource
 * and a put call here, because a name that is not registered resolves to 0 without any error.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;

import com.bralefen.sdk.base.R;

import java.util.HashMap;

public class EmojiResources {

    /**
     * Keyed by drawable name, the table holds 76 entries once the class is initialized: 10 badges
     * and 66 emoji. Writes happen only in the static block, and Java class initialization makes
     * them visible to every thread before any read. The unsynchronized HashMap is therefore only
     * ever read concurrently.
     */
    private static HashMap<String, Integer> drawableIdMap = new HashMap<String, Integer>();

    static {
        // Badge entries numbered 1 to 10, each key spelled like the R.drawable field it maps to.
        drawableIdMap.put("hj_ui_badge_1", R.drawable.hj_ui_badge_1);
        drawableIdMap.put("hj_ui_badge_2", R.drawable.hj_ui_badge_2);
        drawableIdMap.put("hj_ui_badge_3", R.drawable.hj_ui_badge_3);
        drawableIdMap.put("hj_ui_badge_4", R.drawable.hj_ui_badge_4);
        drawableIdMap.put("hj_ui_badge_5", R.drawable.hj_ui_badge_5);
        drawableIdMap.put("hj_ui_badge_6", R.drawable.hj_ui_badge_6);
        drawableIdMap.put("hj_ui_badge_7", R.drawable.hj_ui_badge_7);
        drawableIdMap.put("hj_ui_badge_8", R.drawable.hj_ui_badge_8);
        drawableIdMap.put("hj_ui_badge_9", R.drawable.hj_ui_badge_9);
        drawableIdMap.put("hj_ui_badge_10", R.drawable.hj_ui_badge_10);

        // Emoji entries. HashMap keeps one value per key, so repeating a key in a later put would
        // replace the earlier id.
        drawableIdMap.put("live_emoji_ic", R.drawable.live_emoji_ic);
        drawableIdMap.put("live_emoji_weixiao", R.drawable.live_emoji_weixiao);
        drawableIdMap.put("live_emoji_piezui", R.drawable.live_emoji_piezui);
        drawableIdMap.put("live_emoji_huachi", R.drawable.live_emoji_huachi);
        drawableIdMap.put("live_emoji_fadai", R.drawable.live_emoji_fadai);
        drawableIdMap.put("live_emoji_ku", R.drawable.live_emoji_ku);
        drawableIdMap.put("live_emoji_daku", R.drawable.live_emoji_daku);
        drawableIdMap.put("live_emoji_haixiu", R.drawable.live_emoji_haixiu);
        drawableIdMap.put("live_emoji_bizui", R.drawable.live_emoji_bizui);
        drawableIdMap.put("live_emoji_shuijiao", R.drawable.live_emoji_shuijiao);
        drawableIdMap.put("live_emoji_liulei", R.drawable.live_emoji_liulei);
        drawableIdMap.put("live_emoji_dahan", R.drawable.live_emoji_dahan);
        drawableIdMap.put("live_emoji_fahuo", R.drawable.live_emoji_fahuo);
        drawableIdMap.put("live_emoji_tushe", R.drawable.live_emoji_tushe);
        drawableIdMap.put("live_emoji_daxiao", R.drawable.live_emoji_daxiao);
        drawableIdMap.put("live_emoji_jingya", R.drawable.live_emoji_jingya);
        drawableIdMap.put("live_emoji_bukaixin", R.drawable.live_emoji_bukaixin);
        drawableIdMap.put("live_emoji_xiong", R.drawable.live_emoji_xiong);
        drawableIdMap.put("live_emoji_han", R.drawable.live_emoji_han);
        drawableIdMap.put("live_emoji_zhuakuang", R.drawable.live_emoji_zhuakuang);
        drawableIdMap.put("live_emoji_tu", R.drawable.live_emoji_tu);
        drawableIdMap.put("live_emoji_touxiao", R.drawable.live_emoji_touxiao);
        drawableIdMap.put("live_emoji_yukuai", R.drawable.live_emoji_yukuai);
        drawableIdMap.put("live_emoji_baiyan", R.drawable.live_emoji_baiyan);
        drawableIdMap.put("live_emoji_bushuang", R.drawable.live_emoji_bushaung);
        drawableIdMap.put("live_emoji_chanzui", R.drawable.live_emoji_chanzui);
        drawableIdMap.put("live_emoji_meishuixing", R.drawable.live_emoji_meishuixing);
        drawableIdMap.put("live_emoji_jingkong", R.drawable.live_emoji_jingkong);
        drawableIdMap.put("live_emoji_liuhan", R.drawable.live_emoji_liuhan);
        drawableIdMap.put("live_emoji_hanxiao", R.drawable.live_emoji_hanxiao);
        drawableIdMap.put("live_emoji_youxian", R.drawable.live_emoji_youxian);
        drawableIdMap.put("live_emoji_fendou", R.drawable.live_emoji_fendou);
        drawableIdMap.put("live_emoji_zhouma", R.drawable.live_emoji_zhouma);
        drawableIdMap.put("live_emoji_qiguai", R.drawable.live_emoji_qiguai);
        drawableIdMap.put("live_emoji_xu", R.drawable.live_emoji_xu);
        drawableIdMap.put("live_emoji_yun", R.drawable.live_emoji_yun);
        drawableIdMap.put("live_emoji_fengle", R.drawable.live_emoji_fengle);
        drawableIdMap.put("live_emoji_shuai", R.drawable.live_emoji_shuai);
        drawableIdMap.put("live_emoji_kulou", R.drawable.live_emoji_kulou);
        drawableIdMap.put("live_emoji_koubi", R.drawable.live_emoji_koubi);
        drawableIdMap.put("live_emoji_ciya", R.drawable.live_emoji_ciya);
        drawableIdMap.put("live_emoji_haqian", R.drawable.live_emoji_haqian);
        drawableIdMap.put("live_emoji_kuaikule", R.drawable.live_emoji_kuaikule);
        drawableIdMap.put("live_emoji_qinqin", R.drawable.live_emoji_qinqin);
        drawableIdMap.put("live_emoji_qiqiu", R.drawable.live_emoji_qiqiu);
        drawableIdMap.put("live_emoji_emo", R.drawable.live_emoji_emo);
        drawableIdMap.put("live_emoji_ganmao", R.drawable.live_emoji_ganmao);
        drawableIdMap.put("live_emoji_maomi", R.drawable.live_emoji_maomi);
        drawableIdMap.put("live_emoji_shengqi", R.drawable.live_emoji_shengqi);
        drawableIdMap.put("live_emoji_xigua", R.drawable.live_emoji_xigua);
        drawableIdMap.put("live_emoji_pijiu", R.drawable.live_emoji_pijiu);
        drawableIdMap.put("live_emoji_lanqiu", R.drawable.live_emoji_lanqiu);
        drawableIdMap.put("live_emoji_kafei", R.drawable.live_emoji_kafei);
        drawableIdMap.put("live_emoji_fan", R.drawable.live_emoji_fan);
        drawableIdMap.put("live_emoji_meigui", R.drawable.live_emoji_meigui);
        drawableIdMap.put("live_emoji_diaoxie", R.drawable.live_emoji_diaoxie);
        drawableIdMap.put("live_emoji_zuichun", R.drawable.live_emoji_zuichun);
        drawableIdMap.put("live_emoji_aixin", R.drawable.live_emoji_aixin);
        drawableIdMap.put("live_emoji_xinsui", R.drawable.live_emoji_xinsui);
        drawableIdMap.put("live_emoji_dangao", R.drawable.live_emoji_dangao);
        drawableIdMap.put("live_emoji_shandian", R.drawable.live_emoji_shandian);
        drawableIdMap.put("live_emoji_zuqiu", R.drawable.live_emoji_zuqiu);
        drawableIdMap.put("live_emoji_bianbian", R.drawable.live_emoji_bianbian);
        drawableIdMap.put("live_emoji_qiang", R.drawable.live_emoji_qiang);
        drawableIdMap.put("live_emoji_ruo", R.drawable.live_emoji_ruo);
        drawableIdMap.put("live_emoji_woshou", R.drawable.live_emoji_woshou);
    }

    /**
     * Looks the name up in the table and returns the stored id. For example, "hj_ui_badge_3" gives
     * R.drawable.hj_ui_badge_3, while "hj_ui_badge_11" is not a key and gives 0. A null name also
     * gives 0, because no null key is ever put.
     */
    public static int getDrawableId(Context context, String drawableName) {
        // containsKey is checked first so that get never returns null into the int unboxing, which
        // would throw.
        if (drawableIdMap.containsKey(drawableName)) {
            return drawableIdMap.get(drawableName);
        }
        // Android never assigns 0 as a valid resource id, so callers should treat this value as
        // "not found".
        return 0;
    }
}
