/*
 * Binds a list of message log records to conversation rows in a RecyclerView, each row inflated
 * from item_sms_thread. onBindViewHolder picks the bubble side, time label, sender caption, body
 * text and source label for one record. It then calls handleTag, which overwrites the bubble
 * background and caption colour with tag styling, decides whether to animate the tag in, and wires
 * the row's click listener. handleTag also writes a parent tag and a display timestamp back into
 * the record, so the listed records carry state from one bind to the next. The singleContact flag
 * and the title given to the constructor change what the caption and source label show.
 */
package com.teldelin.parentapp.fragment.reports;

import app.report.ReportDataHelper;
import app.report.ReportHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.table.SMSFeedbackRecordTable;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SMSConversationAdapter extends RecyclerView.Adapter<SMSConversationAdapter.ViewHolder> {

    /**
     * Used for string and colour resources, the kid time zone lookup, contact name resolution and
     * the feedback record lookup.
     */
    private Context context;
    /**
     * When true, sent rows hide the contact caption and received rows show it only when a contact
     * name exists; handleTag also picks the single-contact bubble drawables for sent rows from it.
     */
    private boolean singleContact = false;

    /**
     * Keeps the caller's list reference itself, so later changes to that list are what
     * getItemCount and onBindViewHolder read. The listener may be null, in which case taps do
     * nothing.
     */
    public SMSConversationAdapter(Context context, String title, List<ReportSMSLogRecordTable> data, boolean singleContact, OnReportSMSLogRecordTableContainerClickListener onReportSMSLogRecordTableContainerClickListener) {
        this.context = context;
        this.title = title;
        this.data = data;
        this.singleContact = singleContact;
        this.onReportSMSLogRecordTableContainerClickListener = onReportSMSLogRecordTableContainerClickListener;
    }

    /**
     * Compared with the R.string.all text on every bind to decide whether rows show their message
     * source label; equals is called on it, so it must be non-null.
     */
    private String title;
    private List<ReportSMSLogRecordTable> data;
    private OnReportSMSLogRecordTableContainerClickListener onReportSMSLogRecordTableContainerClickListener;

    /**
     * Receives the record of the row whose container was tapped; the handler that calls it is
     * registered in handleTag.
     */
    public interface OnReportSMSLogRecordTableContainerClickListener {
        void onClick(ReportSMSLogRecordTable reportSMSLogRecordTable);
    }

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them; an id missing
     * from item_sms_thread leaves its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View leftPadding;
        View rightPadding;
        RelativeLayout rlTagLeft;
        ImageView ivTagLeft;
        TextView tvTagLeft;
        RelativeLayout rlTagRight;
        ImageView ivTagRight;
        TextView tvTagRight;
        LinearLayout llContainer;
        LinearLayout messageArea;
        TextView messageText;
        TextView nameOrNumber;
        TextView sentOrReceivedAndTime;
        TextView blockedFlag;
        LinearLayout contact_layout;
        RelativeLayout rlBottom;
        TextView tvMessagerType;
        ImageView ivIcon;
        ImageView ivImageHelp;

        public ViewHolder(View v) {
            super(v);
            leftPadding = v.findViewById(R.id.left_padding);
            rightPadding = v.findViewById(R.id.right_padding);
            rlTagLeft = v.findViewById(R.id.rl_tag_left);
            ivTagLeft = v.findViewById(R.id.iv_tag_left);
            tvTagLeft = v.findViewById(R.id.tv_tag_left);
            rlTagRight = v.findViewById(R.id.rl_tag_right);
            ivTagRight = v.findViewById(R.id.iv_tag_right);
            tvTagRight = v.findViewById(R.id.tv_tag_right);
            llContainer = v.findViewById(R.id.ll_container);
            messageArea = v.findViewById(R.id.message_area);
            messageText = v.findViewById(R.id.message);
            nameOrNumber = v.findViewById(R.id.nameOrNumber);
            sentOrReceivedAndTime = v.findViewById(R.id.sentOrReceivedAndTime);
            blockedFlag = v.findViewById(R.id.blockedFlag);
            contact_layout = v.findViewById(R.id.contact_layout);
            tvMessagerType = v.findViewById(R.id.tv_messager_type);
            ivIcon = v.findViewById(R.id.iv_icon);
            ivImageHelp = v.findViewById(R.id.iv_image_help);
            rlBottom = v.findViewById(R.id.rl_bottom);
        }
    }


    /**
     * Applies tag styling and decides on the fade-in. needFadeIn ends true only when a feedback
     * record exists, the record was bound before, and its stored parent tag was null or differs
     * from the feedback tag. Example: a first bind with feedback tag 2 stores 2 without animating;
     * a later bind with feedback tag 3 stores 3 and animates; a further bind with tag 3 does not.
     */
    private void handleTag(final ReportSMSLogRecordTable reportSMSLogRecordTable, SMSConversationAdapter.ViewHolder holder) {
        SMSFeedbackRecordTable feedbackRecordTable = AlertTagUtils.findFeedbackRecord(context, reportSMSLogRecordTable.getMessage(), reportSMSLogRecordTable.getPhoneId());
        // Taken before the checks but stored only at the end, so the null test below means this
        // record has never been bound.
        Long newShowOnListDateTime = new Date().getTime();
        boolean needFadeIn = feedbackRecordTable != null;
        if (needFadeIn) {
            // First display: adopt the feedback tag without animating, so an already tagged
            // message does not fade in when the list first appears.
            if (reportSMSLogRecordTable.getShowOnListDateTime() == null) {
                needFadeIn = false;
                reportSMSLogRecordTable.setParentTag(feedbackRecordTable.getParentTag());
            } else {
                if (reportSMSLogRecordTable.getParentTag() == null) {
                    reportSMSLogRecordTable.setParentTag(feedbackRecordTable.getParentTag());
                } else {

                    // Compares int values because the tags are boxed numbers; comparing the
                    // objects with != would compare references.
                    if (reportSMSLogRecordTable.getParentTag().intValue() != feedbackRecordTable.getParentTag().intValue()) {
                        reportSMSLogRecordTable.setParentTag(feedbackRecordTable.getParentTag());
                    } else {
                        needFadeIn = false;
                    }
                }
            }
        }
        // Written on every bind, with or without a feedback record, so any later bind of this
        // record counts as a repeat display.
        reportSMSLogRecordTable.setShowOnListDateTime(newShowOnListDateTime);

        // Type 0 is the sent side, with the tag shown on the left. These backgrounds and caption
        // colours replace the ones onBindViewHolder set, because this method runs after them.
        if (reportSMSLogRecordTable.getSmsType() == 0) {
            holder.rlTagRight.setVisibility(View.GONE);
            holder.rlTagLeft.setVisibility(View.VISIBLE);
            if (needFadeIn) {
                AlertTagUtils.playFadeInAnimation(holder.rlTagLeft);
            }
            // A non-null alert colour resource selects the red tag, the alert bubble, the
            // alert-tinted caption background and white caption text; otherwise the orange styling
            // is used.
            if (reportSMSLogRecordTable.getAlertTypeColorResid() != null) {
                if (singleContact) {
                    holder.messageArea.setBackgroundResource(R.drawable.right_conversation_bg_alert_single_contact_recipient);
                } else {
                    holder.messageArea.setBackgroundResource(R.drawable.right_conversation_bg_alert_multi_contacts_recipient);
                }
                holder.ivTagLeft.setImageResource(R.drawable.ic_tag_red);
                AlertTagUtils.tintBackground(holder.contact_layout, reportSMSLogRecordTable.getAlertTypeColorResid());
                holder.nameOrNumber.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                if (singleContact) {
                    holder.messageArea.setBackgroundResource(R.drawable.right_conversation_bg_light_orange_single_contact_recipient);
                } else {
                    holder.messageArea.setBackgroundResource(R.drawable.right_conversation_bg);
                }
                holder.ivTagLeft.setImageResource(R.drawable.ic_tag_orange);
                AlertTagUtils.tintBackground(holder.contact_layout, R.color.light_orange);
                holder.nameOrNumber.setTextColor(context.getResources().getColor(R.color.dark_orange));
            }
        } else {
            // Received side mirrors the sent branch with the tag on the right; here singleContact
            // does not change the bubble drawable.
            holder.rlTagLeft.setVisibility(View.GONE);
            holder.rlTagRight.setVisibility(View.VISIBLE);
            if (needFadeIn) {
                AlertTagUtils.playFadeInAnimation(holder.rlTagRight);
            }
            if (reportSMSLogRecordTable.getAlertTypeColorResid() != null) {
                holder.messageArea.setBackgroundResource(R.drawable.left_conversation_bg_alert);
                holder.ivTagRight.setImageResource(R.drawable.ic_tag_red);
                AlertTagUtils.tintBackground(holder.contact_layout, reportSMSLogRecordTable.getAlertTypeColorResid());
                holder.nameOrNumber.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.messageArea.setBackgroundResource(R.drawable.left_conversation_bg);
                holder.ivTagRight.setImageResource(R.drawable.ic_tag_orange);
                AlertTagUtils.tintBackground(holder.contact_layout, R.color.main_blue);
                holder.nameOrNumber.setTextColor(context.getResources().getColor(R.color.white_alpha_60));
            }
        }
        // Replaced on each bind so a recycled row reports the record it now shows; the listener
        // field is checked at tap time, not at bind time.
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReportSMSLogRecordTableContainerClickListener != null) {
                    onReportSMSLogRecordTableContainerClickListener.onClick(reportSMSLogRecordTable);
                }
            }
        });


        // Aligns the bottom row and caption with the bubble: right for sent, left for received.
        holder.rlBottom.setGravity(reportSMSLogRecordTable.getSmsType() == 0 ? Gravity.RIGHT : Gravity.LEFT);
        holder.nameOrNumber.setGravity(reportSMSLogRecordTable.getSmsType() == 0 ? Gravity.RIGHT : Gravity.LEFT);

        // Hidden first so a recycled row does not keep it. It shows for plain SMS whose body
        // equals the sent-photo or sent-video string ignoring case, and for app messages whose
        // type is not Text ignoring case.
        holder.ivImageHelp.setVisibility(View.GONE);
        if ((TextUtils.isEmpty(reportSMSLogRecordTable.getAppName()) && (context.getString(R.string.sent_a_photo).equalsIgnoreCase(reportSMSLogRecordTable.getMessage()) || context.getString(R.string.sent_a_video).equalsIgnoreCase(reportSMSLogRecordTable.getMessage()))) || (!TextUtils.isEmpty(reportSMSLogRecordTable.getAppName()) && !"Text".equalsIgnoreCase(reportSMSLogRecordTable.getType()))) {
            holder.ivImageHelp.setVisibility(View.VISIBLE);
        }

        // Zero width with weight 1 makes the message text fill the width left over in its row
        // instead of its own measured width.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.weight = 1.0f;
        holder.messageText.setLayoutParams(llp);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null; its size is read on every call.
        return data.size();
    }

    @Override
    public void onBindViewHolder(SMSConversationAdapter.ViewHolder holder, int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element
        ReportSMSLogRecordTable reportSMSLogRecordTable = data.get(position);
        // Times are formatted in the kid's time zone when one is stored, otherwise in the device
        // default zone.
        TimeZone tz;
        if (ParentAppHelper.getKidTimeZone(context) != null) {
            tz = ParentAppHelper.getKidTimeZone(context);
        } else {
            tz = TimeZone.getDefault();
        }
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        // Type 0 records are sent: the left padding pushes the bubble right and the label reads
        // sent. Any other type is treated as received.
        if (reportSMSLogRecordTable.getSmsType() == 0) {
            holder.leftPadding.setVisibility(View.VISIBLE);
            holder.rightPadding.setVisibility(View.GONE);
            holder.messageArea.setBackgroundResource(R.drawable.right_conversation_bg);
            holder.sentOrReceivedAndTime.setTextColor(context.getResources().getColor(R.color.dark_orange));
            holder.nameOrNumber.setTextColor(context.getResources().getColor(R.color.dark_orange));
            holder.sentOrReceivedAndTime.setText("sent: " + ReportHelper.formatTime(context, reportSMSLogRecordTable.getCreateAt(), tz));
            // In single-contact mode sent rows show no caption at all.
            if (singleContact) {
                holder.contact_layout.setVisibility(View.GONE);
            } else {
                // Plain SMS caption: name (phone) when a name exists, the phone alone otherwise. A
                // missing name, or one equal to the phone, is replaced by the resolved contact
                // name when one is found. Example: name 555, phone 555 and resolved Ann give Ann
                // (555).
                if (TextUtils.isEmpty(reportSMSLogRecordTable.getAppName())) {
                    if(reportSMSLogRecordTable.getName() != null && !reportSMSLogRecordTable.getName().isEmpty() && reportSMSLogRecordTable.getName() != ""){
                        holder.nameOrNumber.setText(reportSMSLogRecordTable.getName() + " (" + reportSMSLogRecordTable.getPhone() + ")");

                        if(!TextUtils.isEmpty(reportSMSLogRecordTable.getName()) && !TextUtils.isEmpty(reportSMSLogRecordTable.getPhone())) {
                            if (reportSMSLogRecordTable.getName().equals(reportSMSLogRecordTable.getPhone())) {
                                String tempName = ReportDataHelper.resolveSmsContactName(context, reportSMSLogRecordTable.getPhone());
                                if (!TextUtils.isEmpty(tempName)) {
                                    holder.nameOrNumber.setText(tempName + " (" + reportSMSLogRecordTable.getPhone() + ")");
                                }
                            }
                        }
                    }else{
                        holder.nameOrNumber.setText(reportSMSLogRecordTable.getPhone());
                        String tempName = ReportDataHelper.resolveSmsContactName(context, reportSMSLogRecordTable.getPhone());
                        if (!TextUtils.isEmpty(tempName)) {
                            holder.nameOrNumber.setText(tempName + " (" + reportSMSLogRecordTable.getPhone() + ")");
                        }
                    }
                    // A non-empty contact name overrides every caption chosen above for sent SMS
                    // rows.
                    if (!TextUtils.isEmpty(reportSMSLogRecordTable.getContactName())) {
                        holder.nameOrNumber.setText(reportSMSLogRecordTable.getContactName());
                    }
                } else {
                    holder.nameOrNumber.setText(reportSMSLogRecordTable.getTitle());
                }
                // Two trailing spaces are appended to the caption for both SMS and app messages on
                // the sent side.
                holder.nameOrNumber.setText(holder.nameOrNumber.getText() + "  ");
            }
        } else {
            holder.leftPadding.setVisibility(View.GONE);
            holder.rightPadding.setVisibility(View.VISIBLE);
            holder.messageArea.setBackgroundResource(R.drawable.left_conversation_bg);
            holder.sentOrReceivedAndTime.setTextColor(context.getResources().getColor(R.color.main_blue));
            holder.nameOrNumber.setTextColor(context.getResources().getColor(R.color.main_blue_alpha_60));
            holder.sentOrReceivedAndTime.setText(context.getString(R.string.recv) + ": " + ReportHelper.formatTime(context, reportSMSLogRecordTable.getCreateAt(), tz));
            // In single-contact mode the received caption shows only the contact name, and the
            // caption area collapses when there is none.
            if (singleContact) {
                if (!TextUtils.isEmpty(reportSMSLogRecordTable.getContactName())) {
                    holder.contact_layout.setVisibility(View.VISIBLE);
                    holder.nameOrNumber.setText(reportSMSLogRecordTable.getContactName());
                } else {
                    holder.contact_layout.setVisibility(View.GONE);
                }
            } else {
                // Same name, phone and resolved-name rules as the sent side.
                if (TextUtils.isEmpty(reportSMSLogRecordTable.getAppName())) {
                    if (TextUtils.isEmpty(reportSMSLogRecordTable.getName())) {
                        holder.nameOrNumber.setText(reportSMSLogRecordTable.getPhone());
                        String tempName = ReportDataHelper.resolveSmsContactName(context, reportSMSLogRecordTable.getPhone());
                        if (!TextUtils.isEmpty(tempName)) {
                            holder.nameOrNumber.setText(tempName + " (" + reportSMSLogRecordTable.getPhone() + ")");
                        }
                    } else {
                        holder.nameOrNumber.setText(reportSMSLogRecordTable.getName() + " (" + reportSMSLogRecordTable.getPhone() + ")");

                        if(!TextUtils.isEmpty(reportSMSLogRecordTable.getName()) && !TextUtils.isEmpty(reportSMSLogRecordTable.getPhone())) {
                            if (reportSMSLogRecordTable.getName().equals(reportSMSLogRecordTable.getPhone())) {
                                String tempName = ReportDataHelper.resolveSmsContactName(context, reportSMSLogRecordTable.getPhone());
                                if (!TextUtils.isEmpty(tempName)) {
                                    holder.nameOrNumber.setText(tempName + " (" + reportSMSLogRecordTable.getPhone() + ")");
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(reportSMSLogRecordTable.getContactName())) {
                        // Unlike the sent side, the stored name is kept after the contact name:
                        // contact Mom and name Ann give Mom@(Ann); with no name it is just Mom.
                        holder.nameOrNumber.setText(reportSMSLogRecordTable.getContactName() + (TextUtils.isEmpty(reportSMSLogRecordTable.getName()) ? "" : "@(" + reportSMSLogRecordTable.getName() + ")"));
                    }
                } else {//app sms, get title display
                    // App message caption: sender Bob and title Group give Bob (Group); with no
                    // sender, the title alone.
                    StringBuilder sb = new StringBuilder();
                    if (TextUtils.isEmpty(reportSMSLogRecordTable.getSender())) {
                        sb.append(reportSMSLogRecordTable.getTitle());
                    } else {
                        sb.append(reportSMSLogRecordTable.getSender());
                        sb.append(" (");
                        sb.append(reportSMSLogRecordTable.getTitle());
                        sb.append(")");
                    }
                    holder.nameOrNumber.setText(sb.toString());
                }
            }
        }
        // Only the value 1 shows the blocked flag; any other value hides it.
        if (reportSMSLogRecordTable.getBlocked() == 1) {
            holder.blockedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.blockedFlag.setVisibility(View.GONE);
        }
        // App messages show the body only for type Text, matched case-sensitively; Sticker becomes
        // the sent-a phrase with the sticker word, and any other type the sent-a phrase with the
        // raw type string. Plain SMS always shows the body.
        if (!TextUtils.isEmpty(reportSMSLogRecordTable.getAppName())) {
            if ("Text".equals(reportSMSLogRecordTable.getType())) {
                holder.messageText.setText(reportSMSLogRecordTable.getMessage());
            } else if ("Sticker".equals(reportSMSLogRecordTable.getType())) {
                holder.messageText.setText(context.getString(R.string.sent_a) + context.getString(R.string.sticker));
            } else {
                holder.messageText.setText(context.getString(R.string.sent_a) + reportSMSLogRecordTable.getType());
            }
        } else {
            holder.messageText.setText(reportSMSLogRecordTable.getMessage());
        }

        // Must run after the caption and background are set above, since it overwrites them, and
        // before the media check below, which hides the tag this call made visible.
        handleTag(reportSMSLogRecordTable, holder);
        // The source label appears only when this list's title equals the all string: SMS for
        // plain messages, the app icon when getSocialAppId returns an id, or else the app name as
        // text.
        if (title.equals(context.getString(R.string.all))) {
            if (TextUtils.isEmpty(reportSMSLogRecordTable.getAppName())) {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvMessagerType.setVisibility(View.VISIBLE);
                holder.tvMessagerType.setText("SMS");
            } else {
                // The returned value goes straight to setImageResource, so it is used as a
                // drawable id; null means the app name is shown as text instead.
                Integer socialAppId = ReportDataHelper.getSocialAppId(reportSMSLogRecordTable.getAppName());
                if (socialAppId != null) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.tvMessagerType.setVisibility(View.GONE);
                    holder.ivIcon.setImageResource(socialAppId);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.tvMessagerType.setVisibility(View.VISIBLE);
                    holder.tvMessagerType.setText(reportSMSLogRecordTable.getAppName());
                }
            }

        } else {
            holder.tvMessagerType.setVisibility(View.GONE);
        }

        // Media messages (app types other than Text, or plain SMS equal to the photo or video
        // string) hide the tag that handleTag just made visible on their side, so they never show
        // one.
        if ((!TextUtils.isEmpty(reportSMSLogRecordTable.getAppName()) && !"Text".equals(reportSMSLogRecordTable.getType())) || (TextUtils.isEmpty(reportSMSLogRecordTable.getAppName()) && (context.getString(R.string.sent_a_photo).equalsIgnoreCase(reportSMSLogRecordTable.getMessage()) || context.getString(R.string.sent_a_video).equalsIgnoreCase(reportSMSLogRecordTable.getMessage())))) {
            if (reportSMSLogRecordTable.getSmsType() == 0) {
                holder.rlTagLeft.setVisibility(View.GONE);
            } else {
                holder.rlTagRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public SMSConversationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sms_thread, parent, false);

        // Each new row is inflated from item_sms_thread without being attached, leaving
        // RecyclerView to add it; the holder then caches its child views.
        SMSConversationAdapter.ViewHolder vh = new SMSConversationAdapter.ViewHolder(v);
        return vh;
    }


}
