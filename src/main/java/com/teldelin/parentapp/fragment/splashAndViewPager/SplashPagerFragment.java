/*
 * Hosts the four-page onboarding slider in a ViewPager and keeps a row of four indicator images in
 * step with the selected page. onCreateView picks one of two layouts and attaches an adapter that
 * builds a SliderFragment for each position through the child fragment manager. onViewCreated then
 * finds the indicators and registers a page-change listener that marks the selected one as active.
 * The static useWhiteBackground flag is shared with SliderFragment and changes the colors the
 * older layout uses in both classes.
 */
package com.teldelin.parentapp.fragment.splashAndViewPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;

public class SplashPagerFragment extends BaseParentFragment
{
    /**
     * Must match the pages SliderFragment handles, indices 0 to 3, and the four indicator views. A
     * larger count would yield pages with layout defaults and no indicator update.
     */
    public static final int NUM_PAGES = 4;
    /**
     * Static, so one value is shared by all instances and by SliderFragment. It is read when views
     * are created or a page is selected, so changing it later does not restyle views that already
     * exist.
     */
    public static boolean useWhiteBackground = false;
    private SplashPagerAdapter splashPagerAdapter;
    private VerticalViewPager verticalViewPager;
    private ViewPager viewPager;
    private ImageView slideIndicator0, slideIndicator1, slideIndicator2, slideIndicator3;
    /**
     * Starts as true, selecting activity_main_for_fancy and the slide_indicator drawables.
     * SliderFragment keeps its own copy of this flag, so both must hold the same value for the
     * pages and the indicators to share one style.
     */
    private boolean useNewSliders = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The child fragment manager is used because the slides are fragments nested inside this
        // one, so their state is tied to this fragment's lifecycle.
        splashPagerAdapter = new SplashPagerAdapter(getChildFragmentManager());
        ViewGroup rootView;

        if(!useNewSliders)
        {
            rootView = (ViewGroup) inflater.inflate(R.layout.activity_main, container, false);

            // Only the older layout gets a background color here: splash_background when the flag
            // is set, plain white otherwise.
            if(useWhiteBackground)
            {
                rootView.setBackgroundResource(R.color.splash_background);
            }
            else
            {
                rootView.setBackgroundResource(R.color.white);
            }
        }
        else
        {
            rootView = (ViewGroup) inflater.inflate(R.layout.activity_main_for_fancy, container, false);
        }

        // Both layouts must contain a ViewPager with id viewPager. The adapter is attached here,
        // before the view is returned, so onViewCreated can register its listener on a pager that
        // already has pages.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(splashPagerAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Each layout must define all four indicator ids. A missing one stays null, and the first
        // page change throws when it sets that image.
        slideIndicator0 = view.findViewById(R.id.slideIndicator0);
        slideIndicator1 = view.findViewById(R.id.slideIndicator1);
        slideIndicator2 = view.findViewById(R.id.slideIndicator2);
        slideIndicator3 = view.findViewById(R.id.slideIndicator3);

        // The listener is registered after the adapter is set and reacts to later selections, so
        // the indicators shown before the first change come from the layout itself.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each case sets all four images, so the previously active one is cleared.
                // Example: swiping to position 2 takes case 2, where indicator 2 gets the active
                // drawable and indicators 0, 1 and 3 get the inactive one of the same style.
                switch(position)
                {
                    case 0:

                        // useNewSliders takes priority. Only when it is false does
                        // useWhiteBackground choose between the white and the regular progress
                        // drawables.
                        if(useNewSliders)
                        {
                            slideIndicator0.setImageResource(R.drawable.slide_indicator_active);
                            slideIndicator1.setImageResource(R.drawable.slide_indicator);
                            slideIndicator2.setImageResource(R.drawable.slide_indicator);
                            slideIndicator3.setImageResource(R.drawable.slide_indicator);
                        }
                        else if(useWhiteBackground)
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress_selected_white);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress_white_background);
                        }
                        else
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress_selected);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress);
                        }
                        break;

                    case 1:

                        if(useNewSliders)
                        {
                            slideIndicator0.setImageResource(R.drawable.slide_indicator);
                            slideIndicator1.setImageResource(R.drawable.slide_indicator_active);
                            slideIndicator2.setImageResource(R.drawable.slide_indicator);
                            slideIndicator3.setImageResource(R.drawable.slide_indicator);
                        }
                        else if(useWhiteBackground)
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress_selected_white);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress_white_background);
                        }
                        else
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress_selected);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress);
                        }

                        break;

                    case 2:

                        if(useNewSliders)
                        {
                            slideIndicator0.setImageResource(R.drawable.slide_indicator);
                            slideIndicator1.setImageResource(R.drawable.slide_indicator);
                            slideIndicator2.setImageResource(R.drawable.slide_indicator_active);
                            slideIndicator3.setImageResource(R.drawable.slide_indicator);
                        }
                        else if(useWhiteBackground)
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress_selected_white);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress_white_background);
                        }
                        else
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress_selected);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress);
                        }

                        break;

                    case 3:

                        if(useNewSliders)
                        {
                            slideIndicator0.setImageResource(R.drawable.slide_indicator);
                            slideIndicator1.setImageResource(R.drawable.slide_indicator);
                            slideIndicator2.setImageResource(R.drawable.slide_indicator);
                            slideIndicator3.setImageResource(R.drawable.slide_indicator_active);
                        }
                        else if(useWhiteBackground)
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress_white_background);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress_selected_white);
                        }
                        else
                        {
                            slideIndicator0.setImageResource(R.drawable.on_board_progress);
                            slideIndicator1.setImageResource(R.drawable.on_board_progress);
                            slideIndicator2.setImageResource(R.drawable.on_board_progress);
                            slideIndicator3.setImageResource(R.drawable.on_board_progress_selected);
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Overrides the base-class hook with an empty body, so key/value updates passed to it change
     * nothing on these pages.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String key, String value)
    {

    }

    /**
     * FragmentStatePagerAdapter may destroy slides that move away from the current page and keeps
     * their saved state. When such a slide is needed again, getItem builds a fresh SliderFragment
     * and that state is restored onto it.
     */
    private class SplashPagerAdapter extends FragmentStatePagerAdapter
    {
        public SplashPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pageNumber)
        {
            // The position doubles as the page index SliderFragment switches on, so positions 0 to
            // NUM_PAGES - 1 map one-to-one onto its cases.
            return SliderFragment.create(pageNumber);
        }

        @Override
        public int getCount()
        {
            // The pager asks for this count to bound the positions it passes to getItem and the
            // listener.
            return NUM_PAGES;
        }
    }
}
