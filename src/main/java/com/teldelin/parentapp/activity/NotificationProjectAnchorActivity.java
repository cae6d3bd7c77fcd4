package com.teldelin.parentapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.GetAppIconFromURL;

/**
 * Info page of a server notification with action type 3 (NotificationUtils.showNotificationFromJson):
 * a title, a text, an image loaded from its url, and an optional button that opens the url.
 */
public class NotificationProjectAnchorActivity extends AppCompatActivity {

    public static final String NOTIFICATION_INFO_URL = "NOTIFICATION_INFO_URL";
    public static final String NOTIFICATION_INFO_TITLE = "NOTIFICATION_INFO_TITLE";
    public static final String NOTIFICATION_INFO_TEXT = "NOTIFICATION_INFO_TEXT";
    public static final String NOTIFICATION_INFO_IMAGE = "NOTIFICATION_INFO_IMAGE";
    public static final String NOTIFICATION_INFO_ACTION_BUTTON = "NOTIFICATION_INFO_ACTION_BUTTON";
    public static final String NOTIFICATION_INFO_ACTION_BUTTON_TEXT = "NOTIFICATION_INFO_ACTION_BUTTON_TEXT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_project_anchor);

        Toolbar toolbar = findViewById(R.id.project_anchor_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras == null) {
            finish();
            return;
        }

        final String url = extras.getString(NOTIFICATION_INFO_URL);
        String title = extras.getString(NOTIFICATION_INFO_TITLE);
        String text = extras.getString(NOTIFICATION_INFO_TEXT);
        String image = extras.getString(NOTIFICATION_INFO_IMAGE);
        int actionButton = extras.getInt(NOTIFICATION_INFO_ACTION_BUTTON, 0);
        String actionButtonText = extras.getString(NOTIFICATION_INFO_ACTION_BUTTON_TEXT);

        setTitle(TextUtils.isEmpty(title) ? getString(R.string.notification_project_info_title) : title);

        TextView tvTitle = findViewById(R.id.tv_project_info_title);
        TextView tvText = findViewById(R.id.tv_project_info_text);
        ImageView ivImage = findViewById(R.id.iv_project_info_image);
        Button btnAction = findViewById(R.id.btn_project_info_action);

        // Absent parts are hidden rather than shown empty.
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvText.setText(text);
        tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(image)) {
            ivImage.setVisibility(View.VISIBLE);
            new GetAppIconFromURL(ivImage, 0).execute(image);
        } else {
            ivImage.setVisibility(View.GONE);
        }

        // As with the notification's own action button, 1 shows it; it needs a url to open.
        if (actionButton == 1 && !TextUtils.isEmpty(url)) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(TextUtils.isEmpty(actionButtonText) ? getString(R.string.notification_project_info_open) : actionButtonText);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no browser for the url
                    }
                }
            });
        } else {
            btnAction.setVisibility(View.GONE);
        }
    }
}
