package com.teldelin.parentapp.fragment.splashAndViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager made vertical by remapping touch points and by offsetting each page in its
 * transformer.
 */
public class VerticalViewPager extends ViewPager
{
    public VerticalViewPager(Context context)
    {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // true reverses the drawing order of the pages.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements PageTransformer
    {
        private static final float MIN_SCALE = 0.85F;
        private static final float MIN_ALPHA = 0.5F;

        @Override
        public void transformPage(@NonNull View view, float position)
        {
            if(position < -1.0F) // [-Infinity,-1)
            {
                // This page is way off-screen to the left.
                view.setAlpha(0.0F);
            }
            else if(position <= 1.0F) // [-1.0F,1.0F]
            {
                view.setAlpha(1.0F);
                // Counteract the default slide transition.
                view.setTranslationX((-(position)) * (view.getWidth()));
                // The X offset cancels the pager's horizontal slide, and this moves the page
                // vertically instead. For example, position 0.5 on a 1000px-tall page shifts it
                // down 500px.
                view.setTranslationY(position * (view.getHeight()));

                // Scale the page down (between MIN_SCALE and 1.0F)
                float scaleFactor = Math.max(MIN_SCALE, 1.0F - Math.abs(position));
                // Example: position 0.1 gives 0.9. From position 0.15 outward the scale is held at
                // 0.85.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
            else
            {
                // (1.0F, +Infinity)
                // This page is way off-screen to the right.
                view.setAlpha(0.0F);
            }
        }
    }

    // Swaps the touch coordinates so that vertical swipes drive the horizontal pager.
    private MotionEvent swapXY(MotionEvent ev)
    {
        float width = this.getWidth();
        float height = this.getHeight();
        // Maps each axis proportionally onto the other. On a 400x800 view, touch (100, 400)
        // becomes x = 400/800*400 = 200 and y = 100/400*800 = 200.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // swapXY changes ev in place. Applying it twice gives back the original point, e.g. (100,
        // 400) -> (200, 200) -> (100, 400) on a 400x800 view.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(swapXY(ev));
    }
}
