/*
 * Shows a full-width dialog at the bottom of the screen with up to three option buttons and a
 * cancel button, reporting the choice as an index through one callback. The constructor builds the
 * content view and points every button at this class's onClick; callers then label buttons with
 * setButtonText or setButtonList. Cancel, back, and a touch reaching the decor view's listener all
 * report 0, and each path closes the dialog.
 */
package com.soldanix.widgetlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.soldanix.widgetlibrary.R;

import java.util.ArrayList;

/**
 * 底部弹出互动窗口;
 */
public class DialogBottom extends Dialog implements View.OnClickListener{

	/**
	 * Assigned after the private constructor has built the views; it is only read when an event
	 * fires, so it is already in place by the first touch or click.
	 */
	private DialogClickListener mDialogClickListener;

	public DialogBottom(Context context, DialogClickListener listener) {
		this(context, R.style.quick_option_dialog);

		mDialogClickListener = listener;
	}
	
	private DialogBottom(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_bottom, null);
		initView(view);
		// Requested before setContentView, because a window feature cannot be requested once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch reaching this listener counts as cancel: it reports 0, dismisses, and is
		// consumed by returning true.
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mDialogClickListener != null){
					mDialogClickListener.onClick(0);
				}
				DialogBottom.this.dismiss();
				return true;
			}
		});
		super.setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		// Done in onCreate, when the window exists: the dialog sits on the bottom edge and spans
		// the display width, e.g. 1080 px on a 1080-wide screen.
		window.setGravity(Gravity.BOTTOM);
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth(); // 宽度充满屏幕
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Stays -1 for an unrecognised id; then no callback runs, but the dialog still closes.
		int index = -1;
		if(v.getId() == R.id.dialog_bottom_1){
			index = 1;
		}else if(v.getId() == R.id.dialog_bottom_2){
			index = 2;
		}else if(v.getId() == R.id.dialog_bottom_3){
			index = 3;
		}else if(v.getId() == R.id.dialog_bottom_cancel){
			index = 0;
		}
		if (index >= 0 && mDialogClickListener != null){
			mDialogClickListener.onClick(index);
		}
		this.dismiss();
	}

	@Override
	public void onBackPressed(){
		// The base call cancels and closes the dialog before the listener hears 0.
		super.onBackPressed();

		if (mDialogClickListener != null){
			mDialogClickListener.onClick(0);
		}
	}

	private Button mBtn1, mBtn2, mBtn3, mBtnCancel;

	public void setButtonText(String str1){
		// A null label leaves the button untouched; a non-null one sets its text and makes it
		// visible.
		if (str1 != null){
			mBtn1.setText(str1);
			mBtn1.setVisibility(View.VISIBLE);
		}
	}

	public void setButtonText(String str1, String str2){

		setButtonText(str1);

		if (str2 != null){
			mBtn2.setText(str2);
			mBtn2.setVisibility(View.VISIBLE);
		}
	}

	public void setButtonText(String str1, String str2, String str3){

		// Delegates down the chain, so setButtonText("A", null, "C") shows buttons 1 and 3 and
		// leaves button 2 as laid out.
		setButtonText(str1, str2);

		if (str3 != null){
			mBtn3.setText(str3);
			mBtn3.setVisibility(View.VISIBLE);
		}
	}

	public void setButtonList(ArrayList<String> buttonList) {
		if (buttonList != null){
			// Only lists of size 1 to 3 are applied; an empty list or one with four or more
			// entries changes nothing.
			switch (buttonList.size()){
				case 1:
					setButtonText(buttonList.get(0));
					break;
				case 2:
					setButtonText(buttonList.get(0), buttonList.get(1));
					break;
				case 3:
					setButtonText(buttonList.get(0), buttonList.get(1), buttonList.get(2));
					break;
			}
		}
	}

	private void initView(View view){
		mBtn1 = (Button)view.findViewById(R.id.dialog_bottom_1);
		mBtn2 = (Button)view.findViewById(R.id.dialog_bottom_2);
		mBtn3 = (Button)view.findViewById(R.id.dialog_bottom_3);
		mBtnCancel = (Button)view.findViewById(R.id.dialog_bottom_cancel);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	public interface DialogClickListener{
		/**
		 * @param index 0 代表 取消
		 *
		 * 1代表 用户按下第一个按钮
		 *
		 * 2代表 用户按下第二个按钮
		 *
		 * 3代表 用户按下第三个按钮
		 */
		public void onClick(int index);
	}
}
