/*
 * Shows the detail view for one parent-side alert and, for some alert types, lets the parent mark
 * a phone number as allowed or blocked on the child's phone. updateUI hides the optional rows,
 * then picks one branch by the alert's numeric type and fills the text views from the alert
 * content. The SMS and contact-added branches also read the cached call block model from the
 * CallBlockManager singleton and store its contact block mode in mCurrentContactMode. The button
 * wired in bindView checks the number against that cached contact list and asks for confirmation
 * in a dialog. On confirm it edits the list in place, hands it back to the manager and posts it
 * with sendCallBlockSettings, so the click path relies on updateUI having set mCurrentContactMode
 * first.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import app.report.ReportHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.UpdateCallBlockSyncTask;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.PhoneAlertContentVO;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;
import com.teldelin.parentapp.vo.UpdateCallblockRequest;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.List;

/**
 * Renders the alert held in the inherited selectedAdminAlertVo; both updateUI and the button
 * handler do nothing while it is null.
 */
public class AlertTypeOtherFragment extends BaseAlertTypeFragment {
    public static final String TAG = AlertTypeOtherFragment.class.getSimpleName();
    /**
     * Target of the help link built in updateUI; the whole help text becomes one clickable URLSpan
     * pointing here.
     */
    private static final String SET_UP_CONTACT_BLOCK_LINK = "https://www.family-safety.example/faq/contact-block-android";
    TextView alertDescription;
    TextView alertDetailTitle;
    TextView alertDetailContent;

    LinearLayout llAlertContent;
    TextView tvAlertContent;
    LinearLayout llAppName;
    TextView tvAppName;
    LinearLayout llGroupName;
    TextView tvGroupName;

    MaterialButton mBtnAllowBlocked;
    MaterialTextView mTvChildPhoneContactMode;
    MaterialTextView mTvHowToUseContactLink;

    /**
     * Looked up from the alert's phone id on each updateUI; it stays null when no matching phone
     * is found, and the type 2 and type 21 branches check for that before use.
     */
    kidsPhoneId kidsPhone;

    /**
     * Contact block mode minus one, taken from the cached call block model: a cached 1 gives 0 and
     * a cached 2 gives 1. It starts at -1 and is only overwritten when a cached mode is present,
     * and -1 hides the allow/block button. setBlockedCallToAllow appends a new entry only at 0,
     * and setNewAddedContactToBlock only at 1.
     */
    private Integer mCurrentContactMode = -1;

    /**
     * Packs the alert JSON and the notification flag into the fragment arguments under the keys
     * input_json and is_notification.
     */
    public static AlertTypeOtherFragment newInstance(String selectedAdminAlertVoJson, boolean isNotification) {
        AlertTypeOtherFragment fragment = new AlertTypeOtherFragment();
        Bundle args = new Bundle();
        args.putString("input_json", selectedAdminAlertVoJson);
        args.putBoolean("is_notification", isNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Shares the sent SMS/MMS/call layout. It has to contain every id looked up in bindView,
        // since the button is used right after lookup without a null check.
        return R.layout.fragment_alert_type_sent_sms_mms_call;
    }

    @Override
    public void bindView(View root) {
        // Base binding runs first; then this layout's views are cached once so updateUI can toggle
        // them on every refresh.
        super.bindView(root);

        alertDetailTitle = root.findViewById(R.id.alertDetailTitle);
        alertDescription = root.findViewById(R.id.alertDescription);
        alertDetailContent = root.findViewById(R.id.alertDetailContent);

        llAlertContent = root.findViewById(R.id.ll_alert_content);
        tvAlertContent = root.findViewById(R.id.tv_alert_content);
        llAppName = root.findViewById(R.id.ll_app_name);
        tvAppName = root.findViewById(R.id.tv_app_name);
        llGroupName = root.findViewById(R.id.ll_group_name);
        tvGroupName = root.findViewById(R.id.tv_group_name);

        mBtnAllowBlocked = root.findViewById(R.id.send_allow_blocked);
        mTvChildPhoneContactMode = root.findViewById(R.id.current_contact_mode);
        mTvHowToUseContactLink = root.findViewById(R.id.how_to_use_contact_block);

        // One listener serves two flows. For a contact-added alert (type 11) it offers to block
        // the contact, and for any other type it offers to allow the counterpart number of the
        // message.
        mBtnAllowBlocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectedAdminAlertVo) {

                    // 11: new contact added
                    if (selectedAdminAlertVo.getAlertType() != null && selectedAdminAlertVo.getAlertType().intValue() == 11
                            && selectedAdminAlertVo.getContent() != null) {

                        // Builds the dialog label: phone 5551234 with name Home gives
                        // 5551234(Home), and a phone with no name gives just the number. An empty
                        // phone gives an empty label even if a name exists.
                        String contactName = selectedAdminAlertVo.getContent().getName();
                        String phoneNumber = selectedAdminAlertVo.getContent().getPhoneNo();
                        String contacStringVal = TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber + (TextUtils.isEmpty(contactName) ? "" : ("(" + contactName + ")"));

                        // Checks the raw number here; setNewAddedContactToBlock strips it to
                        // digits itself. If a matching contact already counts as blocked, only an
                        // information dialog is shown and nothing is sent.
                        if (!isCurrentBlockedPhoneBlocked(phoneNumber)) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                            builder.setTitle(getString(R.string.block));
                            builder.setMessage(getString(R.string.block_contact_message, contacStringVal));

                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming edits the cached contact list and starts the
                                    // network request; cancelling leaves everything untouched.
                                    setNewAddedContactToBlock(phoneNumber);
                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.show();
                        } else {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                            builder.setMessage(getString(R.string.already_blocked_contact_message, contacStringVal));

                            builder.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                        // Stops here so a type 11 alert never falls through to the allow flow
                        // below.
                        return;
                    }

                    // The counterpart number is the sender for inbound messages and the recipient
                    // otherwise; a null inbound flag counts as outbound.
                    String phoneNumber = null;
                    if (selectedAdminAlertVo.getContent() != null && selectedAdminAlertVo.getContent().getInbound() != null
                            && selectedAdminAlertVo.getContent().getInbound()) {
                        phoneNumber = selectedAdminAlertVo.getContent().getFrom();
                    } else {
                        phoneNumber = selectedAdminAlertVo.getContent().getTo();
                    }

                    // With no number to act on, a toast is shown and no dialog opens.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showToast(getString(R.string.no_phone));

                        return;
                    }

                    // Strips everything but digits, so +1 (555) 123-4567 becomes 15551234567. This
                    // digit-only form is used both for the allowed check and for what
                    // setBlockedCallToAllow stores, while the dialog still shows the original
                    // number.
                    final String finalMessageContent = phoneNumber.replaceAll("\\D", "");

                    // When the first matching contact already has pattern 0, the parent only sees
                    // an informational dialog; otherwise a confirm dialog leads to
                    // setBlockedCallToAllow.
                    if (!isCurrentBlockedPhoneAllowed(finalMessageContent)) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                        builder.setTitle(getString(R.string.allow_blocked_message_title));
                        builder.setMessage(getString(R.string.allow_blocked_message, phoneNumber));

                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setBlockedCallToAllow(finalMessageContent);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                        builder.setMessage(getString(R.string.child_can_receive_sms, phoneNumber));

                        builder.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
    }

    @Override
    public void updateUI(View root) {
        super.updateUI(root);
        // Returns early when the fragment is detached or its activity is finishing, because the
        // branches below call getActivity().getResources() and getString without further checks.
        if (null == getActivity() || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (null == selectedAdminAlertVo) {
            return;
        }
        // kidsPhone may be null here; later branches only dereference it after a null check.
        kidsPhone = ParentAppHelper.findKidsPhoneById(getActivity(), selectedAdminAlertVo.getPhoneId());

        // Resets the optional rows and contact-block controls to GONE before choosing a branch, so
        // a view only appears when the branch for the current type turns it on again. Types with
        // no branch (3, 4, 5, 8, 9 and any unlisted type) keep this reset state.
        llAlertContent.setVisibility(View.GONE);
        llAppName.setVisibility(View.GONE);
        llGroupName.setVisibility(View.GONE);

        mBtnAllowBlocked.setVisibility(View.GONE);
        mTvHowToUseContactLink.setVisibility(View.GONE);
        mTvChildPhoneContactMode.setVisibility(View.GONE);

        // Type 1 shows the description only. The detail title and content are kept INVISIBLE, so
        // they still take up layout space. The allow button and contact-mode text are shown,
        // subject to the mode check below.
        if (selectedAdminAlertVo.getAlertType().intValue() == 1) {
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.INVISIBLE);
            alertDetailContent.setVisibility(View.INVISIBLE);

            mBtnAllowBlocked.setVisibility(View.VISIBLE);

            mTvHowToUseContactLink.setVisibility(View.VISIBLE);
            mTvChildPhoneContactMode.setVisibility(View.VISIBLE);
            mTvHowToUseContactLink.setVisibility(View.VISIBLE);

            // Put links for Set up contact block link
            String setupContactBlockMessage = getString(R.string.how_to_setup_contact_block);
            SpannableString ss1 = new SpannableString(setupContactBlockMessage);
            // Spans the full help text; for an empty string the range is 0 to 0, so no clickable
            // region results.
            ss1.setSpan(new URLSpan(SET_UP_CONTACT_BLOCK_LINK), 0, TextUtils.isEmpty(setupContactBlockMessage) ? 0 : setupContactBlockMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvHowToUseContactLink.setText(ss1);
            // LinkMovementMethod is what makes the URLSpan respond to taps; without it the text is
            // styled but not clickable.
            mTvHowToUseContactLink.setMovementMethod(LinkMovementMethod.getInstance());

            CallBlockManager.getInstance().setActivity(getActivity());
            // The mode text is only filled when the cached model carries a contact block mode.
            RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();
            if (null != modelNew && modelNew.getData() != null && modelNew.getData().getContactBlockMode() != null) {
                Integer certainType = modelNew.getData().getContactBlockMode();

                String optionText = getString(R.string.disabled);

                if (null != certainType) {
                    // Worked mapping: a cached 1 gives mCurrentContactMode 0 and the blocked
                    // label, and 2 gives 1 and the allowed label. Any other value, such as 3,
                    // gives 2 and keeps the disabled label. A cached 0 gives -1, which hides the
                    // button just below.
                    mCurrentContactMode = certainType - 1;

                    if (certainType == 2) {
                        optionText = getString(R.string.allowed);
                    } else if (certainType == 1) {
                        optionText = getString(R.string.blocked);
                    }
                }
                mTvChildPhoneContactMode.setText(getString(R.string.current_contact_mode, optionText));
            }

            // Also hides the button when no cached mode was found on this or any earlier run,
            // since the field keeps its last value.
            if (mCurrentContactMode == -1) {
                mBtnAllowBlocked.setVisibility(View.GONE);
            }

            // Description text is the localized prefix plus the raw from or to number, chosen by
            // the inbound flag (null counts as outbound).
            if (selectedAdminAlertVo.getContent().getInbound() != null
                    && selectedAdminAlertVo.getContent().getInbound()) {
                alertDescription.setText(getActivity().getResources()
                        .getString(R.string.alert_inbound_sms_limited) + selectedAdminAlertVo.getContent().getFrom());
            } else {
                alertDescription.setText(getActivity().getResources()
                        .getString(R.string.alert_outbound_sms_limited) + selectedAdminAlertVo.getContent().getTo());
            }

        } else if (selectedAdminAlertVo.getAlertType().intValue() == 2) {
            // Type 2 repeats the type 1 controls and mode lookup, but also shows the message body
            // under the SMS content title.
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.VISIBLE);
            alertDetailContent.setVisibility(View.VISIBLE);

            mBtnAllowBlocked.setVisibility(View.VISIBLE);

            mTvChildPhoneContactMode.setVisibility(View.VISIBLE);
            mTvHowToUseContactLink.setVisibility(View.VISIBLE);

            // Put links for Set up contact block link
            String setupContactBlockMessage = getString(R.string.how_to_setup_contact_block);
            SpannableString ss1 = new SpannableString(setupContactBlockMessage);
            ss1.setSpan(new URLSpan(SET_UP_CONTACT_BLOCK_LINK), 0, TextUtils.isEmpty(setupContactBlockMessage) ? 0 : setupContactBlockMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvHowToUseContactLink.setText(ss1);
            mTvHowToUseContactLink.setMovementMethod(LinkMovementMethod.getInstance());

            CallBlockManager.getInstance().setActivity(getActivity());
            RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();
            if (null != modelNew && modelNew.getData() != null && modelNew.getData().getContactBlockMode() != null) {
                Integer certainType = modelNew.getData().getContactBlockMode();

                String optionText = getString(R.string.disabled);

                if (null != certainType) {
                    mCurrentContactMode = certainType - 1;

                    if (certainType == 2) {
                        optionText = getString(R.string.allowed);
                    } else if (certainType == 1) {
                        optionText = getString(R.string.blocked);
                    }
                }

                mTvChildPhoneContactMode.setText(getString(R.string.current_contact_mode, optionText));
            }

            if (mCurrentContactMode == -1) {
                mBtnAllowBlocked.setVisibility(View.GONE);
            }

            if (selectedAdminAlertVo.getContent().getInbound() != null
                    && selectedAdminAlertVo.getContent().getInbound()) {

                // For an inbound message the prefix depends on the child phone's OS version
                // reported by kidsPhone; an unknown phone falls back to the generic inbound text.
                if (null != kidsPhone && ParentAppHelper.isVersionAtLeast4_4(kidsPhone.getOs())) {
                    alertDescription.setText(getActivity().getResources()
                            .getString(R.string.alert_inbound_sms_blocked_android_kit_kat) + selectedAdminAlertVo.getContent().getFrom());
                } else {
                    alertDescription.setText(getActivity().getResources()
                            .getString(R.string.alert_inbound_sms_blocked) + selectedAdminAlertVo.getContent().getFrom());
                }
            } else {
                alertDescription.setText(getActivity().getResources()
                        .getString(R.string.alert_outbound_sms_blocked) + selectedAdminAlertVo.getContent().getTo());
            }
            alertDetailTitle.setText(getActivity().getResources().getString(R.string.sms_conent));
            alertDetailContent.setText(selectedAdminAlertVo.getContent().getMessage());
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 3
                || selectedAdminAlertVo.getAlertType().intValue() == 4
                || selectedAdminAlertVo.getAlertType().intValue() == 5) {
            // do nothing.
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 6) {
            // Type 6 shows a direction-based description and the message body, plus optional rows
            // for alert content, app name and group name.
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.VISIBLE);
            alertDetailContent.setVisibility(View.VISIBLE);

            if (selectedAdminAlertVo.getContent().getInbound() != null &&
                    selectedAdminAlertVo.getContent().getInbound()) {
                alertDescription.setText(getActivity().getResources()
                        .getString(R.string.alert_title_app_in) + selectedAdminAlertVo.getContent().getFrom());
            } else {
                alertDescription.setText(getActivity().getResources()
                        .getString(R.string.alert_title_app_out) + selectedAdminAlertVo.getContent().getTo());
            }
            alertDetailTitle.setText(getActivity().getResources().getString(R.string.sms_conent));
            alertDetailContent.setText(selectedAdminAlertVo.getContent().getMessage());

            // The extra alert content row is shown only when the text is non-empty.
            if (selectedAdminAlertVo.getContent().getAlertContent() != null
                    && !TextUtils.isEmpty(selectedAdminAlertVo.getContent().getAlertContent())) {
                llAlertContent.setVisibility(View.VISIBLE);
                tvAlertContent.setText(selectedAdminAlertVo.getContent().getAlertContent());
            } else {
                llAlertContent.setVisibility(View.GONE);
            }

            llAppName.setVisibility(View.VISIBLE);
            // The app name row always appears; with no app name, the literal SMS is passed as the
            // format argument instead.
            if (TextUtils.isEmpty(selectedAdminAlertVo.getContent().getAppName())) {
                tvAppName.setText(getActivity().getString(R.string.app_name_data_not_provider, "SMS"));
            } else {
                tvAppName.setText(getActivity().getString(R.string.app_name_data_not_provider,
                        selectedAdminAlertVo.getContent().getAppName()));
            }

            // The group name row stays hidden from the reset above unless a non-empty group name
            // is present.
            if (!TextUtils.isEmpty(selectedAdminAlertVo.getContent().getGroupName())) {
                llGroupName.setVisibility(View.VISIBLE);
                tvGroupName.setText(selectedAdminAlertVo.getContent().getGroupName());
            }
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 7) {
            String alertDate = "";
            if (selectedAdminAlertVo.getContent().getTime() != null) {
                alertDate = ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getContent().getTime());
            }

            // isLimitedUrl records that no site name is available; it then decides which view
            // carries the blocked URL message.
            boolean isLimitedUrl = false;
            if (selectedAdminAlertVo.getContent().getSiteName() != null
                    && !selectedAdminAlertVo.getContent().getSiteName().isEmpty()) {
                ParentAppHelper.setTextSafe(alertDetailTitle,
                        selectedAdminAlertVo.getContent().getSiteName());
                alertDetailTitle.setVisibility(View.VISIBLE);
            } else {
                isLimitedUrl = true;
            }

            if (selectedAdminAlertVo.getContent().getBlockedUrl() != null) {
                String blockedUrl = selectedAdminAlertVo.getContent().getBlockedUrl();
                // The blocked URL fills both format arguments of the string, and the result is
                // parsed as HTML, so links in it become tappable through LinkMovementMethod.
                String alertMessage = getActivity().getResources().getString(R.string.child_try_access_site, blockedUrl, blockedUrl);

                // Without a site name, the URL message replaces the title and the description is
                // hidden. With a site name, the title keeps the site name and the description
                // carries the message.
                if (isLimitedUrl) {
                    alertDetailTitle.setText(Html.fromHtml(alertMessage));
                    alertDetailTitle.setMovementMethod(LinkMovementMethod.getInstance());
                    alertDetailTitle.setVisibility(View.VISIBLE);

                    alertDescription.setVisibility(View.GONE);
                } else {
                    alertDescription.setText(Html.fromHtml(alertMessage));
                    alertDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    alertDetailTitle.setVisibility(View.VISIBLE);
                    alertDescription.setVisibility(View.VISIBLE);
                }
            } else {
                // With no blocked URL the description is hidden; the title then shows only the
                // site name, if one was set.
                alertDescription.setVisibility(View.GONE);
            }

            // Builds the category text. A null reason hides the content view. An empty reason
            // gives the plural categories label, a newline and the uncategorized label, while a
            // reason such as Games gives the category label, a newline and Games.
            if (selectedAdminAlertVo.getContent().getReason() != null) {
                StringBuilder buffer = new StringBuilder();

                if (selectedAdminAlertVo.getContent().getReason().isEmpty()) {
                    buffer.append(getActivity().getString(R.string.categories));
                    buffer.append(": ");
                    buffer.append("\n");
                    buffer.append(getActivity().getString(R.string.uncategorized_category));
                } else {
                    buffer.append(getActivity().getString(R.string.category));
                    buffer.append(": ");
                    buffer.append("\n");
                    buffer.append(selectedAdminAlertVo.getContent().getReason());
                }

                alertDetailContent.setVisibility(View.VISIBLE);
                ParentAppHelper.setTextSafe(alertDetailContent, buffer.toString());
            } else {
                alertDetailContent.setVisibility(View.GONE);
            }

        } else if (selectedAdminAlertVo.getAlertType().intValue() == 8
                || selectedAdminAlertVo.getAlertType().intValue() == 9) {
            // do nothing
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 10) {
            // Type 10 shows the same direction-based description, SMS content title and message
            // body as type 6, without the extra rows.
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.VISIBLE);
            alertDetailContent.setVisibility(View.VISIBLE);

            if (selectedAdminAlertVo.getContent().getInbound() != null && selectedAdminAlertVo.getContent().getInbound()) {
                alertDescription.setText(getActivity().getResources().getString(R.string.alert_title_app_in)
                        + selectedAdminAlertVo.getContent().getFrom());
            } else {
                alertDescription.setText(getActivity().getResources().getString(R.string.alert_title_app_out)
                        + selectedAdminAlertVo.getContent().getTo());
            }
            alertDetailTitle.setText(getActivity().getResources().getString(R.string.sms_conent));
            alertDetailContent.setText(selectedAdminAlertVo.getContent().getMessage());
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 11) {
            // Type 11 reports a contact added to or removed from the child's contact list, shown
            // as a title, an added or removed message and the contact details.
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.VISIBLE);
            alertDetailContent.setVisibility(View.VISIBLE);

            // add: 1 added, 0 removed
            if (selectedAdminAlertVo.getContent().getAdd() != null
                    && selectedAdminAlertVo.getContent().getAdd().intValue() == 1) {
                mBtnAllowBlocked.setVisibility(View.GONE);

                mTvHowToUseContactLink.setVisibility(View.VISIBLE);
                mTvChildPhoneContactMode.setVisibility(View.VISIBLE);
                mTvHowToUseContactLink.setVisibility(View.VISIBLE);

                // Put links for Set up contact block link
                String setupContactBlockMessage = getString(R.string.how_to_setup_contact_block);
                SpannableString ss1 = new SpannableString(setupContactBlockMessage);
                ss1.setSpan(new URLSpan(SET_UP_CONTACT_BLOCK_LINK), 0, TextUtils.isEmpty(setupContactBlockMessage) ? 0 : setupContactBlockMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvHowToUseContactLink.setText(ss1);
                mTvHowToUseContactLink.setMovementMethod(LinkMovementMethod.getInstance());

                CallBlockManager.getInstance().setActivity(getActivity());
                RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();
                if (null != modelNew && modelNew.getData() != null && modelNew.getData().getContactBlockMode() != null) {
                    Integer certainType = modelNew.getData().getContactBlockMode();

                    String optionText = getString(R.string.disabled);

                    if (null != certainType) {
                        mCurrentContactMode = certainType - 1;

                        if (certainType == 2) {
                            optionText = getString(R.string.allowed);
                        } else if (certainType == 1) {
                            optionText = getString(R.string.blocked);
                        }
                    }
                    mTvChildPhoneContactMode.setText(getString(R.string.current_contact_mode, optionText));
                }

                if (mCurrentContactMode == -1) {
                    mBtnAllowBlocked.setVisibility(View.GONE);
                }
            }
            alertDetailTitle.setText(getActivity().getResources().getString(R.string.new_contact_added_title));
            if (selectedAdminAlertVo.getContent().getAdd() != null) {
                String contactName = null;
                String phoneNumber = null;

                if (selectedAdminAlertVo.getContent().getName() != null) {
                    contactName = selectedAdminAlertVo.getContent().getName();
                }

                if (selectedAdminAlertVo.getContent().getPhoneNo() != null) {
                    phoneNumber = selectedAdminAlertVo.getContent().getPhoneNo();
                }

                // An add value other than 1 or 0 leaves the description text unchanged from what
                // the layout or an earlier update put there.
                if (selectedAdminAlertVo.getContent().getAdd().intValue() == 1) {
                    alertDescription.setText(getActivity().getResources().getString(R.string.new_contact_added_message));
                } else if (selectedAdminAlertVo.getContent().getAdd().intValue() == 0) {
                    alertDescription.setText(getActivity().getResources().getString(R.string.new_contact_removed_message));
                }
            }

            // The detail text lists the contact's name and its non-empty numbers and email, one
            // per line.
            alertDetailContent.setText(parseContactDetailInfo(getActivity(), selectedAdminAlertVo.getContent()));

        } else if (selectedAdminAlertVo.getAlertType().intValue() == 12) {
            // Type 12 shows fixed text from resources only; none of the alert content is read.
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.INVISIBLE);
            alertDetailContent.setVisibility(View.VISIBLE);
            alertDescription.setText(getActivity().getResources().getString(R.string.gps_off_alert_title));
            ParentAppHelper.setTextSafe(alertDetailContent,
                    getActivity().getResources().getString(R.string.gps_off_alert_content));
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 13) {
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.INVISIBLE);
            alertDetailContent.setVisibility(View.INVISIBLE);
            // Type 13 shows only the content's message, in the description view.
            ParentAppHelper.setTextSafe(alertDescription,
                    selectedAdminAlertVo.getContent().getMessage());
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 15) {
            // Type 15 accepts two shapes of content. With no message field, message1 goes to the
            // description and message2 is rendered as HTML with tappable links. Otherwise the
            // single message goes to the detail content and the description keeps its previous
            // text.
            if (selectedAdminAlertVo.getContent().getMessage() == null) {
                alertDescription.setVisibility(View.VISIBLE);
                alertDetailTitle.setVisibility(View.INVISIBLE);
                alertDetailContent.setVisibility(View.VISIBLE);
                ParentAppHelper.setTextSafe(alertDescription,
                        selectedAdminAlertVo.getContent().getMessage1());

                if (alertDetailContent != null) {
                    String alertMessage = selectedAdminAlertVo.getContent().getMessage2();
                    alertDetailContent.setText(Html.fromHtml(alertMessage));
                    alertDetailContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                alertDescription.setVisibility(View.VISIBLE);
                alertDetailTitle.setVisibility(View.INVISIBLE);
                alertDetailContent.setVisibility(View.VISIBLE);
                ParentAppHelper.setTextSafe(alertDetailContent,
                        selectedAdminAlertVo.getContent().getMessage());
            }
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 17) {
            // Type 17 also has two shapes. With no message, the subject and message1 fill the two
            // views; otherwise only the message is shown, in the description.
            if (selectedAdminAlertVo.getContent().getMessage() == null) {
                alertDescription.setVisibility(View.VISIBLE);
                alertDetailTitle.setVisibility(View.INVISIBLE);
                alertDetailContent.setVisibility(View.VISIBLE);

                ParentAppHelper.setTextSafe(alertDescription,
                        selectedAdminAlertVo.getContent().getSubject());
                ParentAppHelper.setTextSafe(alertDetailContent,
                        selectedAdminAlertVo.getContent().getMessage1());
            } else {
                alertDescription.setVisibility(View.VISIBLE);
                alertDetailTitle.setVisibility(View.INVISIBLE);
                alertDetailContent.setVisibility(View.INVISIBLE);
                ParentAppHelper.setTextSafe(alertDescription,
                        selectedAdminAlertVo.getContent().getMessage());
            }
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 18) {
            // The title is made VISIBLE and then INVISIBLE right away, so it ends up hidden but
            // still occupying space.
            alertDetailTitle.setVisibility(View.VISIBLE);
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.INVISIBLE);
            alertDetailContent.setVisibility(View.INVISIBLE);
            ParentAppHelper.setTextSafe(alertDescription,
                    getActivity().getResources().getString(R.string.admin_phone_not_same));
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 19) {
            alertDetailTitle.setVisibility(View.VISIBLE);
            alertDescription.setVisibility(View.VISIBLE);
            alertDetailTitle.setVisibility(View.INVISIBLE);
            alertDetailContent.setVisibility(View.INVISIBLE);
            // The time stays empty when the content has no timestamp, and the empty string is
            // still passed into the format.
            String time = "";
            if (selectedAdminAlertVo.getContent().getTime() != null) {
                time = ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getContent().getTime());
            }
            // 0: screen off; 1: screen on
            if (selectedAdminAlertVo.getContent().getOnOff() != null && selectedAdminAlertVo.getContent().getOnOff().equals(1)) {
                ParentAppHelper.setTextSafe(alertDescription,
                        getActivity().getResources().getString(R.string.update_carrier_screen_on, time));
            } else if (selectedAdminAlertVo.getContent().getOnOff() != null && selectedAdminAlertVo.getContent().getOnOff().equals(0)) {
                ParentAppHelper.setTextSafe(alertDescription,
                        getActivity().getResources().getString(R.string.update_carrier_screen_off, time));
            } else {
                // Any onOff value other than 1 or 0, including null, falls to the license-upgrade
                // text, which does not use the time.
                ParentAppHelper.setTextSafe(alertDescription,
                        getActivity().getResources().getString(R.string.uprade_phone_purchase_license));
            }
        } else if (selectedAdminAlertVo.getAlertType().intValue() == 21) {
            // Type 21 sets the description GONE, and nothing in this branch makes it visible
            // again, so only the detail content shows.
            alertDescription.setVisibility(View.GONE);
            alertDetailTitle.setVisibility(View.GONE);
            alertDetailContent.setVisibility(View.VISIBLE);

            String time = "";
            if (selectedAdminAlertVo.getContent().getTime() != null) {
                time = ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getContent().getTime());
            }

            // Resolves the child phone id only when kidsPhone and its id are known; a null id
            // skips the app code check and uses the alert's own topic and details.
            Long kidsPhoneId = kidsPhone == null ? null : (kidsPhone.getID() != null ? kidsPhone.getID() : null);
            // For app code 195, fixed English texts replace the topic and details. Each is still
            // written only when the matching content field is non-null.
            if (kidsPhoneId != null && ParentAppHelper.getAppCode(getActivity(), kidsPhoneId).intValue() == 195) {

                if (selectedAdminAlertVo.getContent().getTopic() != null) {

                    ParentAppHelper.setTextSafe(alertDescription,
                            "Safe Mode Lock is now disabled");

                }
                if (selectedAdminAlertVo.getContent().getDetails() != null) {
                    ParentAppHelper.setTextSafe(alertDetailContent,
                            "Safe Mode Lock is now turned off on this device because it is not supported on Android 7 or later versions. Sorry.");

                }
            } else {
                if (selectedAdminAlertVo.getContent().getTopic() != null) {
                    ParentAppHelper.setTextSafe(alertDescription,
                            selectedAdminAlertVo.getContent().getTopic());
                }
                if (selectedAdminAlertVo.getContent().getDetails() != null) {
                    ParentAppHelper.setTextSafe(alertDetailContent,
                            selectedAdminAlertVo.getContent().getDetails());
                }
            }
        }
    }

    /**
     * Returns an empty string for null content. Otherwise it starts with the name (empty if null)
     * and appends each non-empty field as a new line of label, two spaces and value. For example,
     * name Home with phone 5551234 and nothing else gives Home, a newline, the phone label, two
     * spaces and 5551234.
     */
    private String parseContactDetailInfo(Context context, PhoneAlertContentVO phoneAlertContent) {
        if (phoneAlertContent == null) {
            return "";
        }

        StringBuilder tmp = new StringBuilder();
        tmp.append(phoneAlertContent.getName() == null ? "" : phoneAlertContent.getName());

        if (!AppUtils.isEmpty(phoneAlertContent.getPhoneNo())) {
            tmp.append("\n");
            tmp.append(context.getResources().getString(R.string.phone_no));
            tmp.append("  ");
            tmp.append(phoneAlertContent.getPhoneNo());
        }

        if (!AppUtils.isEmpty(phoneAlertContent.getPhoneMobile())) {
            tmp.append("\n");
            tmp.append(context.getResources().getString(R.string.phone_mobile));
            tmp.append("  ");
            tmp.append(phoneAlertContent.getPhoneMobile());
        }

        if (!AppUtils.isEmpty(phoneAlertContent.getPhoneHome())) {
            tmp.append("\n");
            tmp.append(context.getResources().getString(R.string.phone_home));
            tmp.append("  ");
            tmp.append(phoneAlertContent.getPhoneHome());
        }

        if (!AppUtils.isEmpty(phoneAlertContent.getOthers())) {
            tmp.append("\n");
            tmp.append(context.getResources().getString(R.string.phone_others));
            tmp.append("  ");
            tmp.append(phoneAlertContent.getOthers());
        }

        if (!AppUtils.isEmpty(phoneAlertContent.getEmail())) {
            tmp.append("\n");
            tmp.append(context.getResources().getString(R.string.email));
            tmp.append("  ");
            tmp.append(phoneAlertContent.getEmail());
        }

        return tmp.toString();
    }

    /**
     * Decides whether the first contact matching the number is allowed (pattern 0). Spaces are
     * removed from both sides, and a contact matches when the checked number contains its number
     * or its name, so alert 15551234567 matches a stored 5551234567. Contacts with no pattern, or
     * with neither number nor name, are skipped. Returns false for an empty number, no activity or
     * no cached list.
     */
    private boolean isCurrentBlockedPhoneAllowed(String phoneNumber) {
        boolean allowed = false;
        if (!TextUtils.isEmpty(phoneNumber) && null != getActivity()) {
            String checkedPhoneNumber = phoneNumber.replace(" ", "");

            CallBlockManager.getInstance().setActivity(getActivity());
            RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();
            if (null == modelNew) {
                return allowed;
            }
            if (null == modelNew.getData()) {
                return allowed;
            }
            if (null == modelNew.getData().getContacts()) {
                return allowed;
            }

            for (KidsContact contact : modelNew.getData().getContacts()) {
                if (null == contact || (contact.getPhoneNo() == null && contact.getName() == null) || contact.getControlPattern() == null) {
                    continue;
                }

                String phoneNo = TextUtils.isEmpty(contact.getPhoneNo()) ? "" : contact.getPhoneNo().replace(" ", "");
                String name = TextUtils.isEmpty(contact.getName()) ? "" : contact.getName().replace(" ", "");

                // The first match decides the result and ends the loop, so a later contact with a
                // different pattern for the same number is not consulted.
                if ((!phoneNo.isEmpty() && checkedPhoneNumber.contains(phoneNo)) || (!name.isEmpty() && checkedPhoneNumber.contains(name))) {
                    if (contact.getControlPattern().equals(0)) {
                        allowed = true;
                    } else {
                        allowed = false;
                    }

                    break;
                }
            }
        }
        return allowed;
    }

    /**
     * Answers whether any matching contact is blocked. Matching runs the other way round from the
     * allowed check: the stored number or name must contain the checked number, so a stored
     * 15551234567 matches an alert number 5551234567.
     */
    private boolean isCurrentBlockedPhoneBlocked(String phoneNumber) {
        boolean blocked = false;
        if (!TextUtils.isEmpty(phoneNumber) && null != getActivity()) {
            String checkedPhoneNumber = phoneNumber.replace(" ", "");

            CallBlockManager.getInstance().setActivity(getActivity());
            RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();
            if (null == modelNew) {
                return blocked;
            }
            if (null == modelNew.getData()) {
                return blocked;
            }
            if (null == modelNew.getData().getContacts()) {
                return blocked;
            }

            for (KidsContact contact : modelNew.getData().getContacts()) {
                if (null == contact || (contact.getPhoneNo() == null && contact.getName() == null)) {
                    continue;
                }

                String phoneNo = TextUtils.isEmpty(contact.getPhoneNo()) ? "" : contact.getPhoneNo().replace(" ", "");
                String name = TextUtils.isEmpty(contact.getName()) ? "" : contact.getName().replace(" ", "");

                // a contact without a control pattern counts as blocked
                if (((!phoneNo.isEmpty() && phoneNo.contains(checkedPhoneNumber)) || (!name.isEmpty() && name.contains(checkedPhoneNumber)))
                        && (contact.getControlPattern() == null || contact.getControlPattern().equals(1))) {
                    // Returns on the first blocked match; non-matching or allowed contacts let the
                    // loop continue.
                    return true;
                }
            }
        }
        return blocked;
    }

    /**
     * Marks every contact whose number or name is contained in the given number as allowed
     * (pattern 0) in the cached model, then stores the model back and sends it. The caller passes
     * the digit-only number, so comparisons and any appended entry use that form.
     */
    private void setBlockedCallToAllow(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || null == this.getActivity()) {
            return;
        }

        CallBlockManager.getInstance().setActivity(getActivity());
        RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();
        if (null == modelNew) {
            return;
        }
        if (null == modelNew.getData()) {
            return;
        }
        if (null == modelNew.getData().getContacts()) {
            return;
        }

        List<KidsContact> contactList = modelNew.getData().getContacts();
        boolean isExistSelectedPhone = false;
        String checkedPhoneNumber = phoneNumber.replace(" ", "");
        for (KidsContact contact : contactList) {
            if (null == contact || (contact.getPhoneNo() == null && contact.getName() == null)) {
                continue;
            }

            String phoneNo = TextUtils.isEmpty(contact.getPhoneNo()) ? "" : contact.getPhoneNo().replace(" ", "");
            String name = TextUtils.isEmpty(contact.getName()) ? "" : contact.getName().replace(" ", "");

            if ((!phoneNo.isEmpty() && checkedPhoneNumber.contains(phoneNo)) || (!name.isEmpty() && checkedPhoneNumber.contains(name))) {
                contact.setControlPattern(0);
            }

            // Only a number match counts as an existing entry. A contact matched by name alone is
            // still set to 0, but does not stop the append below.
            if (!phoneNo.isEmpty() && checkedPhoneNumber.contains(phoneNo)) {
                isExistSelectedPhone = true;
            }
        }

        // When mCurrentContactMode is 0 and no stored number matched, a typed-number entry with
        // pattern 0 is appended to the list the manager returned. This covers the number even
        // though no contact held it.
        if (mCurrentContactMode == 0 && !isExistSelectedPhone) {
            KidsContact selectedJustPhoneNumber = new KidsContact();
            selectedJustPhoneNumber.setPhoneNo(phoneNumber);
            selectedJustPhoneNumber.setTypedNumber(true);
            selectedJustPhoneNumber.setControlPattern(0);
            modelNew.getData().getContacts().add(selectedJustPhoneNumber);
        }

        // The edited model goes back to the manager before the request is sent.
        CallBlockManager.getInstance().handleCallBlockResponse(modelNew);

        sendCallBlockSettings();
    }

    /**
     * Blocking counterpart of setBlockedCallToAllow for a contact-added alert: matching uses the
     * digit-only number, but an appended entry stores the number as given. When the manager has no
     * model, data or contact list, the empty branches leave everything unchanged and no request is
     * sent.
     */
    private void setNewAddedContactToBlock(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || null == this.getActivity()) {
            return;
        }

        CallBlockManager.getInstance().setActivity(getActivity());

        RefreshCallBlockResponse modelNew = CallBlockManager.getInstance().getSelectedCallBlock();

        // clean phone number
        String checkedPhoneNumber = phoneNumber.replaceAll("\\D", "");

        if (null == modelNew) {

        } else if (null == modelNew.getData()) {

        } else if (null == modelNew.getData().getContacts()) {

        } else {
            List<KidsContact> contactList = modelNew.getData().getContacts();
            boolean isExistSelectedPhone = false;

            for (KidsContact contact : contactList) {
                if (null == contact || (contact.getPhoneNo() == null && contact.getName() == null)) {
                    continue;
                }

                String phoneNo = TextUtils.isEmpty(contact.getPhoneNo()) ? "" : contact.getPhoneNo().replace(" ", "");
                String name = TextUtils.isEmpty(contact.getName()) ? "" : contact.getName().replace(" ", "");

                // control pattern: allowed 0, blocked 1
                if ((!phoneNo.isEmpty() && phoneNo.contains(checkedPhoneNumber)) || (!name.isEmpty() && name.contains(checkedPhoneNumber))) {
                    contact.setControlPattern(1);
                }

                if (!phoneNo.isEmpty() && phoneNo.contains(checkedPhoneNumber)) {
                    isExistSelectedPhone = true;
                }
            }

            // Appends a typed-number entry with pattern 1 only when mCurrentContactMode is 1 and
            // no stored number matched.
            if (mCurrentContactMode == 1 && !isExistSelectedPhone) {
                KidsContact selectedJustPhoneNumber = new KidsContact();
                selectedJustPhoneNumber.setPhoneNo(phoneNumber);
                selectedJustPhoneNumber.setTypedNumber(true);
                selectedJustPhoneNumber.setControlPattern(1);
                modelNew.getData().getContacts().add(selectedJustPhoneNumber);
            }

            CallBlockManager.getInstance().handleCallBlockResponse(modelNew);

            sendCallBlockSettings();
        }
    }

    /**
     * Posts the call block settings for the currently selected phone id, read from ParentAppHelper
     * rather than from the alert. A null or non-positive id, or a detached fragment, sends
     * nothing.
     */
    private void sendCallBlockSettings() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

        if (null == phoneId || phoneId <= 0 || getActivity() == null) {
            return;
        }

        // The request body is prepared by UpdateCallBlockSyncTask and then filled with
        // phone-specific fields before being serialized to JSON.
        UpdateCallblockRequest request = new UpdateCallBlockSyncTask(getActivity(), phoneId).preCreateRequest();

        ParentAppHelper.fillRequestForPhone(getActivity(), request, 170, phoneId);
        // The builder fixes the endpoint path, job id, request and receive command codes, and the
        // key under which the last push response is stored. Both the timeout and error popups are
        // enabled.
        HttpPostHelper.Builder
                .start(BaseGCMResponseData.class)
                .url("/rest/callblock")
                .activity(getActivity())
                .jobId(1000)
                .phoneId(phoneId)
                .requestCommandCode(110)
                .receiveCommandCode(170)
                .lastGCMResponseStoreKey("_callblockGCMCommand_Msg")
                .isShowPopupWhenTimeout(true)
                .isShowErrorPopup(true)
                .jsonRequest(AppUtils.toJson(request))
                .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                    @Override
                    public void onStatusChange(int currentStatus, Bundle state) {
                        // 1000: request sent, 1001: request failed
                        if (currentStatus == 1000) {
                            // The command status text is posted only while the activity still
                            // exists; the progress dialog is shown in either case.
                            if (null != getActivity()) {
                                handleCommandStatus(0, phoneId,
                                        getString(R.string.command_status_at_contact_block_execute_in_progress), null, false, false);
                            }

                            showProcessDialog();
                        } else {
                            // Every status other than 1000 ends the progress dialog and runs the
                            // common status handling; only 1001 also records a failed send and
                            // refreshes the send button for that phone.
                            if (currentStatus == 1001) {
                                ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_callBlockSendStatus", false);
                                ParentAppHelper.updateButtonState(getActivity(), phoneId, "_callBlockSendStatus", R.id.callblocksend);
                            }

                            dismissProcessDialog();
                            commonHandleCommandStatus(phoneId, 170);
                        }
                    }

                    @Override
                    public void onTimeoutOrKidNotValid() {
                        // A timeout or invalid child goes straight to the common status handling
                        // without touching the progress dialog.
                        commonHandleCommandStatus(phoneId, 170);
                    }
                }).build().execute();

        // The manager is given the activity again after the request has been started.
        CallBlockManager.getInstance().setActivity(getActivity());
    }

}
