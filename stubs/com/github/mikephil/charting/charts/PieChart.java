/*
 * Stand-in for MPAndroidChart's PieChart (not served): a plain View that draws the slices it is
 * given, each value as its share of 360 degrees in the data set's colours (cycling), starting at
 * the rotation angle. A hole of setHoleRadius percent is drawn in the hole colour when both are
 * set, and each slice's value is written on it when a value text size is set (as a percent of the
 * total with setUsePercentValues(true)). Touch, rotation, highlight and animation do nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    private boolean usePercentValues = false;
    private float rotationAngle = 270f;
    private float holeRadius = 0f;
    private int holeColor;
    private boolean holeColorSet = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
        holeColorSet = true;
    }

    /** The hole radius, in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** The angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDescription(String description) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void highlightValues(Highlight[] highlights) {
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        List<Integer> colors = dataSet.getColors();

        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        if (total <= 0f) {
            return;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0f) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // Slices
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            paint.setColor(colors.isEmpty() ? 0xFF808080 : colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        // Hole
        float hole = radius * holeRadius / 100f;
        if (holeColorSet && hole > 0f) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, hole, paint);
        }

        // Value texts, halfway between the hole (or the centre) and the edge
        if (data.getValueTextSize() > 0f) {
            paint.setColor(data.getValueTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    data.getValueTextSize(), getResources().getDisplayMetrics()));
            ValueFormatter formatter = data.getValueFormatter();
            float textRadius = hole > 0f ? (hole + radius) / 2f : radius * 0.6f;
            angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getVal();
                float sweep = Math.abs(value) / total * 360f;
                float shown = usePercentValues ? Math.abs(value) / total * 100f : value;
                String text = formatter != null ? formatter.getFormattedValue(shown) : String.valueOf(shown);
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = centerX + (float) (textRadius * Math.cos(middle));
                float y = centerY + (float) (textRadius * Math.sin(middle)) - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(text, x, y, paint);
                angle += sweep;
            }
        }
    }
}
