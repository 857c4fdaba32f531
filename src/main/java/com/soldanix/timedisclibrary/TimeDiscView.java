/*
 * Inflates a 24-hour dial: a ring whose gradient marks daylight, date and time text inside it, and
 * a sun icon placed on the ring at the angle of the shown time, at 240 seconds per degree.
 * Dragging the sun's touch handle turns the finger position into an angle, then into a time string
 * and a point on the ring; setTime goes from a string back to an angle. The ring's centre and
 * radius exist only after the first layout pass, which then places the sun. A listener hears time
 * changes and, during a drag, the colour under the sun; a double tap on one child view restores
 * the current date and time.
 */
package com.soldanix.timedisclibrary;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Calendar;

import me.grantland.widget.AutofitTextView;

public class TimeDiscView extends LinearLayout {
    private static final String TAG = "TimeDiscView";
    private String mTime;
    private String mDate;
    /**
     * Ring width in dp. After dip2px it is also the black disc's margin, the sun icon's side and
     * the stroke width passed to CircularView.
     */
    private int mBorder = 30;
    /**
     * Ring centre and radius in the parent's coordinates. The first layout pass sets them and
     * setLocationByAngle reads them; all are zero until then.
     */
    private float mCenterX;
    private float mCenterY;
    private float mCenterR;
    private CircularView mCircularView;
    private AutofitTextView mTvDate, mTvTime;
    private ImageView mIvMoveSun, mIvMoveSunGesture;
    /**
     * Set by setIsUser; it suppresses the next onChange that setTextTime would send and is then
     * cleared.
     */
    private boolean isUser;
    private int white = Color.parseColor("#EBE7E7");
    private int yellow = Color.parseColor("#95701E");
    /**
     * Gradient stops for the ring, with white at both ends around yellow in the middle. positions
     * holds the matching offsets, which stay all zero until setSunTime fills them.
     */
    int[] colors = new int[]{
            white,
            white,
            yellow,
            yellow,
            yellow,
            white,
            white,
    };
    private float[] positions = new float[colors.length];

    public TimeDiscView(Context context) {
        this(context, null);
    }

    public TimeDiscView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeDiscView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls in initView find them.
        View viewRoot = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.time_disc_view, this);

        // The current date and time are read first because initView shows them.
        initData();
        initView(attrs, viewRoot);
    }

    private void initData() {
        mDate = UtilDate.getCurrentDate();
        mTime = UtilDate.getCurrentTime();
    }

    /**
     * 初始化视图
     */
    private void initView(AttributeSet attrs, View viewRoot) {
        mViewRoot = findViewById(R.id.time_disc_root);
        mViewBlack = (LinearLayout) findViewById(R.id.time_disc_black);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewBlack.getLayoutParams();
        // The black disc is inset by the ring width on every side, so the ring occupies that
        // margin; for example, 30 dp at density 3 gives 90 px.
        int border = dip2px(mBorder);
        layoutParams.setMargins(border, border, border, border);
        mViewBlack.setLayoutParams(layoutParams);

        mCircularView = (CircularView) findViewById(R.id.time_disc_circular);
        mCircularView.setPaintWidth(border);
        mIvMoveSun = (ImageView) findViewById(R.id.time_disc_move_sun);
        mIvMoveSunGesture = (ImageView) findViewById(R.id.time_disc_move_sun_gesture);
        mIvMoveSunGesture.setOnTouchListener(sunOnTouchListener);
        mTvDate = (AutofitTextView) findViewById(R.id.time_disc_date);
        setDate(mDate);
        mTvTime = (AutofitTextView) findViewById(R.id.time_disc_time);
        // No listener can be registered yet, so this first setTextTime sends no onChange.
        setTextTime(mTime);

        // The final sizes and the ring centre depend on measured views, so they are set in a
        // layout listener.
        mViewRoot.addOnLayoutChangeListener(onLayoutChangeListener);
        findViewById(R.id.time_disc_m).setOnClickListener(mOnClickListener);

    }

    private Context mContext;
    private boolean isDown;
    private OnTimeDiscViewListener mOnTimeDiscViewListener;
    private long lastClickTime = 0;
    private View mViewRoot;
    private LinearLayout mViewBlack;

    /**
     * 监听时间与坐标点颜色变化
     */
    public interface OnTimeDiscViewListener {
        /**
         * Receives the sampled pixel as '#' plus the uppercase hex of its ARGB int, for example
         * #FF95701E.
         */
        void onColorChange(String color);

        /**
         * send is true for calls from the handle's down and up events and false for calls from
         * setTextTime; down says whether a finger is on the handle.
         */
        void onChange(View view, String time, boolean send, boolean down);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Two clicks less than 500 ms apart reset the date and time. Each click restarts the
            // window, so a third quick click resets them again.
            long currentTime = System.currentTimeMillis();
            // 双击恢复为当前日期和时间
            if (currentTime - lastClickTime < 500) {
                setDate(UtilDate.getCurrentDate());
                setTime(UtilDate.getCurrentTime());
            }
            lastClickTime = currentTime;
        }
    };

    private View.OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The listener removes itself first, so this runs only on the first layout.
            mViewRoot.removeOnLayoutChangeListener(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewBlack.getLayoutParams();
            // Squares the disc to its smaller side.
            layoutParams.width = layoutParams.height = Math.min(mViewBlack.getWidth(), mViewBlack.getHeight());
            mViewBlack.setLayoutParams(layoutParams);
            // The square's side, as the view keeps its old size until the next layout pass.
            int width = layoutParams.width;
            ViewGroup.LayoutParams lpDate = mTvDate.getLayoutParams();
            ViewGroup.LayoutParams lpTime = mTvTime.getLayoutParams();
            // The time text gets half the side and the date text two thirds of that, so a 600 px
            // side gives 300 px and 200 px.
            lpTime.width = width / 2;
            lpDate.width = (int) (lpTime.width / 1.5);
            // The date padding needs the time text's new height, which is known only after its
            // next layout.
            mTvTime.addOnLayoutChangeListener(timeOnLayoutChangeListener);

            int border = dip2px(mBorder);
            ViewGroup.LayoutParams lpGesture = mIvMoveSunGesture.getLayoutParams();
            ViewGroup.LayoutParams lpSun = mIvMoveSun.getLayoutParams();
            lpGesture.width = border;
            lpSun.width = border;
            lpGesture.height = border;
            lpSun.height = border;
            // The radius reaches the middle of the ring stroke: half the disc plus half the ring
            // width, for example 300 + 45 = 345 px for a 600 px side and a 90 px ring.
            mCenterR = width / 2 + border / 2;
            mCenterX = mViewBlack.getX() + mViewBlack.getWidth() / 2;
            mCenterY = mViewBlack.getY() + mViewBlack.getHeight() / 2;
            // The screen size bounds the handle while it is dragged.
            mScreenWidth = getResources().getDisplayMetrics().widthPixels;
            mScreenHeight = getResources().getDisplayMetrics().heightPixels;
            // With the centre and radius now known, this places the sun for the stored time.
            setTime(mTime);
        }
    };

    private View.OnLayoutChangeListener timeOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Pads the bottom of the date text by 1.3 times the time text's height, so 100 px
            // gives 130 px. It runs once because the listener removes itself.
            mTvTime.removeOnLayoutChangeListener(this);
            int timeH = mTvTime.getHeight();
            mTvDate.setPadding(0, 0, 0, (int) (timeH * 1.3));
        }
    };
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Raw screen coordinates of the previous touch event, so each move is applied as a delta.
     */
    float lastX, lastY;

    private View.OnTouchListener sunOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true below consumes the down event, which lets this listener receive the
            // move and up events that follow.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = motionEvent.getRawX();
                lastY = motionEvent.getRawY();
                isDown = true;
                if (mOnTimeDiscViewListener != null) {
                    mOnTimeDiscViewListener.onChange(mCircularView, getTime(), true, isDown);
                }
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = lastX - motionEvent.getRawX();
                float dy = lastY - motionEvent.getRawY();

                // The target handle position is the old position plus the finger's movement,
                // clamped so the handle stays within the screen width and height.
                float dyT = mIvMoveSunGesture.getY() - dy;
                float dxT = mIvMoveSunGesture.getX() - dx;
                if (dyT < 0) {
                    dyT = 0;
                } else if (dyT > mScreenHeight - mIvMoveSunGesture.getHeight()) {
                    dyT = mScreenHeight - mIvMoveSunGesture.getHeight();
                }

                if (dxT < 0) {
                    dxT = 0;
                } else if (dxT > mScreenWidth - mIvMoveSunGesture.getWidth()) {
                    dxT = mScreenWidth - mIvMoveSunGesture.getWidth();
                }
                ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mIvMoveSunGesture, "y", mIvMoveSunGesture.getY(), dyT);
                ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mIvMoveSunGesture, "x", mIvMoveSunGesture.getX(), dxT);
                AnimatorSet mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(mAnimatorX, mAnimatorY);
                // A zero duration applies the move without visible animation.
                mAnimatorSet.setDuration(0);
                mAnimatorSet.start();
                lastX = motionEvent.getRawX();
                lastY = motionEvent.getRawY();

                // The angle comes from the finger's raw position, not the handle's, so the sun
                // follows the finger around the ring.
                double angle = getAngle(lastX, lastY);
                setLocationByAngle(angle);
                // setLocationByAngle has just made the handle visible; it is hidden again for the
                // drag, so only the sun shows on the ring.
                mIvMoveSunGesture.setVisibility(GONE);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // On release the handle is moved back onto the sun and replaces it, so the next
                // drag starts from the sun's spot.
                mIvMoveSunGesture.setX(mIvMoveSun.getX());
                mIvMoveSunGesture.setY(mIvMoveSun.getY());
                ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mIvMoveSunGesture, "y", mIvMoveSun.getY(), mIvMoveSun.getY());
                ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mIvMoveSunGesture, "x", mIvMoveSun.getX(), mIvMoveSun.getX());
                AnimatorSet mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(mAnimatorX, mAnimatorY);
                mAnimatorSet.setDuration(0);
                mAnimatorSet.start();
                mIvMoveSunGesture.setVisibility(VISIBLE);
                mIvMoveSun.setVisibility(INVISIBLE);
                isDown = false;
                if (mOnTimeDiscViewListener != null) {
                    mOnTimeDiscViewListener.onChange(mCircularView, getTime(), true, isDown);
                }
            }
            return true;
        }
    };
    /**
     * Screen position of the time text's centre, computed on the first getAngle call; zero means
     * it has not been computed yet.
     */
    private float centerX, centerY;

    /**
     * 获取圆环上的角度
     */
    private double getAngle(float x, float y) {
        // The centre is computed once and then reused, so later layout changes do not move it.
        if (centerX == 0) {
            int[] locationB = new int[2];
            mTvTime.getLocationOnScreen(locationB);
            centerX = locationB[0] + mTvTime.getWidth() / 2;
            centerY = locationB[1] + mTvTime.getHeight() / 2;
        }
        // atan2 in screen coordinates (y points down) minus 90 puts 0° straight below the centre
        // and turns clockwise: 90° is to the left, 180° above and 270° to the right. Negative
        // results wrap, so the range is [0, 360).
        double angle = Math.atan2(y - centerY, x - centerX) * 180 / Math.PI - 90;
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * 根据角度改变最外层图标位置
     *
     * @param angle 角度
     */
    private void setLocationByAngle(double angle) {
        // The time text is updated first, from the same angle.
        setTimeByAngle(angle);
        double ltX, ltY;
        // Every branch works out to x = centre x − R·sin(angle) and y = centre y + R·cos(angle).
        // So 0° lies below the centre and 90° to its left, matching getAngle.
        if (angle > 0 && angle < 90) {
            ltX = mCenterX - mCenterR * Math.sin((180 - angle) * Math.PI / 180);
            ltY = mCenterY - mCenterR * Math.cos((180 - angle) * Math.PI / 180);

        } else if (angle > 270) {
            ltX = mCenterX + mCenterR * Math.sin((360 - angle) * Math.PI / 180);
            ltY = mCenterY + mCenterR * Math.cos((360 - angle) * Math.PI / 180);

        } else {
            ltX = mCenterX + mCenterR * Math.sin(-angle * Math.PI / 180);
            ltY = mCenterY + mCenterR * Math.cos(-angle * Math.PI / 180);
        }

        // Subtracting half the icon side moves the icon so that its centre, not its corner, lies
        // on the ring.
        int border = dip2px(mBorder) / 2;
        float x = (float) (ltX - border);
        float y = (float) (ltY - border);
        // While a finger is down, both icons are hidden before the snapshot, so the sampled pixel
        // is the ring under the sun rather than the icon.
        if (isDown) {
            mIvMoveSun.setVisibility(GONE);
            mIvMoveSunGesture.setVisibility(GONE);
            setViewListener((int) ltX, (int) ltY);
        }
        mIvMoveSun.setX(x);
        mIvMoveSunGesture.setX(x);
        mIvMoveSunGesture.setY(y);
        mIvMoveSun.setY(y);
        mIvMoveSun.setVisibility(VISIBLE);
        mIvMoveSunGesture.setVisibility(VISIBLE);
    }

    private void setViewListener(float ltX, float ltY) {
        Bitmap bitmap = getBitmapFromView(this);
        if (bitmap != null) {
            // Clamps the point into the bitmap so getPixel stays in range.
            if (!(ltX >= 0)) {
                ltX = 0;
            }
            if (!(ltX < bitmap.getWidth())) {
                ltX = bitmap.getWidth() - 1;
            }
            if (!(ltY > 0)) {
                ltY = 0;
            }
            if (!(ltY < bitmap.getHeight())) {
                ltY = bitmap.getHeight() - 1;
            }
            int pixel = bitmap.getPixel((int) ltX, (int) ltY);
            if (mOnTimeDiscViewListener != null) {
                mOnTimeDiscViewListener.onColorChange("#" + Integer.toHexString(pixel).toUpperCase());
            }
            // The snapshot is freed as soon as its one pixel has been read.
            bitmap.recycle();
        }
    }

    /**
     * 获取view的截图
     */
    public static Bitmap getBitmapFromView(View view) {
        // An unmeasured view gives null, and callers must check for it.
        if (view.getHeight() <= 0 || view.getWidth() <= 0) {
            return null;
        }
        // RGB_565 stores no alpha, so sampled pixels come back opaque, with an alpha of FF.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    private void setTimeByAngle(double angle) {
        // Each degree is 240 s (86400 / 360), so 180° gives 43,200,000 ms. Subtracting the zone
        // offset makes the local-time formatter print that same time of day: 12:00:00 at UTC+8.
        long l = (long) (angle * 240 * 1000);
        // The full zone offset, as in UtilDate.getSecondTimeForZero, keeping both conversions
        // symmetric.
        long a = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
        mTime = UtilDate.getStringTime(l - a);
        setTextTime(mTime);
    }

    /**
     * 设置时间
     *
     * @param time 时间 格式为 HH:mm:ss
     */
    public void setTime(String time) {
        // This is the inverse of setTimeByAngle: seconds of day divided by 86400, times 360. For
        // example, 06:00:00 gives 21600 s and 90°.
        long secondTime = UtilDate.getSecondTimeForZero(time);
        setLocationByAngle(secondTime / (24 * 60 * 60.0) * 360);
        // setLocationByAngle has already stored a time rebuilt from the angle, and the given
        // string replaces it. setTextTime therefore runs twice here, so onChange can fire twice.
        this.mTime = time;
        setTextTime(this.mTime);
    }

    /**
     * 设置日出日落时间
     *
     * @param srh 日出小时 （24h制）
     * @param sm  日出分钟
     * @param sth 日落小时 （24h制）
     * @param stm 日落分钟
     */
    public void setSunTime(int srh, int sm, int sth, int stm) {
        Log.e(TAG, "日出时间" + srh + ":" + sm);
        Log.e(TAG, "日落时间" + sth + ":" + stm);
        // Sunrise, sunset and midday as seconds since midnight; 06:00 to 18:00 gives 21600, 64800
        // and 43200.
        int sunrise = srh * 60 * 60 + sm * 60;
        int end = sth * 60 * 60 + stm * 60;
        float total = end - sunrise;
        int mid = (int) (sunrise + total / 2);

        // The yellow band edges sit 20% of daylight length either side of midday; with 06:00 to
        // 18:00, band is 8640 s.
        int band = (int) (total * 0.2);
        int bandStart = mid - band;

        // The stops are measured from midday. For 06:00 to 18:00 they come out as 0, 0.1, 0.25,
        // 0.5, 0.75, 0.9 and 1.
        positions[0] = 0.0f;
        positions[1] = (mid - bandStart) / (24 * 60 * 60f);
        positions[2] = (mid - sunrise) / (24 * 60 * 60f);
        positions[3] = (24 * 3600F - mid) / (24f * 3600F);
        positions[4] = 1 - (end - mid) / (24 * 3600f);
        positions[5] = (1 - band / (24 * 3600f));
        positions[6] = 1;
        mCircularView.setShader(colors, positions);
        // Midday in degrees at 240 s per degree, so 43200 s gives 180°.
        mCircularView.angle(mid / (24 * 10f));
    }

    /**
     * 是用户设置
     */
    public void setIsUser() {
        isUser = true;
    }

    /**
     * 获取时间
     *
     * @return 时间 格式为 HH:mm:ss
     */
    public String getTime() {
        if (mTvTime != null) {
            // Reads the shown text, so the result is the last time that was set or dragged to.
            return mTvTime.getText().toString();
        }
        return null;
    }

    /**
     * 获取日期
     *
     * @return 日期 格式为 yyyy-MM-dd
     */
    public String getDate() {
        if (mTvDate != null) {
            return mTvDate.getText().toString();
        }
        return null;
    }

    private void setTextTime(String time) {
        if (time != null) {
            if (mTvTime != null) {
                mTvTime.setText(time);
                if (mOnTimeDiscViewListener != null) {
                    // A pending setIsUser swallows this one notification instead of sending it.
                    if (isUser) {
                        isUser = false;
                    } else {
                        mOnTimeDiscViewListener.onChange(mCircularView, time, false, isDown);
                    }
                }
            }
        }
    }

    private void setDate(String date) {
        if (date != null) {
            if (mTvDate != null) {
                mTvDate.setText(date);
            }
        }
    }

    public void setOnTimeDiscViewListener(OnTimeDiscViewListener onTimeDiscViewListener) {
        this.mOnTimeDiscViewListener = onTimeDiscViewListener;
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
