/*
 * Declares public static final int constants whose values rise by one from each field to the next,
 * and nothing else. Each field has a constant initializer, so Java treats it as a compile-time
 * constant and copies its value into every class that reads it when that class is compiled.
 */
package com.teldelin.parentapp;

public final class R$menu {
  public static final int action_bar_toolbar_default_menu = 2131623936;

  public static final int activity_main_drawer_admin = 2131623937;

  public static final int activity_main_drawer_ios = 2131623938;

  public static final int activity_main_drawer_ios_new = 2131623939;

  public static final int activity_main_drawer_ios_with_location = 2131623940;

  public static final int activity_main_drawer_ios_with_location_new = 2131623941;

  public static final int activity_main_drawer_phone = 2131623942;

  public static final int activity_main_drawer_phone_messaging = 2131623943;

  public static final int activity_main_drawer_phone_messaging_no_safe_drive = 2131623944;

  public static final int activity_main_drawer_phone_no_safe_drive = 2131623945;

  public static final int activity_main_drawer_tablet = 2131623946;

  public static final int activity_main_drawer_tablet_with_app_permisison = 2131623947;

  public static final int add_group_edit_popup_menu = 2131623948;

  public static final int app_control_toolbar_menu = 2131623949;

  public static final int purchase_toolbar_menu = 2131623950;

  public static final int reports_app_item = 2131623951;

  public static final int reports_calls_item = 2131623952;

  public static final int reports_sms_item = 2131623953;

  public static final int reports_toolbar_menu = 2131623954;

  public static final int reports_toolbar_priority_alert_feedback = 2131623955;

  public static final int reports_web_item = 2131623956;

  /**
   * The private constructor stops instantiation, so code reaches these numbers only through the
   * class name.
   */
  private R$menu() {}
}
