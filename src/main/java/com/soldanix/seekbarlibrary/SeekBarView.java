/*
 * Wraps a MySeekBarView, a value TextView and an ImageView inflated from a layout, and configures
 * the bar from the bg, progress_bg, img, max and min attributes. Each value the bar reports is
 * echoed back into the bar. Unless fixed text was set, that value is also shown as a percentage.
 * Only values reported while the finger is down reach this view's own listener.
 */
package com.soldanix.seekbarlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SeekBarView extends FrameLayout{

    private MySeekBarView mSeekBar;
    private ImageView mImgView;
    private TextView mTvSeekBarValue;
    private Context mContext;
    private Drawable mImg;
    /**
     * Once non-null, setProgress stops writing the percentage into the text view.
     */
    private String mSeekBarValue;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Must come first, because the attribute reads below use mSeekBar.
        initView();
        // 获取主题中定义的自定义样式属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeekBarView);
        Drawable bg = ta.getDrawable(R.styleable.SeekBarView_bg);
        mSeekBar.setProgressDrawable(bg);

        Drawable progress_bg = ta.getDrawable(R.styleable.SeekBarView_progress_bg);
        if(progress_bg != null) {
            // Only the colour is read, so progress_bg has to be a plain colour; any other drawable
            // type fails this cast.
            int barColor = ((ColorDrawable)progress_bg).getColor();
            mSeekBar.setProgressColor(barColor);
        }

        mImg = ta.getDrawable(R.styleable.SeekBarView_img);
        // Missing attributes fall back to the bar's own bounds, 100 and 0 by default.
        int max = ta.getInt(R.styleable.SeekBarView_max, mSeekBar.getMax());
        int min = ta.getInt(R.styleable.SeekBarView_min, mSeekBar.getMin());
        setMax(max);
        setMin(min);
        if(mImg != null) {
            mImgView.setBackground(mImg);
        }
        ta.recycle();
    }

    private void setMin(int min) {
        if(mSeekBar != null) {
            mSeekBar.setMin(min);
        }
    }

    private void setMax(int max) {
        if(mSeekBar != null) {
            mSeekBar.setMax(max);
        }
    }

    public void setProgressColor(int color) {
        mSeekBar.setProgressColor (color);
    }

    private void initView() {
        // Passing this as the root attaches the layout's children to this FrameLayout.
        View view = View.inflate(mContext, R.layout.activity_test_seek_bar, this);
        mSeekBar = view.findViewById(R.id.seek_bar);
        mTvSeekBarValue = view.findViewById(R.id.seek_bar_value);
        mImgView = view.findViewById(R.id.seek_bar_light);
        mSeekBar.setOnMySeekBarViewListener(onSeekBarListener);
    }



    /**
     * Passing null clears the fixed text, so the next setProgress shows the percentage again, but
     * it leaves the current text as it is.
     */
    public void setText(String s) {
        mSeekBarValue = s;
        if(mTvSeekBarValue != null && s != null) {
            mTvSeekBarValue.setText(mSeekBarValue);
        }
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress (progress);
        // Progress 35 shows "35%"; the value is shown as passed, before the bar clamps it.
        if(mSeekBarValue == null && mTvSeekBarValue != null) {
            mTvSeekBarValue.setText(String.valueOf(progress) + "%");
        }
    }

    private int dip2px(float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

    private MySeekBarView.OnMySeekBarViewListener onSeekBarListener = new MySeekBarView.OnMySeekBarViewListener() {
        @Override
        public void onProgress(int progress, boolean isDown) {
            setProgress(progress);
            // A release reports isDown false, so the final value updates the text but is not
            // forwarded.
            if(isDown && mOnSeekBarViewListener != null) {
                mOnSeekBarViewListener.progressChange(progress);
            }
        }
    };

    private OnSeekBarViewListener mOnSeekBarViewListener;
    public void setOnSeekBarViewListener(OnSeekBarViewListener onSeekBarViewListener) {
        mOnSeekBarViewListener = onSeekBarViewListener;
    }

    public interface OnSeekBarViewListener {
        void progressChange(int progress);
    }
}
