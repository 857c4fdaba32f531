/*
 * Draws a horizontal slider and turns touch x positions back into values. The slider has an
 * outline, a gap frame inside it, a solid or drawable background, a fill from the track start to
 * the current value, and a round knob centred on that value. onDraw computes the track ends startX
 * and endX and clamps mProgress. calculationProgress reuses those ends, so touch mapping depends
 * on an earlier draw. Values changed by touch redraw the view and are reported to the optional
 * listener, together with whether the finger is still down.
 */
package com.soldanix.seekbarlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MySeekBarView extends View{
    private static final String TAG = "MySeekBarView";

    /**
     * 边框线条颜色
     */
    private int mBorderColor = Color.parseColor("#EBE7E7");

    /**
     * 滑杆值颜色
     */
    private int mProgressColor = Color.parseColor("#977110");

    /**
     * 滑杆背景色
     * #4A4A4A
     */
    private int mProgressBG = Color.parseColor("#4A4A4A");

    /**
     * 进度条背景色
     */
    private Drawable mProgressBgColorDrawable;

    /**
     * 白色与背景间隙颜色
     */
    private int mGapColor = Color.parseColor("#000000");

    /**
     *  滑杆时间圆点边框颜色
     */
    private int mRoundBorderColor = Color.parseColor("#A6A4A7");

    /**
     * 滑杆时间圆点颜色
     * 默认取边框颜色一致
     */
    private int mRoundColor = mBorderColor;

    /**
     * 滑杆时间圆点边框宽度
     */
    private int mRoundBorder = 2;

    /**
     * 滑杆大小
     */
    private int mProgress = 0;

    /**
     * view总宽度
     */
    private int mWidth = 0;

    /**
     * view总高度
     */
    private int mHeight = 0;

    /**
     * 间隙宽度
     */
    private float mGapWidth = 2.0f;

    /**
     * 边框宽度
     */
    private int mBorder = 2;

    /**
     * 当滑动到最大
     */
    private int mMax = 100;

    /**
     * 当滑动到最小
     */
    private int mMin = 0;

    /**
     * 滑杆左边到圆心半径
     */
    private int mR;

    /**
     * 滑杆进度左边
     */
    private int startX;

    /**
     * 滑杆进度右边
     */
    private int endX;

    /**
     * One Paint is reused for every shape: each step sets its colour before drawing, and
     * anti-aliasing is off only for the outline.
     */
    private Paint mPaint = new Paint();


    public MySeekBarView(Context context) {
        this(context, null);
    }

    public MySeekBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context , AttributeSet attrs) {

    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Stores the value as given and redraws without calling the listener; onDraw clamps it into
     * mMin to mMax, so getProgress can return an out-of-range value until the next draw.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    /**
     * Neither setMin nor setMax redraws; a new bound takes effect at the next draw or touch.
     */
    public void setMin(int min) {
        mMin = min;
    }

    public int getMin() {
        return mMin;
    }

    public void setMax(int max){
        mMax = max;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * A null drawable leaves only the solid background colour; otherwise the drawable is stretched
     * over the area inside the gap frame on each draw.
     */
    public void setProgressDrawable(Drawable drawable) {
        mProgressBgColorDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算宽度
        mWidth = getWidth();
        mHeight = getHeight();

        // 边框
        mPaint.setAntiAlias(false);
        // The outline uses the Paint's default stroke width, and the right and bottom lines sit
        // mBorder in from the view's edges.
        mPaint.setColor(Color.WHITE);
        // 上
        canvas.drawLine(0, 0.0f, mWidth - mBorder, 0.0f, mPaint);
        // 左
        canvas.drawLine(0.0f, 0.0f, 0.0f, mHeight - mBorder, mPaint);
        // 右
        canvas.drawLine(getWidth() - mBorder, 0.0f, mWidth - mBorder, mHeight - mBorder, mPaint);
        // 下
        canvas.drawLine(0.0f, mHeight - mBorder, mWidth - mBorder, mHeight - mBorder, mPaint);

        // The gap frame below is a band mGapWidth thick just inside the mBorder inset on all four
        // sides.
        mPaint.setAntiAlias(true);


        // 白色与背景间隙颜色
        mPaint.setColor(mGapColor);

        // 上
        canvas.drawRect(mBorder, mBorder, mWidth - mBorder, mBorder + mGapWidth, mPaint);

        // 下
        canvas.drawRect(mBorder, mHeight  - mBorder - mGapWidth, mWidth - mBorder, mHeight - mBorder, mPaint);

        // 左
        canvas.drawRect(mBorder, mBorder, mBorder + mGapWidth, mHeight - mBorder, mPaint);

        // 右
        canvas.drawRect(mWidth - mBorder - mGapWidth, mBorder, mWidth - mBorder, mHeight - mBorder, mPaint);

        // 滑杆进度条背景色
        mPaint.setColor(mProgressBG);
        canvas.drawRect(mBorder + mGapWidth, mBorder + mGapWidth,
                mWidth - mBorder - mGapWidth, mHeight - mBorder - mGapWidth, mPaint);
        // 背景图片
        if(mProgressBgColorDrawable != null) {
            int left = (int) (mBorder + mGapWidth);
            int top = (int) (mBorder + mGapWidth);
            int right = (int) (mWidth - mBorder - mGapWidth);
            int bottom = (int) (mHeight - mBorder - mGapWidth);
            mProgressBgColorDrawable.setBounds(left, top, right, bottom);
            mProgressBgColorDrawable.draw (canvas);
        }

        // 计算滑杆起始坐标位置
        mR = (mHeight - mBorder * 2) / 2;
        // The knob radius mR is half the height inside both borders, and the track is inset by it
        // so the knob fits at both ends: height 44 and mBorder 2 give mR 20, startX 20 + 2 + 2 =
        // 24, and with width 248 endX 224.
        startX = (int) (mR + mBorder + mGapWidth);
        endX = mWidth - startX;

        // 滑杆进度值颜色
        mPaint.setColor(mProgressColor);
        if(mProgress < mMin) {
            mProgress = mMin;
        } else if(mProgress > mMax) {
            mProgress = mMax;
        }
        // Progress maps on a scale from 0 to mMax, e.g. startX 20, endX 220, mMax 100 and
        // progress 50 give 20 + 2 * 50 = 120.
        float progressX = startX + (endX - startX) / (float) mMax * mProgress;
        // 黄色滑杆值
        canvas.drawRect(startX, mBorder + mGapWidth, progressX, mHeight - mBorder - mGapWidth, mPaint);

        // 黄色滑杆值与左边框间距还有背景,当营销值大于最小值时给出偏移
        if(mProgress > mMin) {
            // While the value is at mMin, the strip between the gap frame and startX keeps the
            // background colour.
            canvas.drawRect(mBorder + mGapWidth, mBorder + mGapWidth, startX, mHeight - mBorder - mGapWidth, mPaint);
        }

        // 当滑杆值最大时,进行遮盖,防止滑杆值超出设置好的滑杆值位置,即超出右边框白色区域/背景/滑杆时间圆点边框颜色,特殊处理给出偏移
        if(mProgress == mMax) {
            // mWidth - startX equals endX, so this fills from the track end to the inner right
            // edge.
            canvas.drawRect(mWidth - startX, mBorder + mGapWidth, mWidth - mBorder - mGapWidth, mHeight - mBorder - mGapWidth, mPaint);
        }

        // 滑杆时间圆点边框颜色
        mPaint.setColor(mRoundBorderColor);
        int x = (int) progressX;
        // Keeps the knob centre at least mR from the left edge.
        if(x < (mHeight - mBorder * 2) / 2) {
            x = (mHeight - mBorder * 2) / 2;
        }
        int y = mR + mBorder;
        canvas.drawCircle(x, y, mR, mPaint);

        // 滑杆时间圆点颜色
        mPaint.setColor(mRoundColor);
        // Drawing a smaller filled circle over the first leaves a ring mRoundBorder wide in the
        // border colour.
        canvas.drawCircle(x, y, mR - mRoundBorder, mPaint);
    }


    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it goes to the listener with each
     * report.
     */
    private boolean mIsDown;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float progress = 0;
        // A cancelled gesture keeps the value and ends the drag, as a release does.
        if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsDown = false;
            update();
            return true;
        }
        // ACTION_DOWN takes its x here; the MOVE and UP checks below are separate, so they leave
        // it untouched.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            progress = event.getX();
            mIsDown = true;
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            progress = event.getX();
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            progress = event.getX();
            mIsDown = false;
        }
        calculationProgress(progress);
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Converts a touch x coordinate to a value on the same 0 to mMax scale used by onDraw, e.g. x
     * 122 with startX 22, endX 222 and mMax 100 gives 100 / 2 = 50.
     */
    private void calculationProgress(float progress) {
        // Touches left of startX count as offset 0, which maps to 0, or to mMin if that is higher.
        int progressX = (int) (progress - startX);
        if(progressX <= 0) {
            progressX = 0;
        }
        // zoom is pixels per unit; dividing and casting to int floors the value, so with 2 pixels
        // per unit offsets 100 and 101 both give 50.
        float zoom = (endX - startX) / (float) mMax;
        progressX = (int) (progressX / zoom);
        if(progressX < mMin) {
            progressX = mMin;
        } else if(progressX > mMax) {
            progressX = mMax;
        }
        // The listener fires when the value changes, and on the release so it hears the end of
        // the drag.
        if(mProgress != progressX || !mIsDown) {
            mProgress = progressX;
            update();
        }
    }

    /**
     * Redraws and passes the stored value and the finger state to the listener, if one is set.
     */
    private void update() {
        invalidate();
        if(mOnMySeekBarViewListener != null) {
            mOnMySeekBarViewListener.onProgress(mProgress, mIsDown);
        }
    }

    private OnMySeekBarViewListener mOnMySeekBarViewListener;
    public void setOnMySeekBarViewListener(OnMySeekBarViewListener onMySeekBarViewListener) {
        mOnMySeekBarViewListener = onMySeekBarViewListener;
    }

    /**
     * Receives the clamped value and whether the finger is still down; false marks a release or
     * cancel.
     */
    public interface OnMySeekBarViewListener{
        void onProgress(int progress, boolean isDown);
    }
}
