/*
 * Stand-in for MPAndroidChart 2.x's BarChart (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only (the report screens' hourly bar charts). It holds the data it
 * is given and draws it plainly in onDraw: a grid background, one (stacked) bar per x index in the
 * data set's colours, the axes' labels through their formatters, and the legend and description
 * when set. The visible x range can be limited and moved, dragging moves it, and animateY grows
 * the bars from the bottom. There is no zoom and no highlight.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.animation.TimeInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private String description = "";
    private int gridBackgroundColor = Color.rgb(240, 240, 240);

    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightEnabled = true;
    private boolean highlightPerDragEnabled = true;

    private float visibleXRangeMaximum = Float.NaN;
    private float viewStartX = 0f;
    private float phaseY = 1f;
    private ValueAnimator animator;
    private float lastTouchX;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
    private final float textSize;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
    }

    // ---- settings -------------------------------------------------------------------------

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    // ---- data -----------------------------------------------------------------------------

    /** Shows the given data; the view keeps its start position within the new data's range. */
    public void setData(BarData data) {
        this.data = data;
        clampViewStart();
    }

    /** True when there is no data or the data has no bars. */
    public boolean isEmpty() {
        return data == null || data.getYValCount() <= 0;
    }

    /** The top of the left axis: its fixed maximum if one is set, else the highest bar. */
    public float getYChartMax() {
        if (axisLeft.hasAxisMaxValue()) {
            return axisLeft.getAxisMaxValue();
        }
        return data == null ? 0f : data.getYMax();
    }

    /** At most this many x indexes are on screen at once; the rest are reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
        clampViewStart();
    }

    /** Scrolls so that the given x index is the first one on screen. */
    public void moveViewToX(float xIndex) {
        this.viewStartX = xIndex;
        clampViewStart();
        invalidate();
    }

    /** Grows the bars from the bottom to their height over the given time. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolatorFor(easing));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    private static TimeInterpolator interpolatorFor(Easing.EasingOption easing) {
        if (easing == Easing.EasingOption.EaseOutBounce) {
            return new BounceInterpolator();
        }
        return new LinearInterpolator();
    }

    private int xCount() {
        if (data == null) {
            return 0;
        }
        int count = data.getXValCount();
        BarDataSet set = data.getDataSet();
        if (set != null) {
            for (BarEntry e : set.getEntries()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    private float visibleRange() {
        int count = xCount();
        if (Float.isNaN(visibleXRangeMaximum) || visibleXRangeMaximum <= 0f || visibleXRangeMaximum > count) {
            return count;
        }
        return visibleXRangeMaximum;
    }

    private void clampViewStart() {
        float maxStart = Math.max(0f, xCount() - visibleRange());
        if (viewStartX > maxStart) {
            viewStartX = maxStart;
        }
        if (viewStartX < 0f || Float.isNaN(viewStartX)) {
            viewStartX = 0f;
        }
    }

    // ---- drawing --------------------------------------------------------------------------

    private String formatY(YAxis axis, float value) {
        YAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : defaultFormat.format(value);
    }

    private float[] yLabelValues(YAxis axis, float yMax) {
        if (axis.isShowOnlyMinMaxEnabled()) {
            return new float[] { 0f, yMax };
        }
        float[] values = new float[5];
        for (int i = 0; i < values.length; i++) {
            values[i] = yMax * i / (values.length - 1);
        }
        return values;
    }

    private float widestLabel(YAxis axis, float[] values) {
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, textPaint.measureText(formatY(axis, v)));
        }
        return widest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float yMax = getYChartMax();
        if (!(yMax > 0f)) {
            yMax = 1f;
        }
        BarDataSet set = data == null ? null : data.getDataSet();
        float pad = textSize / 2f;

        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;

        float[] leftLabels = yLabelValues(axisLeft, yMax);
        float[] rightLabels = yLabelValues(axisRight, yMax);
        boolean drawLeftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean drawRightLabels = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled();
        if (drawLeftLabels) {
            left += widestLabel(axisLeft, leftLabels) + pad;
        }
        if (drawRightLabels) {
            right -= widestLabel(axisRight, rightLabels) + pad;
        }
        if (set != null && set.isDrawValuesEnabled()) {
            top += textSize;
        }
        boolean drawLegend = legend.isEnabled() && set != null;
        if (drawLegend || description.length() > 0) {
            bottom -= textSize + pad;
        }
        float legendBaseline = bottom + pad + textSize;
        if (xAxis.isDrawLabelsEnabled()) {
            bottom -= textSize + pad;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(left, top, right, bottom);

        paint.setColor(gridBackgroundColor);
        canvas.drawRect(content, paint);

        float range = visibleRange();
        int count = xCount();
        if (isEmpty() || range <= 0f) {
            drawDescription(canvas, legendBaseline);
            return;
        }
        float slot = (right - left) / range;
        float height = bottom - top;

        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, bottom);

        paint.setColor(Color.LTGRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : leftLabels) {
                float y = bottom - v / yMax * height;
                canvas.drawRect(left, y, right, y + 1f, paint);
            }
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < count; i++) {
                float x = left + (i - viewStartX + 0.5f) * slot;
                canvas.drawRect(x, top, x + 1f, bottom, paint);
            }
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(axisLeft.getTextColor());
        for (BarEntry entry : set.getEntries()) {
            float x = left + (entry.getXIndex() - viewStartX) * slot;
            if (x + slot < left || x > right) {
                continue;
            }
            float barLeft = x + slot * 0.1f;
            float barRight = x + slot * 0.9f;
            float base = 0f;
            float[] vals = entry.getVals();
            for (int k = 0; k < vals.length; k++) {
                if (!(vals[k] > 0f)) {
                    continue;
                }
                float yBottom = bottom - base / yMax * height * phaseY;
                float yTop = bottom - (base + vals[k]) / yMax * height * phaseY;
                paint.setColor(set.getColor(k));
                canvas.drawRect(barLeft, yTop, barRight, yBottom, paint);
                base += vals[k];
            }
            if (set.isDrawValuesEnabled()) {
                float yTop = bottom - base / yMax * height * phaseY;
                canvas.drawText(defaultFormat.format(entry.getVal()), (barLeft + barRight) / 2f, yTop - pad / 2f, textPaint);
            }
        }
        canvas.restore();

        if (drawLeftLabels) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(axisLeft.getTextColor());
            for (float v : leftLabels) {
                float y = bottom - v / yMax * height;
                canvas.drawText(formatY(axisLeft, v), left - pad, y + textSize / 3f, textPaint);
            }
        }
        if (drawRightLabels) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(axisRight.getTextColor());
            for (float v : rightLabels) {
                float y = bottom - v / yMax * height;
                canvas.drawText(formatY(axisRight, v), right + pad, y + textSize / 3f, textPaint);
            }
        }

        if (xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(xAxis.getTextColor());
            List<String> xVals = data.getXVals();
            XAxisValueFormatter formatter = xAxis.getValueFormatter();
            int step = xAxis.getLabelsToSkip() + 1;
            for (int i = 0; i < count; i += step) {
                float x = left + (i - viewStartX + 0.5f) * slot;
                if (x < left || x > right) {
                    continue;
                }
                String label = i < xVals.size() ? xVals.get(i) : "";
                if (formatter != null) {
                    label = formatter.getXValue(label, i, viewPortHandler);
                }
                if (label != null) {
                    canvas.drawText(label, x, bottom + pad + textSize, textPaint);
                }
            }
        }

        if (drawLegend) {
            drawLegend(canvas, set, legendBaseline);
        }
        drawDescription(canvas, legendBaseline);
    }

    private void drawLegend(Canvas canvas, BarDataSet set, float baseline) {
        String[] labels = set.getStackLabels();
        if (labels.length == 0) {
            labels = new String[] { set.getLabel() };
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(xAxis.getTextColor());
        float x = getPaddingLeft() + textSize / 2f;
        for (int k = 0; k < labels.length; k++) {
            if (labels[k] == null) {
                continue;
            }
            paint.setColor(set.getColor(k));
            canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, paint);
            x += textSize;
            canvas.drawText(labels[k], x, baseline, textPaint);
            x += textPaint.measureText(labels[k]) + textSize;
        }
    }

    private void drawDescription(Canvas canvas, float baseline) {
        if (description.length() == 0) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(description, getWidth() - getPaddingRight() - textSize / 2f, baseline, textPaint);
    }

    // ---- touch ----------------------------------------------------------------------------

    /** A drag moves the visible x range when dragging is enabled and not all bars fit. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float width = viewPortHandler.getContentRect().width();
                float range = visibleRange();
                if (width > 0f && range > 0f) {
                    viewStartX -= (event.getX() - lastTouchX) / (width / range);
                    clampViewStart();
                    invalidate();
                }
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }
}
