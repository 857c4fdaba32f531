/*
 * Shows a dialog fragment with an optional title, message and editable-text row and one or two
 * bottom buttons, reporting taps to a caller-supplied listener. Values set before showing are held
 * in fields and applied by init once onCreateView inflates the layout; setters called afterwards
 * also update the views directly. onResume sizes the window, by default from the portrait-oriented
 * screen size. The click handler hands the fragment to the listener and does not dismiss it while
 * a listener is set.
 */
package com.soldanix.widgetlibrary.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.soldanix.widgetlibrary.R;

public class DialogCustomize extends DialogFragment {

	private final String TAG = "DialogFragmentLeftRight";

	private TextView mTvLeft;
	private TextView mTvRight;
	private TextView mTvTitle;
	private TextView mTvText;
	private TextView mTvEdit;
	private DialogCustomizeListener mDialogCustomizeListener;
	/**
	 * Lets the click handler pass this fragment, since inside the anonymous listener this means
	 * the listener.
	 */
	private DialogFragment mThis;
	//宽度
	private int mWidth;
	//高度
	private int mHeight;

	private String mStrTitle;
	private String mStrText;
	private String mStrEdit;
	private String mStrLeft;
	private String mStrRight;
	/**
	 * Read only in init, so setButtonCount must be called before the view is created to have any
	 * effect.
	 */
	private int mButtonCount = 2;
	/**
	 * Read only in onCreateView, so it must be set before the dialog is shown.
	 */
	private boolean isCanceledOnTouch;
	
	/**
	 * Public no-argument constructor, which the framework uses when it recreates the fragment;
	 * such an instance starts with no listener.
	 */
	public DialogCustomize(){
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		// The title bar is removed before any content is inflated, since a window feature cannot
		// be requested afterwards.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouch);
		View view = inflate.inflate(R.layout.dialog_left_right_title, container);
		view.setFocusableInTouchMode(true);
		mThis = this;
		init(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		//获得高度宽度
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		int displayHeight = getResources().getDisplayMetrics().heightPixels;

		// In landscape the axes are swapped, so a 1920x1080 screen is measured as 1080x1920 and
		// gives the same size as in portrait.
		if (isScreenChange()){
			displayWidth = getResources().getDisplayMetrics().heightPixels;
			displayHeight = getResources().getDisplayMetrics().widthPixels;
		}
		// Integer division runs first: 1080 wide gives 1080/10*7 = 756, and 1920 high gives
		// 1920/22*9 = 87*9 = 783.
		if (mWidth <= 0){
			mWidth = displayWidth / 10 * 7;
		}
		if (mHeight <= 0){
			mHeight = displayHeight / 22 * 9;
		}
		// The computed size stays in mWidth and mHeight, so later resumes of the same instance
		// reuse it; a caller value of 0 or less means compute it here.
		getDialog().getWindow().setLayout(mWidth, mHeight);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setWidth(int width){
		mWidth = width;
	}

	public void setHeight(int height){
		mHeight = height;
	}

	/**
	 * Views are looked up first, then the stored strings are applied, then the button count
	 * rearranges the bottom bar.
	 */
	private void init(View view){

		View bottomView = view.findViewById(R.id.dialog_left_right_bottom);
		View line = view.findViewById(R.id.dialog_left_right_line);
		mTvLeft = (TextView)view.findViewById(R.id.dialog_left_right_left);
		mTvLeft.setOnClickListener(onClickListener);
		View lineBottom = view.findViewById(R.id.dialog_left_right_line_bottom);
		mTvRight = (TextView)view.findViewById(R.id.dialog_left_right_right);
		mTvRight.setOnClickListener(onClickListener);
		mTvTitle = (TextView)view.findViewById(R.id.dialog_left_right_title);
		mTvText = (TextView)view.findViewById(R.id.dialog_left_right_text);
		mTvEdit = (TextView)view.findViewById(R.id.dialog_left_right_edit);

		// A null title or edit hides its whole row; a null message leaves the layout's text in
		// place.
		if (mStrTitle != null){
			setTitle(mStrTitle);
		}else {
			View llTitle = view.findViewById(R.id.dialog_left_right_title_ll);
			llTitle.setVisibility(View.GONE);
		}

		if (mStrEdit != null){
			setEdit(mStrEdit);
		}else {
			View llEdit = view.findViewById(R.id.dialog_left_right_edit_ll);
			llEdit.setVisibility(View.GONE);
		}

		if (mStrText != null){
			setText(mStrText);
		}

		// Null labels keep the layout's default button text.
		setLeftText(mStrLeft);
		setRightText(mStrRight);

		// 0 hides the bottom bar and its divider; 1 hides the left button and the middle divider
		// and gives the right one a single bottom background; 2 shows both; any other value leaves
		// the layout as inflated.
		switch (mButtonCount){
			case 0:
				bottomView.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				break;
			case 1:
				mTvLeft.setVisibility(View.GONE);
				lineBottom.setVisibility(View.GONE);
				bottomView.setBackground(getResources().getDrawable(R.drawable.dialog_left_right_bottom));
				mTvRight.setBackground(getResources().getDrawable(R.drawable.dialog_left_right_bottom));
				break;
			case 2:
				mTvLeft.setVisibility(View.VISIBLE);
				mTvRight.setBackground(getResources().getDrawable(R.drawable.dialog_left_right_right));
				break;
		}
	}

	/**
	 * 显示
	 * @param manager
	 * @param tag
	 * @param listener
	 */
	public void show(FragmentManager manager, String tag, DialogCustomizeListener listener,
					 String title, String text, String edit){
		// Stored before show so that onCreateView and init find them.
		mDialogCustomizeListener = listener;
		mStrTitle = title;
		mStrText = text;
		mStrEdit = edit;
		show(manager, tag);
	}

	/**
	 * Stores the value for init and, once the view exists, also shows it; null leaves the current
	 * text.
	 */
	public void setTitle(String str){
		mStrTitle = str;
		if (mTvTitle != null && str != null){
			mTvTitle.setText(str);
		}
	}

	public void setEdit(String str){
		mStrEdit = str;
		if (mTvEdit != null && str != null){
			mTvEdit.setText(str);
		}
	}

	public void setText(String str){
		mStrText = str;
		if (mTvText != null && str != null){
			mTvText.setText(str);
		}
	}

	public void setLeftText(String str){
		mStrLeft = str;
		if (mTvLeft != null && str != null){
			mTvLeft.setText(str);
		}
	}

	/**
	 * 0代表没有按钮，1代表只有右边按钮2代表左右按钮!
	 */
	public void setButtonCount(int num){

		mButtonCount = num;
	}

	public void setCanceledOnTouch(boolean isCanceledOnTouch){

		this.isCanceledOnTouch = isCanceledOnTouch;
	}

	public void setRightText(String str){
		mStrRight = str;
		if (mTvRight != null && str != null){
			mTvRight.setText(str);
		}
	}

	@Override
	public void dismiss(){
		super.dismiss();
	}

	/**
	 * Neither branch dismisses; the listener receives the fragment and decides whether to close
	 * it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A dialog restored by the system has lost its listener; it can only close.
			if (mDialogCustomizeListener == null) {
				dismiss();
				return;
			}
			if (v.getId() == R.id.dialog_left_right_left){
				mDialogCustomizeListener.onClickLeft(mThis);
			}
			if (v.getId() == R.id.dialog_left_right_right){
				// The right callback also receives the edit field's current contents as a string.
				mDialogCustomizeListener.onClickRight(mThis, mTvEdit.getText().toString());
			}
		}
	};

	/**
	 * True only for landscape; portrait and undefined orientations return false.
	 */
	public boolean isScreenChange(){
		int ori = getResources().getConfiguration().orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE){
			//横屏
			return true;
		}
		else if (ori == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			return false;
		}

		return false;
	}
	

	/**
	 * Sets the listener without showing, for use with the plain show(manager, tag).
	 */
	public void setDialogFragmentLeftRightTitleListener(
			DialogCustomizeListener listener) {
		mDialogCustomizeListener = listener;
	}

	public interface DialogCustomizeListener {

		/**
		 * 点击左边按钮的回调
		 * @param thiz
		 */
		public void onClickLeft(DialogFragment thiz);

		/**
		 * 点击右边按钮的回调
		 * @param thiz
		 * @param editStr
		 */
		public void onClickRight(DialogFragment thiz, String editStr);

	}
}
