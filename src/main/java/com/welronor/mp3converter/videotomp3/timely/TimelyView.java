/*
 * A custom view that strokes one digit outline from normalised control points. POINTS_PROPERTY is
 * the animatable handle: each set replaces the array and redraws. ColorEvaluator can interpolate
 * between two such arrays. The stroke width and the coordinates scale with the view's current
 * size.
 */
package com.welronor.mp3converter.videotomp3.timely;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * Draws one digit from 13 control points {x, y} in 0..1 of the view: a start point, then 4 cubic
 * Bézier segments of 3 points each. Null points draw nothing.
 */
public class TimelyView extends View {

    /**
     * Setting through the property also invalidates, so each animation frame redraws; get returns
     * the live array, not a copy.
     */
    public static final Property<TimelyView, float[][]> POINTS_PROPERTY =
            new Property<TimelyView, float[][]>(float[][].class, "points") {
                @Override
                public float[][] get(TimelyView view) {
                    return view.points;
                }

                @Override
                public void set(TimelyView view, float[][] value) {
                    view.points = value;
                    view.invalidate();
                }
            };

    /**
     * Null until first set; a set array needs at least one point, since onDraw reads points[0].
     */
    private float[][] points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TimelyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same colour as the theme's text, so the digits read like the colons beside them.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // White when the theme defines no primary text colour.
        paint.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null)
            return;
        int w = getWidth();
        int h = getHeight();
        // Example: a 120 × 200 view gives min 120 / 10 = 12 px; a tiny view keeps at least 1 px.
        paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 10f));
        // The path object is reused for every frame, so it is cleared first.
        path.reset();
        // The coordinates are fractions, so multiplying by the current size lets the digit fill
        // any view size.
        path.moveTo(points[0][0] * w, points[0][1] * h);
        // Example: with 13 points, segments start at i = 1, 4, 7 and 10, and i = 13 stops because
        // 15 < 13 fails; leftover points short of a full triple are ignored.
        for (int i = 1; i + 2 < points.length; i += 3) {
            path.cubicTo(points[i][0] * w, points[i][1] * h,
                    points[i + 1][0] * w, points[i + 1][1] * h,
                    points[i + 2][0] * w, points[i + 2][1] * h);
        }
        canvas.drawPath(path, paint);
    }
}
