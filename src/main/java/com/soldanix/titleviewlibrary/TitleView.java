/*
 * Builds a title bar by inflating view_title into this FrameLayout, with a centred title and
 * optional text and image buttons on each side. The constructor inflates and wires the child views
 * first, then reads styled attributes to set visibility, text, drawables and colours, so every
 * public setter works from then on. All five children share one click handler, which routes by
 * view id to whichever per-part callback has been registered. The two text buttons also get a
 * touch listener that recolours them while pressed.
 */
package com.soldanix.titleviewlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleView extends FrameLayout{
    private final String TAG = "TitleView";
    private TextView leftTextView;
    private ImageView leftImageView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private TextView titleTextView;
    /**
     * Inner root of the inflated layout; the bg_color attribute is applied to this view rather
     * than to the TitleView itself, so the outer frame's background is left alone.
     */
    private View viewTitleFrameLayout;
    /**
     * One callback slot per clickable part; each stays null until its setter runs, and while null,
     * clicks on that part are silently ignored.
     */
    private TitleView.OnLeftTextClickListener onLeftTextClickListener;
    private TitleView.OnLeftImageClickListener onLeftImageClickListener;
    private TitleView.OnRightTextClickListener onRightTextClickListener;
    private TitleView.OnRightImageClickListener onRightImageClickListener;
    private TitleView.OnTitleClickListener onTitleClickListener;

    /**
     * Values read from the styled attributes; each is null when its attribute is absent, and then
     * the layout's own value stays.
     */
    private Drawable leftButtonDrawable;
    private Drawable rightButtonDrawable;
    private String leftStr;
    private String rightStr;
    private String titleStr;
    //背景图
    private Drawable backgroundDrawble;

    private Context mContext;
    /**
     * Press feedback for the two text buttons: black_4a while pressed and white on release or
     * cancel.
     * Returning false leaves the event unconsumed, so the click listener still fires.
     */
    private TitleView.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down darkens the text; up or cancel restores white, so a press that slides off still
            // ends white.
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.black_4a));
            }
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.white));
            }
            return false;
        }
    };
    /**
     * Compares the clicked view's id against the five layout ids and forwards the view to the
     * matching callback only if one is set; an unknown id does nothing.
     */
    private TitleView.OnClickListener onClickListener = new TitleView.OnClickListener() {
        public void onClick(View v) {
            if(v.getId() == R.id.view_title_left_tv){
                if(onLeftTextClickListener != null){
                    onLeftTextClickListener.onLeftTextClick(v);
                }
            }else if(v.getId() == R.id.view_title_left_img){
                if(onLeftImageClickListener != null){
                    onLeftImageClickListener.onLeftImageClick(v);
                }
            }else if(v.getId() == R.id.view_title_right_tv){
                if(onRightTextClickListener != null){
                    onRightTextClickListener.onRightTextClick(v);
                }
            }else if(v.getId() == R.id.view_title_right_img){
                if(onRightImageClickListener != null){
                    onRightImageClickListener.onRightImageClick(v);
                }
            }else if(v.getId() == R.id.title_view_title_tv){
                if(onTitleClickListener != null){
                    onTitleClickListener.onTitleClick(v);
                }
            }
        }
    };

    /**
     * With no attributes every getBoolean falls back to false, so all four side controls start
     * GONE and the title is white.
     */
    public TitleView(Context context){
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // initView must run before the attributes are read, because the visibility setters and the
        // later setText and setBackground calls use the child views it assigns.
        initView();
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        //1）读取左右图片按钮的背景
        leftButtonDrawable = tArray.getDrawable(R.styleable.TitleView_left_button_background);
        rightButtonDrawable = tArray.getDrawable(R.styleable.TitleView_right_button_background);

        //2）读取左右文字按钮的文字
        leftStr = tArray.getString(R.styleable.TitleView_left_text);
        rightStr = tArray.getString(R.styleable.TitleView_right_text);

        //3）读取标题文字
        titleStr = tArray.getString(R.styleable.TitleView_title_text);

        //4）是否显示2个按钮和2个文字施控件
        boolean leftTextVisibility = tArray.getBoolean(R.styleable.TitleView_left_txt_visibility, false);
        boolean leftImageVisibility = tArray.getBoolean(R.styleable.TitleView_left_btn_visibility, false);
        boolean rightTextVisibility = tArray.getBoolean(R.styleable.TitleView_right_txt_visibility, false);
        boolean rightImageVisibility = tArray.getBoolean(R.styleable.TitleView_right_btn_visibility, false);
        setLeftTextVisibility(leftTextVisibility);
        setLeftImageVisibility(leftImageVisibility);
        setRightTextVisibility(rightTextVisibility);
        setRightImageVisibility(rightImageVisibility);

        //5）为控件添加背景色
        backgroundDrawble = tArray.getDrawable(R.styleable.TitleView_bg_color);

        //6）为控件中的文字设置颜色
        int titleTextColor = tArray.getColor(R.styleable.TitleView_title_text_color, getResources().getColor(R.color.white));
        titleTextView.setTextColor(titleTextColor);
        // Recycled only after every attribute has been read; the drawables and strings already
        // obtained stay usable.
        tArray.recycle();

        //设置属性值

        if(leftButtonDrawable != null)
            leftImageView.setBackground(leftButtonDrawable);
        // Each null check keeps the text or drawable from the layout when the matching attribute
        // was not set.
        if(leftStr != null)
            leftTextView.setText(leftStr);
        if(rightStr != null)
            rightTextView.setText(rightStr);
        if(rightButtonDrawable != null)
            rightImageView.setBackground(rightButtonDrawable);
        if(titleStr != null)
            titleTextView.setText(titleStr);
        if(backgroundDrawble != null)
            viewTitleFrameLayout.setBackground(backgroundDrawble);
    }

    //初始化布局文件
    private void initView(){
        // With this as the root, the layout is attached as a child and the returned view is this
        // TitleView, so the lookups search its subtree.
        View view = View.inflate(mContext, R.layout.view_title, this);
        viewTitleFrameLayout = view.findViewById(R.id.view_title_frame_layout);
        leftTextView = (TextView)view.findViewById(R.id.view_title_left_tv);
        leftImageView = (ImageView)view.findViewById(R.id.view_title_left_img);
        rightTextView = (TextView)view.findViewById(R.id.view_title_right_tv);
        rightImageView = (ImageView)view.findViewById(R.id.view_title_right_img);
        titleTextView = (TextView)view.findViewById(R.id.title_view_title_tv);

        //为控件添加响应事件
        leftTextView.setOnClickListener(onClickListener);
        leftImageView.setOnClickListener(onClickListener);
        rightTextView.setOnClickListener(onClickListener);
        rightImageView.setOnClickListener(onClickListener);
        titleTextView.setOnClickListener(onClickListener);
        // Only the text buttons get press colouring; the image buttons and the title react to
        // clicks only.
        leftTextView.setOnTouchListener(onTouchListener);
        rightTextView.setOnTouchListener(onTouchListener);
    }

    //设置title的属性值
    public void setTitle(String title){
        titleTextView.setText(title);
    }

    /**
     * Gives callers the title view for styling beyond setTitle; changes made through it bypass
     * titleStr.
     */
    public TextView getTitleTextView(){
        return titleTextView;
    }

    /**
     * 设置左边的Title的属性值
     * @param text
     */
    public void setLeftText(String text){
        // Changes text only; a hidden left button stays hidden until setLeftTextVisibility(true).
        leftTextView.setText(text);
    }

    /**
     * 设置右边的Title的属性值
     * @param text
     */
    public void setRightText(String text){
        rightTextView.setText(text);
    }

    /**
     * 设置左边Image按钮的属性值
     * @param drawable
     */
    public void setLeftBackGround(Drawable drawable){
        leftImageView.setBackground(drawable);
    }

    /**
     * 设置右边Image按钮的属性值
     * @param drawable
     */
    public void setRightBackGround(int drawable){
        // Takes a resource id, unlike setLeftBackGround, which takes a Drawable.
        rightImageView.setBackgroundResource(drawable);
    }

    /**
     * 设置左边TextView是否显示
     * @param visibility
     */
    public void setLeftTextVisibility(boolean visibility){
        // GONE rather than INVISIBLE, so a hidden control gives up its space in the layout.
        if(visibility){
            leftTextView.setVisibility(View.VISIBLE);
        }else
            leftTextView.setVisibility(View.GONE);
    }

    /**
     * 设置左边ImageButton是否显示
     * @param visibility
     */
    public void setLeftImageVisibility(boolean visibility){
        if(visibility){
            leftImageView.setVisibility(View.VISIBLE);
        }else
            leftImageView.setVisibility(View.GONE);
    }

    /**
     * 设置右边TextView是否显示
     * @param visibility
     */
    public void setRightTextVisibility(boolean visibility){
        if(visibility)
            rightTextView.setVisibility(View.VISIBLE);
        else
            rightTextView.setVisibility(View.GONE);
    }

    /**
     * 设置右边ImageButton是否显示
     * @param visibility
     */
    public void setRightImageVisibility(boolean visibility){
        if(visibility)
            rightImageView.setVisibility(View.VISIBLE);
        else
            rightImageView.setVisibility(View.GONE);
    }

    /**
     * Enabled means white text that reacts to clicks; disabled means black_4a text that does not,
     * the same colour pair as the press feedback.
     */
    public void setRightTextEnabled(boolean enabled){
        if (rightTextView != null){
            int textColor;
            if (enabled){
                textColor = getResources().getColor(R.color.white);
            }else {
                textColor = getResources().getColor(R.color.black_4a);
            }
            rightTextView.setTextColor(textColor);
            rightTextView.setEnabled(enabled);
        }
    }

    /**
     * 左边TextView的监听
     */
    public interface OnLeftTextClickListener{
        public void onLeftTextClick(View v);
    }

    /**
     * Replaces any earlier listener; passing null stops left-text clicks from being reported.
     */
    public void setOnLeftTextClickListener(TitleView.OnLeftTextClickListener onLeftTextClickListener){
        this.onLeftTextClickListener = onLeftTextClickListener;
    }

    /**
     * 左边ImageButton的监听
     */
    public interface OnLeftImageClickListener{
        public void onLeftImageClick(View v);
    }

    public void setOnLeftImageClickListener(TitleView.OnLeftImageClickListener onLeftImageClickListener){
        this.onLeftImageClickListener = onLeftImageClickListener;
    }

    /**
     * 右边TextView的监听
     */
    public interface OnRightTextClickListener{
        public void onRightTextClick(View v);
    }

    public void setOnRightTextClickListener(TitleView.OnRightTextClickListener onRightTextClickListener){
        this.onRightTextClickListener = onRightTextClickListener;
    }

    /**
     * 右边ImageButton的监听
     */
    public interface OnRightImageClickListener{
        public void onRightImageClick(View v);
    }

    public void setOnRightImageClickListener(TitleView.OnRightImageClickListener onRightImageClickListener){
        this.onRightImageClickListener = onRightImageClickListener;
    }

    /**
     * 标题监听
     */
    public interface OnTitleClickListener{
        public void onTitleClick(View v);
    }

    public void setOnTitleClickListener(TitleView.OnTitleClickListener onTitleClickListener){
        this.onTitleClickListener = onTitleClickListener;
    }
}
