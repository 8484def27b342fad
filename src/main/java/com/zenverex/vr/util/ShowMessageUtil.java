/*
 * Thin helpers that build platform toasts and dialogs with fixed settings. The alert variants
 * create and show their dialog at once. The progress and list helpers return an unshown dialog
 * that the caller must show and dismiss.
 */
package com.zenverex.vr.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 对于 dialog的使用和 toast的use
 *
 */
public class ShowMessageUtil {
    public  static  void showUiMessage(Context context,String message){
        Toast.makeText(context, message,Toast.LENGTH_LONG).show();
    }
    /**带进度条的dialog*/
    public static ProgressDialog showProgressDialog(Context context,String message) {
        // Neither the back key nor an outside touch can close this spinner, so the caller must
        // dismiss it in code. It is returned without being shown.
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return mProgressDialog;
    }
    
    /**
     * Like showProgressDialog, but indeterminate and cancelable with the back key; outside touches
     * still do nothing. It is returned without being shown.
     */
    public static ProgressDialog showProgress(Context context, String message) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);// 设置进度条是否为不明确
        mProgressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        return mProgressDialog;
    }
    

    /** 警告dialog */
    public static void showAlert(Context context,int txet,String message) {
        // The OK button has no listener, so tapping it only closes the dialog. txet is a string
        // resource id used as the title.
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(txet)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(message).create().show();
    }

    /** 警告dialog */
    public static void showAlert(Context context, int title, String message,
            DialogInterface.OnClickListener dialog,
            DialogInterface.OnClickListener cancle) {
        // Either listener may be null, and the dialog still closes when its button is tapped.
        new AlertDialog.Builder(context).
                setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, dialog)
                .setNegativeButton(android.R.string.cancel, cancle)
                .setMessage(message).create().show();
    }

    public static void showAlert(Context context, int title, String message,
            String OK, DialogInterface.OnClickListener dialog, String cancel,
            DialogInterface.OnClickListener dialog1) {

        // Same as the two-button alert, except the button labels come from the caller instead of
        // the platform OK and Cancel strings.
        new AlertDialog.Builder(context).
        setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(title)
        .setPositiveButton(OK, dialog)
        .setNegativeButton(cancel, dialog1)
        .setMessage(message).create().show();
    }

    /**
     * 列表dialog
     * 
     * @param context 上下文环境
     * @param title 标题
     * @param item 列表内容
     * @param clicklisener 点击后执行的代码
     */
    public static Dialog showListDialog(Context context, String title,
            String[] item, DialogInterface.OnClickListener clicklisener) {
        // 创建dialog
        Dialog Showdialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(item, clicklisener).create();
        // Returned without show(). Tapping an item calls the listener with that item's index.
        return Showdialog;
    }
}
