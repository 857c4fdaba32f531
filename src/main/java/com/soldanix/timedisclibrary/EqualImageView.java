/*
 * Image view that makes itself square once, after its first layout, using the smaller of its width
 * and height for both sides.
 */
package com.soldanix.timedisclibrary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class EqualImageView extends AppCompatImageView {
    private Context mContext;

    public EqualImageView(Context context) {
        this(context, null);
    }

    public EqualImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    private OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first means the relayout triggered below does not run it
            // again, and later size changes are not squared.
            removeOnLayoutChangeListener(this);
            int min = Math.min(getWidth(), getHeight());
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Example: a first layout of 300 x 200 sets both the width and the height to 200.
            layoutParams.width = min;
            layoutParams.height = min;
            // Setting the params requests the layout that applies the square size.
            setLayoutParams(layoutParams);
        }
    };
}
