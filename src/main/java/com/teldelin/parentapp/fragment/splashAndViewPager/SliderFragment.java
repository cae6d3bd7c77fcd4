/*
 * Shows one page of a four-page onboarding slider: an image, a title, a message and an action
 * button, all chosen by the page number stored in the arguments. create stores that number,
 * onCreateView reads it and inflates one of two layouts, and onViewCreated fills the views for
 * that page. The host activity must implement OnGetStartedListener, which onAttach checks, because
 * the action button calls it directly. Styling for the older layout also reads the static
 * SplashPagerFragment.useWhiteBackground flag, so that flag must be set before these views are
 * created.
 */
package com.teldelin.parentapp.fragment.splashAndViewPager;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;

public class SliderFragment extends Fragment
{
    /**
     * Arguments key shared by create and onCreateView for the zero-based page index.
     */
    public static final String ARG_PAGE = "page";
    /**
     * Stays 0 when no arguments are present, so a fragment built with the bare constructor renders
     * as the first page.
     */
    private int mPageNumber;
    private OnGetStartedListener onGetStartedListener;
    private LinearLayout slideLayoutView;
    private ImageView slideImage;
    private TextView slideTitle, slideMessage;
    private MaterialButton buttonAction;
    /**
     * Starts as true, which selects slider_item_on_boarding with the app_flow images and section
     * backgrounds; false selects slider_item with the progress icons and the white-background
     * flag.
     */
    private boolean useNewSliders = true;

    /**
     * Each page gets a new fragment whose index lives in the arguments, so the framework can
     * recreate it with the same page after a configuration change.
     */
    public static SliderFragment create(int pageNumber)
    {
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public SliderFragment()
    {

    }

    /**
     * The listener is taken from the hosting activity, not from a parent fragment, so even when
     * nested in SplashPagerFragment the activity itself must implement OnGetStartedListener.
     * Otherwise attaching fails with a ClassCastException naming that activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            onGetStartedListener = (OnGetStartedListener) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + "must implement OnGetStartedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(getArguments() != null)
        {
            mPageNumber = getArguments().getInt(ARG_PAGE);
        }

        // Both layouts must provide slideLayoutView, slideImage, slideTitle, slideMessage and
        // buttonAction, because onViewCreated looks them up and uses them without null checks.
        if(useNewSliders)
        {
            return inflater.inflate(R.layout.slider_item_on_boarding, container, false);
        }
        else
        {
            return inflater.inflate(R.layout.slider_item, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The fonts are loaded from the assets folder on every view creation, and createFromAsset
        // throws if a file is missing.
        Typeface tfTitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface tfContent = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        slideLayoutView = (LinearLayout) view.findViewById(R.id.slideLayoutView);
        slideImage = (ImageView) view.findViewById(R.id.slideImage);
        slideTitle = (TextView) view.findViewById(R.id.slideTitle);
        slideTitle.setTypeface(tfTitle);
        slideMessage = (TextView) view.findViewById(R.id.slideMessage);
        slideMessage.setTypeface(tfContent);
        buttonAction = (MaterialButton) view.findViewById(R.id.buttonAction);
        // The same listener is installed on every page, but pages 1 and 2 make the button
        // invisible, so only pages 0 and 3 offer it.
        buttonAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onGetStartedListener.onGetStarted();
            }
        });

        // Resolves the theme's selectableItemBackground attribute to a drawable resource id. The
        // older layout uses it as the button background on pages 0 and 3 in place of the button's
        // default background.
        TypedValue outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);

        // Only indices 0 to 3 are handled. Any other value matches no case and leaves the inflated
        // layout's default text, images and visibility.
        switch(mPageNumber)
        {
            case 0:
                slideTitle.setText(R.string.on_boarding_slide_1_title);
                slideMessage.setText(R.string.on_boarding_slide_1_description);
                // With the older layout, useWhiteBackground picks white text and white icons;
                // otherwise the layout's text colors are kept and the regular icons are used.
                if(!useNewSliders)
                {
                    if(SplashPagerFragment.useWhiteBackground)
                    {
                        slideTitle.setTextColor(getResources().getColor(R.color.white));
                        slideMessage.setTextColor(getResources().getColor(R.color.white));
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_1_white));
                    }
                    else
                    {
                        slideMessage.setText(R.string.on_boarding_slide_1_description);
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_1));
                    }
                    buttonAction.setTextColor(getResources().getColor(R.color.accentColor));
                    buttonAction.setBackgroundResource(outValue.resourceId);
                }
                else
                {
                    // With the new layout, each page sets its own app_flow image and section
                    // background on the root LinearLayout.
                    slideImage.setImageDrawable(getResources().getDrawable(R.drawable.app_flow_2));
                    slideLayoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_section_fancy));
                }
                // The first page's button shows the intro label but calls onGetStarted, the same
                // as the last page.
                buttonAction.setText(R.string.on_boarding_button_text);
                buttonAction.setVisibility(View.VISIBLE);
                break;

            case 1:
                slideTitle.setText(R.string.on_boarding_slide_2_title);
                slideMessage.setText(R.string.on_boarding_slide_2_description);
                if(!useNewSliders)
                {
                    if(SplashPagerFragment.useWhiteBackground)
                    {
                        slideTitle.setTextColor(getResources().getColor(R.color.white));
                        slideMessage.setTextColor(getResources().getColor(R.color.white));
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_2_white));
                    }
                    else
                    {
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_2));
                    }
                }
                else
                {
                    slideImage.setImageDrawable(getResources().getDrawable(R.drawable.app_flow_3));
                    slideLayoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_section));
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
                // views sit where they do on pages 0 and 3.
                buttonAction.setVisibility(View.INVISIBLE);
                break;

            case 2:
                slideTitle.setText(R.string.on_boarding_slide_3_title);
                slideMessage.setText(R.string.on_boarding_slide_3_description);
                if(!useNewSliders)
                {
                    if(SplashPagerFragment.useWhiteBackground)
                    {
                        slideTitle.setTextColor(getResources().getColor(R.color.white));
                        slideMessage.setTextColor(getResources().getColor(R.color.white));
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_3_white));
                    }
                    else
                    {
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_3));
                    }
                }
                else
                {
                    slideImage.setImageDrawable(getResources().getDrawable(R.drawable.app_flow_4));
                    slideLayoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_section_3));
                }
                buttonAction.setVisibility(View.INVISIBLE);
                break;

            case 3:
                slideTitle.setText(R.string.on_boarding_slide_4_title);
                slideMessage.setText(R.string.on_boarding_slide_4_description);
                if(!useNewSliders)
                {
                    if(SplashPagerFragment.useWhiteBackground)
                    {
                        slideTitle.setTextColor(getResources().getColor(R.color.white));
                        slideMessage.setTextColor(getResources().getColor(R.color.white));
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_4_white));
                        // On the last page of the older layout, the button text color also follows
                        // the background choice: white on the white-content style,
                        // gettingStartedWrapLabelColor otherwise.
                        buttonAction.setTextColor(getResources().getColor(R.color.white));
                    }
                    else
                    {
                        slideImage.setImageDrawable(getResources().getDrawable(R.drawable.on_board_progress_icon_4));
                        buttonAction.setTextColor(getResources().getColor(R.color.gettingStartedWrapLabelColor));

                    }
                    // setTextSize with a plain number uses scaled pixels, so this is 20sp.
                    buttonAction.setTextSize(20);
                    buttonAction.setBackgroundResource(outValue.resourceId);
                }
                else
                {
                    slideImage.setImageDrawable(getResources().getDrawable(R.drawable.app_flow_5));
                    slideLayoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_section_4));
                }

                // The last page labels the button as the get-started action.
                buttonAction.setText(R.string.on_boarding_get_started_button_text);
                buttonAction.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Implemented by the host activity. onGetStarted runs on each tap of the action button on any
     * page where the button is visible.
     */
    public interface OnGetStartedListener
    {
        void onGetStarted();
    }
}
