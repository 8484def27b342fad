package com.zenverex.vr.util;

/**监听打开相册来源
 */
public interface openGalleryDialogListener {
	/**打开相册对话框
	 * 
	 * @param soureType 来源类型
	 */
	public void openGalleryDialog(int soureType);
}
