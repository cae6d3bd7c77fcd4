/*
 * Shows a full-screen dialog with a transparent window that displays a localized HTML page from
 * the app assets in a WebView, plus a close button. onViewCreated calls initView first to find the
 * WebView and wire the close button. It then calls initData, which picks a language folder under
 * "iosdialog" and loads the page. show swallows IllegalStateException so a late call does not
 * crash the host.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.teldelin.parentapp.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class BlockSafariIOSDialog extends DialogFragment {
    private static final String TAG = BlockSafariIOSDialog.class.getSimpleName();

    private WebView mWebViewFinalStep;
    private String[] mAssetsFinalStepsFiles;
    private List<String> mAssetsFinalStepsList;

    private static final String DEFAULT_EN_LANGUAGE = "/en";
    private static final String DEFAULT_FINAL_STEP_FILE = "/ParentAppBrowserInfo.html";

    private static final String ASSETS_FILE_PATH = "iosdialog";
    private static final String BASE_FINAL_STEP_FILE_PATH = "file:///android_asset/" + ASSETS_FILE_PATH;

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The fragment transaction can throw IllegalStateException, for example when the host's
        // state has already been saved; the dialog is then not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException exception) {
            // The dialog cannot be shown in the current state; ignore
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_block_safari_ios_dialog, container, false);

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog window exists by onStart, so this is where it is stretched to fill the screen
        // and given a transparent background.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initData loads into mWebViewFinalStep, which only initView assigns.
        initView(view);
        initData();
    }

    private void initData() {
        try {
            // Lists the entries directly under the "iosdialog" asset folder; each entry is treated
            // as a language folder name.
            mAssetsFinalStepsFiles = getActivity().getAssets().list(ASSETS_FILE_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String language = getResources().getConfiguration().locale.getLanguage();

        String url;

        // Example: a device language of "fr" with a "fr" entry present gives
        // ".../iosdialog/fr/ParentAppBrowserInfo.html"; without such an entry it uses "/en".
        if (mAssetsFinalStepsFiles.length > 0) {
            mAssetsFinalStepsList = Arrays.asList(mAssetsFinalStepsFiles);
            url = BASE_FINAL_STEP_FILE_PATH +
                    (mAssetsFinalStepsList.contains(language) ? (File.separator + language) : DEFAULT_EN_LANGUAGE)
                    + DEFAULT_FINAL_STEP_FILE;
        }else {
            // An empty asset listing also falls back to the English page.
            url = BASE_FINAL_STEP_FILE_PATH + DEFAULT_EN_LANGUAGE + DEFAULT_FINAL_STEP_FILE;
        }

        mWebViewFinalStep.loadUrl(url);
    }

    private void initView(View view) {
        mWebViewFinalStep = view.findViewById(R.id.webview_final_step);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
