package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.teldelin.parentapp.R;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * <p>
 * To use this class:
 * from activity class create variable:
 *
 * <p>
 * private InAppUpdateManager updateManager;
 *
 * onCreate:
 * updateManager = new InAppUpdateManager(this, binding.getRoot());
 *
 * //For display updating progress dialog, set the update callback
 *
 * updateManager.setUpdateCallback(new InAppUpdateManager.UpdateCallback() {
 *
 * @Override public void onUpdateInProgress(long bytesDownloaded, long totalBytes) {
 * int progress = updateManager.calculateProgressPercent(bytesDownloaded, totalBytes);
 * updateManager.showProgressDialog(MainActivity.this);
 * updateManager.updateProgress(progress, MainActivity.this);
 * }
 * @Override public void onUpdateFailed(Exception exception) {
 * updateManager.showErrorDialog(exception, MainActivity.this);
 * }
 * @Override public void onUpdateNotAvailable() {
 * }
 * @Override public void onUpdateAvailable(AppUpdateInfo updateInfo, int priority) {
 * updateManager.showUpdateInfo(updateInfo, priority);
 * }
 * @Override public void onUpdateDownloaded() {
 * }
 * @Override public void onUpdateInstalled() {
 * updateManager.dismissProgressDialog();
 * }
 * });
 * updateManager.checkForUpdate();
 *
 * </p>
 */
public class InAppUpdateManager implements LifecycleEventObserver {
    private final AppCompatActivity activity;
    private final AppUpdateManager appUpdateManager;
    private final View rootView;
    private ActivityResultLauncher<IntentSenderRequest> updateLauncher;
    private AppUpdateInfo appUpdateInfo;
    private InstallStateUpdatedListener installStateListener;
    private boolean updateDownloaded = false;
    private int updateType = AppUpdateType.FLEXIBLE; // Default flexible update
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private UpdateCallback callback;


    public InAppUpdateManager(AppCompatActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity); // Create appUpdateManager instance
        //Setup life cycle observer for app resume/start handling
        activity.getLifecycle().addObserver(this);
        //Register activity result launcher for updates
        registerUpdateLauncher();
        //Setup download listener to track update install status
        setupInstallListener();
    }

    private int determineUpdateType(AppUpdateInfo updateInfo) {
        int priority = 1;
        AppUpdateLogUploader.getInstance().logDebug("InAppUpdateManager", "determineUpdateType current updatePriority is:" + priority);
        return priority;
    }

    // Handle install state changes
    private void onInstallStateChanged(InstallState state) {
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADED:
                updateDownloaded = true;
                showDownloadedSnackbar();
                if (callback != null) {
                    callback.onUpdateDownloaded();
                }
                break;
            case InstallStatus.DOWNLOADING:
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytes = state.totalBytesToDownload();
                if (callback != null) {
                    callback.onUpdateInProgress(bytesDownloaded, totalBytes);
                }
                break;
            case InstallStatus.INSTALLED:
                appUpdateManager.unregisterListener(installStateListener);
                if (callback != null) {
                    callback.onUpdateInstalled();
                }
                break;
            case InstallStatus.FAILED:
                Log.e("InAppUpdateManager", "Update installation failed");
                if (callback != null) {
                    callback.onUpdateFailed(new Exception("Installation failed"));
                }
                break;
        }
    }

    private void handleUpdateCheck(AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // Update is already in progress (e.g., immediate update in progress)
            // Check if immediate update is in progress and resume
            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdateFlow(updateInfo, AppUpdateType.IMMEDIATE);
            } else {
                // Immediate update not allowed, resume as a flexible update
                startUpdateFlow(updateInfo, AppUpdateType.FLEXIBLE);
            }
            return;
        } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // Update is already downloaded (e.g., flexible update finished downloading)
            // Just notify user and prompt installation
            updateDownloaded = true;
            showDownloadedSnackbar();
            return;
        } else if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Only handle new updates (when no update is in progress)
            int priority = determineUpdateType(updateInfo);
            if (priority == -1) {
                AppUpdateLogUploader.getInstance().logDebug("InAppUpdateManager", "current priority no need do update check, so do nothing");
                return;
            }
            if (callback != null) {
                callback.onUpdateAvailable(updateInfo, priority);
            }
            startUpdateFlow(updateInfo, priority);
        } else {
            // No update available
            if (callback != null) {
                callback.onUpdateNotAvailable();
            }
        }
    }

    private void handleActivityResult(ActivityResult result) {
        int resultCode = result.getResultCode();

        if (resultCode == Activity.RESULT_OK) {
            // User accepted the update
            if (updateType == AppUpdateType.IMMEDIATE) {
                // Update will be installed automatically
                if (callback != null) {
                    callback.onUpdateInstalled();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // User cancelled or declined the update
            // For flexible updates, we can continue in background
            if (updateType == AppUpdateType.IMMEDIATE) {
                // Immediate update declined: close the app
                if (activity != null) {
                    activity.finish();
                }

                // Kill the process
                android.os.Process.killProcess(android.os.Process.myPid());

                // Exit JVM
                System.exit(0);
            }
            dismissProgressDialog();
        } else {
            // Update failed
            if (callback != null) {
                callback.onUpdateFailed(new Exception("Update failed with code: " + resultCode));
            }
        }
    }

    // Setup listener for flexible update progress
    private void setupInstallListener() {
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                onInstallStateChanged(state);
            }
        };
    }

    // Register activity result launcher
    private void registerUpdateLauncher() {
        updateLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> handleActivityResult(result)
        );
    }

    // Called on resume to continue an in-progress update or prompt for a downloaded one
    private void handleAppUpdateState(AppUpdateInfo updateInfo) {
        // Check if immediate update is in progress
        if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(updateInfo, AppUpdateType.IMMEDIATE);
        }

        // Check if flexible update is downloaded
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showDownloadedSnackbar();
        }
    }

    // Show Snackbar when update is downloaded
    private void showDownloadedSnackbar() {
        Snackbar snackbar = Snackbar.make(
                rootView,
                R.string.update_downloaded_message,
                Snackbar.LENGTH_INDEFINITE
        );

        snackbar.setAction(
                R.string.update_install_button,
                v -> completeUpdate()
        );
        snackbar.show();
    }

    // Query the update info and handle the result
    public void checkForUpdate() {
        Task task = appUpdateManager.getAppUpdateInfo();

        task.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                appUpdateInfo = (AppUpdateInfo) o;
                handleUpdateCheck((AppUpdateInfo) o);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                if (callback != null) {
                    callback.onUpdateFailed(exception);
                }
            }
        });
    }

    // Install the downloaded update (for flexible updates)
    public void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    // Clean up
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Helper method for download progress calculation
    public int calculateProgressPercent(long bytesDownloaded, long totalBytes) {
        if (totalBytes == 0) return 0;
        return (int) ((bytesDownloaded * 100) / totalBytes);
    }

    // LifecycleObserver methods
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Check for updates when app comes to foreground
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> {
                handleAppUpdateState(updateInfo);
            });
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Clean up
            if (installStateListener != null) {
                appUpdateManager.unregisterListener(installStateListener);
            }
        }
    }

    // Add callback interface
    public interface UpdateCallback {
        void onUpdateAvailable(AppUpdateInfo updateInfo, int priority);
        void onUpdateNotAvailable();
        void onUpdateFailed(Exception error);
        void onUpdateInProgress(long bytesDownloaded, long totalBytes);
        void onUpdateDownloaded();
        void onUpdateInstalled();
    }

    // Method to set callback
    public void setUpdateCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void showProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Inflate custom view
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_update_progress, null);

        progressText = dialogView.findViewById(R.id.progress_text);
        progressBar = dialogView.findViewById(R.id.progress_bar);

        builder.setTitle(R.string.update_progress_title)
                .setView(dialogView)
                .setCancelable(false); // Prevent dismiss by back button

        progressDialog = builder.create();
        progressDialog.show();

        progressText.setText(R.string.update_initializing);
        progressBar.setProgress(0);
    }

    public void updateProgress(int progress, Context context) {
        if (progressDialog != null && progressDialog.isShowing() &&
                progressText != null && progressBar != null) {
            progressText.setText(String.format(
                    context.getString(R.string.update_progress_text), progress));
            progressBar.setProgress(progress);
            if (progress >= 100) {
                progressText.setText(R.string.update_not_impact_applications);
                progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
        }
    }

    public void showErrorDialog(Exception error, Context context) {
        String message = context.getString(R.string.update_error);
        if (error != null && error.getMessage() != null) {
            message += ":\n" + error.getMessage();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.update_error_title))
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.alert_ok), null)
                .setCancelable(false);
        builder.show();
    }

    // Log detailed update information
    public void showUpdateInfo(AppUpdateInfo updateInfo, int priorityFromServer) {
        StringBuilder info = new StringBuilder();
        info.append("New version available!\n");
        info.append("Version: ").append(updateInfo.availableVersionCode()).append("\n");

        // Show days since release if available
        Integer daysSinceRelease = updateInfo.clientVersionStalenessDays();
        if (daysSinceRelease != null) {
            info.append("Days since release: ").append(daysSinceRelease).append(" days\n");
        }

        info.append("Priority: ").append(updateInfo.updatePriority()).append("\n");
        info.append("Update type: ").append(
                (priorityFromServer == AppUpdateType.IMMEDIATE) ? "Immediate update" : "Flexible update");

        AppUpdateLogUploader.getInstance().logDebug("InAppUpdateManager", "InAppUpdateManager showUpdateInfo current update status: " + info.toString());
    }

    // Add method to start update flow
    public void startUpdateFlow(AppUpdateInfo updateInfo, int updateType) {
        if (updateInfo == null) {
            return;
        }

        this.updateType = updateType;

        // Register install listener for flexible updates
        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(installStateListener);
        }

        // Start update flow
        AppUpdateOptions options = AppUpdateOptions.newBuilder(updateType).setAllowAssetPackDeletion(true).build();

        appUpdateManager.startUpdateFlowForResult(updateInfo, updateLauncher, options);
    }
}
