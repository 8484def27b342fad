/*
 * Manages one PopupWindow at a time for an Activity. A show method inflates a layout, centers it
 * over the view with the given root id and returns the inflated view. The setMsg and init*Btn
 * methods then fill that view through the fixed ids alert_message, alert_btn_ok, alert_btn_cancel
 * and alert_btn_third. mPopupWindow holds the most recent window, which dismiss, isShowing and
 * setBackgroundDrawable act on. The context must be an Activity, because it is cast to one to find
 * the anchor view.
 */
package com.zenverex.vr.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.vr.R;

/** 
 * @Description 全局弹窗类
 */
public class PopupWindowHelper {

	/**
	 * The latest window created. It is null until a show method runs.
	 */
	private PopupWindow mPopupWindow;
	private Context mContext;


	/**
	 * 获得实例
	 * @param context
	 */
	public PopupWindowHelper(Context context){
		this.mContext = context;
	}

	/**
	 * 显示弹窗
	 * @param resID
	 * @param rootLayId
	 * @return
	 */
	public View showPopupWindow(int resID,int rootLayId){
		// The layout is inflated even when a popup is already showing. In that case no new window
		// is made and the returned view is never displayed.
		View popView = View.inflate(mContext, resID,null);
		if(mPopupWindow == null || !mPopupWindow.isShowing()){
			mPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			// The focusable and outside-touch flags are set after showing, so update() is needed
			// to apply them to the live window.
			mPopupWindow.showAtLocation((View) ((Activity)mContext).findViewById(rootLayId), Gravity.CENTER, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
		}
		return popView;
	}
	/**
	 * 显示弹窗
	 * @param resID
	 * @param rootLayId
	 * @return
	 */
	public View showPopupWindow(int resID,int rootLayId, int width, int height){
		View popView = View.inflate(mContext, resID,null);
			// Always replaces the reference; any popup already showing is closed first.
			dismiss();
			// width and height are pixel sizes or LayoutParams constants such as WRAP_CONTENT.
			mPopupWindow = new PopupWindow(popView, width, height);
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation((View) ((Activity)mContext).findViewById(rootLayId), Gravity.CENTER, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
		return popView;
	}

	/**是否显示半透明背景显示弹窗 是/否*/
	public View showPopupWindow(int resID,int rootLayId,Boolean showBack){
		View popView = View.inflate(mContext, resID,null);
		if(mPopupWindow == null || !mPopupWindow.isShowing()){
			mPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// With showBack false no background drawable is set; otherwise this matches the first
			// overload.
			if(showBack){
				mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
			}
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation((View) ((Activity)mContext).findViewById(rootLayId), Gravity.CENTER, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
		}
		return popView;
	}

	/**
	 * 关闭弹窗
	 */
	public void dismiss(){
		// Does nothing when no popup exists or it is already closed. The reference is kept either
		// way.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();

		}
	}

	/**
	 * 设置弹窗信息
	 * @param popView
	 * @param msgId
     */
	public void setMsg(View popView, int msgId){
		((TextView)popView.findViewById(R.id.alert_message)).setText(msgId);
	}
	/**
	 * 设置弹窗信息
	 * @param popView
	 * @param msg
     */
	public void setMsg(View popView, String msg){
		((TextView)popView.findViewById(R.id.alert_message)).setText(msg);
	}

	/**
	 * 初始化确定按钮
	 * @param popView
	 * @param textId
	 * @param listener
	 */
	public void initOkBtn(View popView, String textId, OnClickListener listener){
		// Expects the inflated layout to contain alert_btn_ok. A null listener leaves any existing
		// click listener in place.
		Button btnOk = (Button)popView.findViewById(R.id.alert_btn_ok);
		HandleSetUtil.setHandle_A_B(btnOk, true);
		// 设置默认选中
		btnOk.requestFocus();
		btnOk.setText(textId);

		if(listener!=null){
			btnOk.setOnClickListener(listener);
		}
	}
	/**
	 * 初始化OK按钮
	 * @param popView
	 * @param textId
	 * @param listener
	 */
	public void initOkBtn(View popView, int textId, OnClickListener listener){
		Button btnOk = (Button)popView.findViewById(R.id.alert_btn_ok);

		HandleSetUtil.setHandle_A_B(btnOk, true);
		// Unlike the String overload, this one doesn't request focus.
		btnOk.setText(textId);

		if(listener!=null){
			btnOk.setOnClickListener(listener);
		}
	}

	/**
	 * 初始化取消按钮方法
	 * @param popView
	 */
	public void initCancelBtn(View popView){
		Button btnCancel = (Button)popView.findViewById(R.id.alert_btn_cancel);

		HandleSetUtil.setHandle_A_B(btnCancel, true);
		// With no listener argument, cancel just closes whichever popup mPopupWindow holds at
		// click time.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	/**
	 * 初始化取消按钮
	 * @param popView
	 * @param cancelId
	 * @param listener
	 */
	public void initCancelBtn(View popView,int cancelId,OnClickListener listener){
		Button btnCancel = (Button)popView.findViewById(R.id.alert_btn_cancel);

		HandleSetUtil.setHandle_A_B(btnCancel, true);
		// Here a null listener sets no handler, so the button does not close the popup by itself.
		btnCancel.setText(cancelId);
		if(listener!=null){
			btnCancel.setOnClickListener(listener);
		}

	}
	/**
	 * 初始化取消按钮
	 * @param cancelId
	 * @param listener
	 */
	public void initCancelBtn(View popView,String cancelId,OnClickListener listener){
		Button btnCancel = (Button)popView.findViewById(R.id.alert_btn_cancel);

		HandleSetUtil.setHandle_A_B(btnCancel, true);
		btnCancel.setText(cancelId);

		if(listener!=null){
			btnCancel.setOnClickListener(listener);
		}
	}

	/**
	 * 初始化第三个按钮
	 * @param popView
	 * @param thirdId
	 * @param listener
	 */
	public void initThirdBtn(View popView,int thirdId,OnClickListener listener){
		// Expects the inflated layout to contain alert_btn_third.
		Button btnThird = (Button)popView.findViewById(R.id.alert_btn_third);

		HandleSetUtil.setHandle_A_B(btnThird, true);

		btnThird.setText(thirdId);

		if(listener!=null){
			btnThird.setOnClickListener(listener);
		}
	}
	/**
	 * 初始化第三个按钮
	 * @param thirdId
	 * @param listener
	 */
	public void initThirdBtn(View popView,String thirdId,OnClickListener listener){
		Button btnThird = (Button)popView.findViewById(R.id.alert_btn_third);

		HandleSetUtil.setHandle_A_B(btnThird, true);

		btnThird.setText(thirdId);

		if(listener!=null){
			btnThird.setOnClickListener(listener);
		}
	}

	/**弹窗是否显示*/
	public boolean isShowing(){
		// False before any show method has run.
		return mPopupWindow!=null ? mPopupWindow.isShowing() : false;
	}

	public void setBackgroundDrawable(int id){
		// Needs a prior show call, since mPopupWindow is null until then. Takes a drawable
		// resource id.
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(id));
	}
}
