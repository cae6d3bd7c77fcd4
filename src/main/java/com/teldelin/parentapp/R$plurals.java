/*
 * Holds a single int constant; the private constructor stops instantiation.
 */
package com.teldelin.parentapp;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 2131755008;

  private R$plurals() {}
}
