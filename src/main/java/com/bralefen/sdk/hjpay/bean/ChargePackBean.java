/*
 * Reply model of the charge packs request: a BaseBean carrying the list of packs.
 */
package com.bralefen.sdk.hjpay.bean;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

/**
 * The partner's charge packs; an empty list means the partner sells none.
 */
public class ChargePackBean extends BaseBean {

    public List<ChargePackItem> pack_list;

    public ChargePackBean() {
    }

    @Override
    public String toString() {
        // Prints "null" for the list when it was never filled.
        return "ChargePackBean{pack_list=" + pack_list + '}';
    }
}
