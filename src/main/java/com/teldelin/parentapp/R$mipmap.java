/*
 * Holds three int constants with consecutive values; the private constructor stops instantiation.
 */
package com.teldelin.parentapp;

public final class R$mipmap {
  public static final int ic_launcher = 2131689472;

  public static final int ic_launcher_foreground = 2131689473;

  public static final int ic_launcher_round = 2131689474;

  private R$mipmap() {}
}
