/*
 * Declares public static final int constants whose values climb by exactly one per field, plus a
 * private constructor and no other members. As compile-time constants their values are copied into
 * each reading class when it is compiled, so a changed number here reaches those callers only once
 * they are rebuilt too. Fields whose names differ only slightly are still separate constants with
 * separate values. A caller that picks the wrong one gets a different identifier and no error.
 */
package com.teldelin.parentapp;

public final class R$raw {
  public static final int alert_gcm_response = 2131820544;

  public static final int alert_history_response = 2131820545;

  public static final int app_config = 2131820546;

  public static final int app_list_response = 2131820547;

  public static final int app_useage = 2131820548;

  public static final int call_block_config = 2131820549;

  public static final int com_android_billingclient_heterodyne_info = 2131820550;

  public static final int com_android_billingclient_registration_info = 2131820551;

  public static final int command_history_response = 2131820552;

  public static final int contact_list_response = 2131820553;

  public static final int d_10_getalerts = 2131820554;

  public static final int d_15_phone_usage_response = 2131820555;

  public static final int d_320_get_location = 2131820556;

  public static final int d_320_update_location = 2131820557;

  /**
   * This field and the three below it share one name stem and differ only in suffix. Each holds
   * its own value, so passing one never yields what another identifies.
   */
  public static final int d_alert_history_10_get_alerts_response = 2131820558;

  public static final int d_alert_history_10_get_alerts_response_ios = 2131820559;

  public static final int d_alert_history_10_get_alerts_response_table = 2131820560;

  public static final int d_alert_history_10_get_alerts_response_tablet = 2131820561;

  public static final int d_app_control_get_all_applications_resp_table = 2131820562;

  public static final int d_app_control_get_app_control_resp = 2131820563;

  public static final int d_app_permission = 2131820564;

  public static final int d_appcontrol_getallapplications_resp = 2131820565;

  /**
   * Distinct from the field above only by its suffix, and one greater in value, so the two are not
   * interchangeable.
   */
  public static final int d_appcontrol_getallapplications_resp_tablet = 2131820566;

  public static final int d_contact_block_get_all_contacts_resp = 2131820567;

  public static final int d_contact_block_get_contact_block_resp = 2131820568;

  public static final int d_contactblock_getallcontacts_resp = 2131820569;

  public static final int d_demonstratealerts = 2131820570;

  public static final int d_demonstratealerts_ios = 2131820571;

  public static final int d_demonstratealerts_tablet = 2131820572;

  public static final int d_device_usage_15_get_reports_response = 2131820573;

  public static final int d_get_kid_permission = 2131820574;

  public static final int d_ios_get_apple_restrictions_resp = 2131820575;

  public static final int d_location_320_gethistories_response = 2131820576;

  public static final int d_location_320_getupdate_push = 2131820577;

  public static final int d_locksetting_getlocksetting_resp = 2131820578;

  public static final int d_reg_response = 2131820579;

  public static final int d_text_monitor_get_text_monitor_resp = 2131820580;

  public static final int d_timelimits_gettimelimits_resp = 2131820581;

  public static final int d_track_location_get_track_resp = 2131820582;

  public static final int d_web_filter_get_web_filter_resp = 2131820583;

  public static final int d_webfilter_getwebhistories_resp = 2131820584;

  public static final int dailyreport_history_response = 2131820585;

  public static final int demo_110_update_command_status = 2131820586;

  public static final int demo_320_update_command_status = 2131820587;

  public static final int demo_560_appusage = 2131820588;

  public static final int demo_560_call = 2131820589;

  public static final int demo_560_call_calllogjsondata = 2131820590;

  public static final int demo_560_push = 2131820591;

  public static final int demo_560_sms = 2131820592;

  public static final int demo_560_sms_appsdatajsondata = 2131820593;

  /**
   * The suffixed field has its own value, one above the plain field before it. Code wanting that
   * variant must name it explicitly.
   */
  public static final int demo_560_sms_appsdatajsondata_ios = 2131820594;

  public static final int demo_560_sms_smslogjsondata = 2131820595;

  public static final int demo_560_update_command_status = 2131820596;

  public static final int demo_560_web = 2131820597;

  public static final int demo_560_web_blockedlogsjsondata = 2131820598;

  public static final int demo_560_web_domainsdetailjsondata = 2131820599;

  public static final int demo_560_web_domainssumjsondata = 2131820600;

  /**
   * This name is close to the field above but differs by one letter in the middle. It is a
   * separate constant with the next value.
   */
  public static final int demo_560_web_domainsumjsondata_hourly = 2131820601;

  public static final int demo_alert_push = 2131820602;

  public static final int demo_command_update_command_status = 2131820603;

  public static final int demo_common_http_response = 2131820604;

  public static final int demo_getcriticalalertsetting_response = 2131820605;

  public static final int demo_remote_push_wrapper = 2131820606;

  public static final int demo_sms_log_data = 2131820607;

  public static final int firebase_common_keep = 2131820608;

  public static final int firebase_crashlytics_keep = 2131820609;

  public static final int google_map_dark_mode = 2131820610;

  public static final int google_map_simple_mode = 2131820611;

  public static final int location_history_response = 2131820612;

  public static final int locksetting_response = 2131820613;

  public static final int parent_phone_usage_response = 2131820614;

  public static final int phonesetting_response = 2131820615;

  public static final int portalandroid = 2131820616;

  public static final int reg_response = 2131820617;

  /**
   * Separate from reg_response, and one greater in value; swapping one for the other compiles
   * without complaint.
   */
  public static final int reg_response_new = 2131820618;

  public static final int safedrive_response = 2131820619;

  public static final int textmonitor_response = 2131820620;

  public static final int timelimits_response = 2131820621;

  public static final int timeslots_response = 2131820622;

  public static final int timezone = 2131820623;

  public static final int track_response = 2131820624;

  public static final int webfilter_categories = 2131820625;

  /**
   * The private constructor keeps the class from being instantiated. These constants are used only
   * as static values.
   */
  private R$raw() {}
}
