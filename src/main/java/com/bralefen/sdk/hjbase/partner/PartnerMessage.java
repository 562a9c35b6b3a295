/*
 * Carries one text payload between a screen and the partner, in either direction.
 */
package com.bralefen.sdk.hjbase.partner;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * A message between the live screen and the partner: its content.
 */
public class PartnerMessage implements KeepProguard {

    public String content;
}
