/*
 * Holds int constants with consecutive values and no behavior; the private constructor stops
 * instantiation.
 */
package com.teldelin.parentapp;

public final class R$xml {
  public static final int com_android_billingclient_phenotype = 2132082688;

  public static final int global_tracker = 2132082689;

  public static final int mmg_backup_descriptor = 2132082690;

  public static final int network_security_config = 2132082691;

  public static final int remote_config_defaults = 2132082692;

  private R$xml() {}
}
