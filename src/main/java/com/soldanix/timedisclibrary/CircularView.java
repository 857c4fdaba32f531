/*
 * Draws a stroked ring whose colour follows a sweep gradient, or one flat colour when a single
 * colour is given. The ring fills a square whose side is the view's smaller dimension and is
 * centred vertically when the view is taller than wide. setPaintWidth and angle change the stroke
 * width and the rotation and redraw at once, while setShader only takes effect at the next redraw.
 */
package com.soldanix.timedisclibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircularView extends View {
    private final String TAG = "CircularProgressView";
    /**
     * Percentage of the circle to draw; at 100 the sweep is a full 360 degrees.
     */
    private int progress = 100;
    private int white = Color.parseColor("#EBE7E7");
    private int yellow = Color.parseColor("#977110");
    private int[] progressColor = new int[]{yellow, white, yellow};
    /**
     * Gradient stop positions, one for each colour in progressColor.
     */
    private float[] positions = new float[]{0.0f, 0.5f, 1};
    /**
     * 画笔宽度
     */
    private int mPaintWidth = 20;
    /**
     * 视图旋转角度
     */
    private float mAngle = 0f;

    public void setPaintWidth(int paintWidth) {
        this.mPaintWidth = paintWidth;
        invalidate();
    }

    /**
     * Degrees added, around the circle's centre, to the fixed 90-degree turn in onDraw.
     */
    public void angle(float mAngle) {
        this.mAngle = mAngle;
        invalidate();
    }


    private Context mContext;

    public CircularView(Context context) {
        this(context, null);
    }

    public CircularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * @param colors     颜色数组，由小到大
     * @param proportion 颜色在圆球上的比例，对应值为0.0-1.0，由小到大
     */
    public void setShader(int[] colors, float[] proportion) {
        // No invalidate here, so new colours appear on the next redraw. SweepGradient needs the
        // two arrays to be the same length.
        this.progressColor = colors;
        this.positions = proportion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        int min = Math.min(getWidth(), getHeight());
        paint.setStrokeWidth(mPaintWidth);
        paint.setStyle(Paint.Style.STROKE);
        int diff = 0;
        // Only a vertical offset is computed: a taller view centres the circle vertically, while a
        // wider view keeps it at the left edge. Example: 200 x 300 gives min 200 and diff 50.
        if (getHeight() > min) {
            diff = (getHeight() - min) / 2;
        }
        RectF oval = new RectF();
        // Insetting by half the stroke keeps the stroke inside the square. Example: stroke 20 and
        // min 200 give an oval from 10 to 190.
        oval.left = mPaintWidth / 2.0f;
        oval.top = mPaintWidth / 2.0f + diff;
        oval.right = min - mPaintWidth / 2.0f;
        oval.bottom = min - mPaintWidth / 2.0f + diff;
        //进度对应的扫描角度
        int sweep = 360 * progress / 100;

        int round = min / 2;
        int roundCenterY = round + diff;
        // SweepGradient needs at least two colours, so a single colour is painted flat.
        if (progressColor.length == 1) {
            paint.setColor(progressColor[0]);
        } else {
            paint.setColor(Color.BLACK);
            SweepGradient sweepGradient = new SweepGradient(round, roundCenterY, progressColor, positions);
            paint.setShader(sweepGradient);
        }
        // Both rotations turn about the circle's centre, so the gradient turns with the arc.
        canvas.rotate(90, round, roundCenterY);
        canvas.rotate(mAngle, round, roundCenterY);
        // The negative sweep draws counterclockwise from the 270-degree start angle.
        canvas.drawArc(oval, 270, -sweep, false, paint);
    }
}
