/*
 * Gallery that draws each child through a 3D camera transform. Enabling static transformations
 * makes the framework call getChildStaticTransformation for every child. The child whose Integer
 * tag equals the host's selected value is drawn flat. Others are rotated about Y in proportion to
 * their distance from the centre, capped at mMaxRotationAngle, and shifted along Z. Each
 * constructor casts its Context to SelectViewListener, so the host must implement it, and children
 * must be ImageViews.
 */
package com.zenverex.vr.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryView extends Gallery {

	public static interface SelectViewListener {
		int getSelectView();
	}

	private Camera mCamera = new Camera();//相机对象，用于生成3D效果
	private int mMaxRotationAngle = 45;    //最大绕Y轴旋转角度
	private int mMaxZoom = -120;           //最大的缩小量（z轴负向移动像素）
	private SelectViewListener listener;

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
		listener = (SelectViewListener)context;
	}


	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
		listener = (SelectViewListener)context;
	}


	public GalleryView(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
		listener = (SelectViewListener)context;
	}


	public int getMaxRotationAngle(){
		return mMaxRotationAngle;
	}
	public void setMaxRotationAngle(int maxRotationAngle){
		mMaxRotationAngle = maxRotationAngle;
	} 
	public int getMaxZoom(){
		return mMaxZoom;
	}
	public void setMaxZoom(int maxZoom){
		mMaxZoom = maxZoom;
	}
	private static int getCenterOfView(View view){
		return view.getLeft() + view.getWidth()/2;
	}

	/** 
	 * 返回当前帧是否需要转换。通过 transformation去改变，该帧将包含此变换； 
	 */ 
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_BOTH);
		
		// Each child must carry an Integer tag, which is unboxed for the comparison.
		if(listener.getSelectView() == (Integer)child.getTag()){
			transformImageBitmap((ImageView)child,transformation,0);
		}else{

			// 设置transformation
			rotationAngle = (int)(((float)(getWidth()/2 - childCenter))/childWidth*mMaxRotationAngle);
			
			// Clamps the angle to plus or minus mMaxRotationAngle, keeping its sign.
			if(Math.abs(rotationAngle) > mMaxRotationAngle){	
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}

			transformImageBitmap((ImageView)child,transformation,rotationAngle);
		}
		return true;		
	}

	/**
	 * 根据图片的旋转角度转换图片的显示效果
	 * @param child 图片控件
	 * @param transformation
	 * @param rotationAngle 旋转角度
	 */
	private void transformImageBitmap(ImageView child,Transformation transformation,int rotationAngle){
		mCamera.save();

		final Matrix imageMatrix = transformation.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		// Every image gets this fixed -20 Z shift first.
		mCamera.translate(0.0f, 0.0f, -20.0f);
		//如果不在中心，放大处理
		if(rotation < mMaxRotationAngle){
			// The extra shift is mMaxZoom plus the angle: 0 gives -120, 22 gives -98, and a capped
			// 45 skips it.
			float zoomAmount = (float) (mMaxZoom + (rotation*1.0));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		//在Y轴上旋转
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Moves the pivot to the image centre so the rotation turns about it; uses layout-param
		// width and height, which therefore must be pixel sizes.
		imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
		imageMatrix.postTranslate(imageWidth/2, (imageHeight/2));
		// Pairs with save at the start so the camera state does not build up across children.
		mCamera.restore();
	}


}
