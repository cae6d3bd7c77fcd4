/*
 * Shows an alert of type 3 about an app on a child's phone: a detail line built from the app label
 * and name, an icon loaded from a URL, and rating and category text. For notifications whose kid
 * app version supports the feature, it also shows whether the app is allowed or blocked and a
 * button to switch that. The button calls updateAndSaveApp, which loads the cached app control
 * response (or, in demo mode, a built one), sets the app's control pattern according to the
 * inventory's block mode, saves the response and starts a sync task. isNewAppCurrentlyAllowed
 * picks the initial status from the alert content. bindView has to run before updateUI, which uses
 * the views it finds.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.GetAppIconFromURL;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask3;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.AppInfoVo;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.PhoneAlertContentVO;
import com.teldelin.parentapp.vo.RefreshAppControlRequest;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

import commandcodes.CommandCodeMapper;

public class AlertType3Fragment extends BaseAlertTypeFragment {

    public static final String TAG = AlertType3Fragment.class.getSimpleName();


    /**
     * Shows the alert message rendered as HTML with clickable links.
     */
    TextView tvDetail;

    /**
     * Holds the rating and category text; it is made invisible when the alert carries no app info.
     */
    TextView tvDetailContent;

    ImageView ivAppImage;
    /**
     * Shows the allow or block status and is also handed to UpdateAppControlSyncTask3.
     */
    TextView tvAppBlockStatus;
    TextView tvAppBlockAction;

    /**
     * Packs the alert JSON and the notification flag into the fragment arguments under
     * "input_json" and "is_notification".
     */
    public static AlertType3Fragment newInstance(String input, boolean isNotification) {

        AlertType3Fragment fragment = new AlertType3Fragment();

        final Bundle args = new Bundle();
        args.putString("input_json", input);
        args.putBoolean("is_notification", isNotification);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns an empty string for null info. The label and category are added only when the
     * category is set, while the full category is appended in parentheses whenever it is set:
     * "Games" with "Puzzle" gives the label, a newline and "Games (Puzzle)", but a null category
     * with "Puzzle" gives just " (Puzzle)".
     */
    private static String getCategoryString(Context context, AppInfoVo appInfoVo) {
        StringBuilder sb = new StringBuilder();
        if (appInfoVo == null) {
            return sb.toString();
        }
        if (appInfoVo.getCategory() != null) {
            sb.append(context.getString(R.string.label_app_category)).append("\n");
            sb.append(appInfoVo.getCategory());
        }

        if (appInfoVo.getCategoryFull() != null) {
            sb.append(" (").append(appInfoVo.getCategoryFull()).append(")");
        }
        return sb.toString();
    }

    /**
     * Treats the app as blocked when blockNewApps is true or the alert's control pattern is 1, and
     * as allowed otherwise. Null content, a null flag and a null pattern count as not blocking;
     * e.g. blockNewApps null with pattern 1 gives false.
     */
    private static boolean isNewAppCurrentlyAllowed(AdminAlertVo currentAdminVo) {
        boolean retFlag = true;
        boolean blockNewApps = false;
        final PhoneAlertContentVO content = currentAdminVo.getContent();
        int controlPattern = -1;
        if (content != null) {
            blockNewApps = content.getBlockNewApps() != null ? content.getBlockNewApps() : false;
            controlPattern = content.getControlPattern() != null ? content.getControlPattern() : -1;
            if (content.getControlGroupId() != null) {
                content.getControlGroupId();
            }
        }
        if (blockNewApps
            || controlPattern == 1) {
            retFlag = false;
        }
        return retFlag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.type3_fragment;
    }

    /**
     * Tells the parent to use app control instead; the OK button only closes the dialog.
     */
    private void showDialogPleaseUseAppControl(Context context) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setMessage(R.string.msg_please_use_app_control_to_allow_or_block);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.show();

    }

    /**
     * Returns true only when the changed inventory was saved and a sync task started. It returns
     * false for an empty app label and, in block mode 0, when the inventory already has apps; in
     * that case nothing is saved.
     */
    private boolean updateAndSaveApp(final Activity context, final AdminAlertVo selectedAdminAlertVo, boolean iSAllow) {
        // Empty defaults let the label and name checks below run without null tests.
        String appName = "";
        String appLabel = "";

        boolean blockNewApps = false;
        int controlPattern = -1;
        PhoneAlertContentVO phoneAlertContentVO = selectedAdminAlertVo.getContent();
        if (phoneAlertContentVO != null) {
            blockNewApps = phoneAlertContentVO.isBlockNewApps();
            controlPattern = phoneAlertContentVO.getControlPattern() != null ? phoneAlertContentVO.getControlPattern() : -1;
            if (phoneAlertContentVO.getControlGroupId() != null) {
                phoneAlertContentVO.getControlGroupId();
            }
            if (phoneAlertContentVO.getAppLabel() != null) {
                appLabel = phoneAlertContentVO.getAppLabel();
            }
            if (phoneAlertContentVO.getAppName() != null) {
                appName = phoneAlertContentVO.getAppName();

            }
        }

        // The label is the key that matches the app against the inventory, so an empty label ends
        // the method with false.
        if (!appLabel.equalsIgnoreCase("")) {
            KidsApplication newApplication = new KidsApplication();
            newApplication.setLabel(appLabel);
            // The app name is copied only when it is non-empty.
            if (appName.length() > 0) {
                newApplication.setAppName(appName);
            }

            // The activity set here is cleared again just before the response is saved below.
            AppControlHelper.getInstance().setActivity(context);
            // A missing cached response is rebuilt in demo mode and starts empty otherwise. The demo
            // path sends a code "180" request and adds the user id and parent phone id only when set.
            RefreshAppControlResponse appControlResponse = ParentAppHelper.loadAppControl(context, selectedAdminAlertVo.getPhoneId());
            if (appControlResponse == null && DemoUtils.isDemoMode(context)) {
                RefreshAppControlRequest model = new RefreshAppControlRequest();
                model.setCode("180");
                SharedPreferences prefs = context.getSharedPreferences(
                        "parrentapp", Context.MODE_PRIVATE);
                final Long phoneId = selectedAdminAlertVo.getPhoneId();
                model.setPhoneId(phoneId.toString());
                String userId = prefs.getString("userid", "");
                if (userId.length() > 0 ) {
                    model.setUserID(userId);
                }
                Long parentPhoneId = prefs.getLong("parentPhoneId", 0L);
                if (parentPhoneId > 0) {
                     model.setParentPhoneId(parentPhoneId);
                }
                // The demo command returns JSON, which is parsed into the same response type as
                // the cached one.
                String responseStr = DemoUtils.handleDemoCommand(getActivity(),"/rest/parent/appcontrol", AppUtils.toJson(model));
                appControlResponse = AppUtils.fromJson(responseStr, RefreshAppControlResponse.class);
            } else if (appControlResponse == null) {
                appControlResponse = new RefreshAppControlResponse();
            }
            // A missing group flag counts as 0, which selects the plain sync task further down
            // unless demo mode is on.
            int convertToGroup = appControlResponse.getConvertedToGroup() != null ? appControlResponse.getConvertedToGroup() : 0;
            // currentMode stays null when the response has no inventory or no block mode, and that
            // case is handled like mode 2 after switching the data to mode 2.
            Integer currentMode = null;
            AppControlData appControlData;
            List<KidsApplication> usageSummaryList = null;
            // An existing inventory list is changed in place; otherwise a new empty list is used,
            // keeping the response's data object when it has one.
            if (appControlResponse.getData() != null && appControlResponse.getData().getAppInventories() != null) {
                appControlData = appControlResponse.getData();
                if (appControlData.getAppBlockMode() != null) {
                    currentMode = appControlData.getAppBlockMode();
                    Log.d(TAG, "Current App Block Mode is: " + currentMode);
                }
                usageSummaryList = appControlResponse.getData().getAppInventories();

            } else {
                usageSummaryList = new ArrayList<KidsApplication>();
                if (appControlResponse.getData() != null) {
                    appControlData = appControlResponse.getData();
                } else {
                    appControlData = new AppControlData();
                }
            }
            boolean isExistingApp = false;
            // Only the first app whose label equals the new one exactly (case-sensitive) is
            // updated. In modes null and 2 allowing sets pattern 1 and blocking sets -1; mode 1
            // inverts this, e.g. mode 1 with iSAllow true sets -1. Any other mode leaves the
            // pattern unchanged but the app still counts as existing and the response is saved.
            for (KidsApplication kidsApplication : usageSummaryList) {
                if (kidsApplication.getLabel() != null && kidsApplication.getLabel().equals(newApplication.getLabel())) {
                    if (currentMode == null) {
                        appControlData.setAppBlockMode(2);
                        if (iSAllow) {
                            kidsApplication.setControlPattern(1);
                        } else {
                            kidsApplication.setControlPattern(-1);
                        }

                    } else if (currentMode.intValue() == 2) {

                        if (iSAllow) {
                            kidsApplication.setControlPattern(1);
                        } else {
                            kidsApplication.setControlPattern(-1);
                        }

                    } else if (currentMode.intValue() == 1) {

                        if (iSAllow) {

                            kidsApplication.setControlPattern(-1);
                        } else {
                            kidsApplication.setControlPattern(1);
                        }

                    } else if (currentMode.intValue() == 0) {
                        showDialogPleaseUseAppControl(context);
                        return false;
                    }
                    isExistingApp = true;
                    break;
                }
            }

            // an app already in the inventory is updated in place; only a new one is appended
            if (!isExistingApp) {
                // A new app follows the same mode mapping as an existing one; with a mode outside
                // 0, 1 and 2 it is appended without a control pattern.
                if (currentMode == null) {
                    appControlData.setAppBlockMode(2);
                    if (iSAllow) {
                        newApplication.setControlPattern(1);
                    } else {
                        newApplication.setControlPattern(-1);
                    }

                } else if (currentMode.intValue() == 2) {
                    if (iSAllow) {
                        newApplication.setControlPattern(1);
                    } else {
                        newApplication.setControlPattern(-1);
                    }

                } else if (currentMode.intValue() == 1) {

                    if (iSAllow) {
                        newApplication.setControlPattern(-1);
                    } else {
                        newApplication.setControlPattern(1);
                    }

                } else if (currentMode.intValue() == 0) {
                    // With mode 0 and apps already in the inventory the dialog appears and nothing
                    // is saved; an empty inventory is switched to mode 2 and saved as below.
                    if (usageSummaryList.size() > 0) {
                        showDialogPleaseUseAppControl(context);
                        return false;
                    } else {
                        appControlData.setAppBlockMode(2);
                        if (iSAllow) {
                            newApplication.setControlPattern(1);
                        } else {
                            newApplication.setControlPattern(-1);
                        }
                    }
                }

                usageSummaryList.add(newApplication);
            }

            // Writing the list and data back attaches them to a response that had no data before.
            appControlData.setAppInventories(usageSummaryList);
            appControlResponse.setData(appControlData);
            AppControlHelper.getInstance().clearActivity(context);
            // The response is saved before the sync task starts.
            AppControlHelper.getInstance().saveAppControlResponse(appControlResponse);
            final Long phoneId = selectedAdminAlertVo.getPhoneId();
            // Responses converted to a group, and every update in demo mode, go through
            // UpdateAppControlSyncTask3, which also receives the status view; all others use
            // UpdateAppControlSyncTask.
            if (convertToGroup == CommandCodeMapper.CONVERTED_TO_GROUP
                    || DemoUtils.isDemoMode(getActivity())) {
                UpdateAppControlSyncTask3 updateAppControlSyncTask3 =
                        new UpdateAppControlSyncTask3(context, phoneId, false, true);
                updateAppControlSyncTask3.setTvAppBlockStatus(tvAppBlockStatus);
                updateAppControlSyncTask3.execute();

            } else {
                new UpdateAppControlSyncTask(context, phoneId).execute();
            }
            return true;

        }
        // Reached only when the alert has no app label.
        return false;
    }

    /**
     * Finds the views that updateUI fills in and hides.
     */
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        tvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
        tvDetailContent = (TextView) rootView.findViewById(R.id.tv_detail_content);
        ivAppImage = (ImageView) rootView.findViewById(R.id.iv_app_img);
        tvAppBlockStatus = (TextView) rootView.findViewById(R.id.tv_app_block_status);

        tvAppBlockAction = (TextView) rootView.findViewById(R.id.tv_app_block_action);
    }

    @Override
    public void updateUI(View rootView) {
        super.updateUI(rootView);
        // Nothing is drawn when the fragment is detached or its activity is finishing, when the
        // alert is missing or not of type 3, or when it has no content.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() ) {
            return;
        }

        AdminAlertVo selectedAdminAlertVo = this.selectedAdminAlertVo;
        if (selectedAdminAlertVo == null || selectedAdminAlertVo.getAlertType().intValue() != 3) {
            return;
        }
        final PhoneAlertContentVO phoneAlertContentVO = selectedAdminAlertVo.getContent();
        if (phoneAlertContentVO == null) {
            return;
        }

        String appName = phoneAlertContentVO.getAppName();
        String message = "";
        // A null or empty app name falls back to the name in the app info, when there is one.
        if ((appName == null || appName.equalsIgnoreCase("")) &&
                phoneAlertContentVO.getAppInfo() != null && phoneAlertContentVO.getAppInfo().getName() != null) {
            appName = phoneAlertContentVO.getAppInfo().getName();
        }
        boolean isSystemApp = false;
        // Only an explicit true marks a system app; null and false both count as non-system.
        if (phoneAlertContentVO.getSystemApp() != null) {
            isSystemApp = true;
            if (!phoneAlertContentVO.getSystemApp()) {
                isSystemApp = false;

            }
        }

        // Non-system apps get the shared prefix followed by the detail string formatted with label
        // and name; system apps get the prefix followed by the name alone.
        if (!isSystemApp) {
            String appLabel = phoneAlertContentVO.getAppLabel();


            String detail = getActivity().getResources().getString(R.string.alert_type_3_pre_connct) + getActivity().getResources().getString(R.string.alert_type_3_detail, appLabel, appName);
            message = detail;
        } else {
            String detail = getActivity().getResources().getString(R.string.alert_type_3_pre_connct) + appName;
            message = detail;
        }
        tvDetail.setText(Html.fromHtml(message));
        tvDetail.setMovementMethod(LinkMovementMethod.getInstance());


        if (phoneAlertContentVO.getAppInfo() != null) {
            AppInfoVo info = phoneAlertContentVO.getAppInfo();
            String iconUrl = null;
            if (info.getIconUrl() != null) {
                iconUrl = info.getIconUrl();
            }
            // A null or empty icon URL hides the image; otherwise any previous bitmap is cleared
            // before the icon is loaded in the background with size 48.
            if (TextUtils.isEmpty(iconUrl)) {
                ivAppImage.setVisibility(View.GONE);
            } else {
                ivAppImage.setImageBitmap(null);
                ivAppImage.setVisibility(View.VISIBLE);
                GetAppIconFromURL task = new GetAppIconFromURL(ivAppImage, 48);
                task.execute(iconUrl);
            }
            StringBuilder sb = new StringBuilder();
            // Example: rating "Teen", no extra text and category "Games" give the rating label,
            // "\nTeen\n", an extra "\n", then the category label, "\n" and "Games". Extra rating
            // text is followed by a blank line instead of the single newline.
            if (info.getContentRatingDes() != null) {
                sb.append(getActivity().getResources().getString(R.string.label_app_rating)).append("\n");
                sb.append(info.getContentRatingDes()).append(
                        "\n");
            }
            if (info.getContentRatingDesExtra() != null && info.getContentRatingDesExtra().length() > 0) {
                sb.append(info.getContentRatingDesExtra()).append("\n\n");
            } else {
                sb.append("\n");
            }

            sb.append(getCategoryString(getActivity(), info));
            tvDetailContent.setVisibility(View.VISIBLE);
            tvDetailContent.setText(sb.toString());
        } else {
            // INVISIBLE keeps the space of the content view in the layout, unlike the GONE used
            // for the status views below.
            tvDetailContent.setVisibility(View.INVISIBLE);

        }
        if (isNotification) {
            final Long phoneId = selectedAdminAlertVo.getPhoneId();
            // The block controls appear only when the kid app version reported for this phone
            // supports the feature.
            String safetyDeviceAppVersionStr = ParentAppHelper.getKidAppVersion(getActivity(), phoneId);
            boolean isFeatureSupported = ParentAppHelper
                    .isFeatureSupportedForVersion(getActivity(), phoneId, safetyDeviceAppVersionStr);
            if (isFeatureSupported) {
                boolean allowState = true;
                if (isNewAppCurrentlyAllowed(selectedAdminAlertVo)) {
                    tvAppBlockStatus.setText(getActivity().getResources().getString(R.string.app_is_allowed));
                    tvAppBlockAction.setText(getActivity().getResources().getString(R.string.block_this_app_button_text));
                } else {
                    tvAppBlockStatus.setText(getActivity().getResources().getString(R.string.app_is_blocked));
                    tvAppBlockAction.setText(getActivity().getResources().getString(R.string.allow_this_app_button_text));


                    allowState = false;
                }
                tvAppBlockStatus.setTextColor(getActivity().getResources().getColor(R.color.blue_shade_2));
                tvAppBlockStatus.setVisibility(View.VISIBLE);
                tvAppBlockAction.setVisibility(View.VISIBLE);
                // This is true when the app currently shows as allowed, that is, when the button
                // reads block. Its opposite is passed to updateAndSaveApp as iSAllow.
                final boolean blockThisApp = allowState;
                // Example: a status of allowed makes blockThisApp true, so iSAllow is false and a
                // block is requested. The button is hidden before the update and not shown again
                // here; success shows the pending status, while a false result shows the
                // not-updated text in red.
                tvAppBlockAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvAppBlockAction.setVisibility(View.INVISIBLE);
                        boolean bool = updateAndSaveApp(getActivity(), AlertType3Fragment.this.selectedAdminAlertVo, !blockThisApp);
                        if (bool) {
                            tvAppBlockStatus.setText(getActivity().getString(R.string.status_pending));
                        } else {
                            tvAppBlockStatus.setText(getActivity().getString(R.string.not_updated));
                            tvAppBlockStatus.setTextColor(getActivity().getResources().getColor(R.color.red));

                        }
                    }
                });


            } else {
                // An unsupported kid app version removes both the status and the action from the
                // layout.
                tvAppBlockStatus.setVisibility(View.GONE);
                tvAppBlockAction.setVisibility(View.GONE);
            }

        } else {
            // Outside notifications, the status and action are removed as well.
            tvAppBlockStatus.setVisibility(View.GONE);
            tvAppBlockAction.setVisibility(View.GONE);
        }

    }
}
