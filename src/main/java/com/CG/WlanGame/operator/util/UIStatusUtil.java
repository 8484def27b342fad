/*
 * Switches a screen between four mutually exclusive displays: the content view, a loading layout,
 * a no-network layout and a no-data layout. Each of loading, nodata, nonetwork and hidde makes
 * exactly one of them visible and sets the rest GONE. Each skips any view that is null, records
 * its code in state and returns that code. The layouts are found by resource ID in an Activity or
 * a parent View, and setStatus dispatches an int code to the matching method.
 */
package com.CG.WlanGame.operator.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CG.WlanGame.R;

/**
 * 显示相关界面控制
 * 
 */
public class UIStatusUtil {
	/**
	 * 无数据
	 */
	public static final int NODATA = 2;

	/**
	 * 无网
	 */
	public static final int NONETWORK = 3;

	/**
	 * 隐藏
	 */
	public static final int HIDDE = 0;
	
	/**
	 * 加载
	 */
	public static final int LOADING = 1;

	/**
	 * 需要控制的view
	 */
	private View listView;

	/**
	 * 加载图
	 */
	private LinearLayout loading_layout;

	/**
	 * 无网视图
	 */
	private LinearLayout nonetwork_layout;

	/**
	 * 无数据视图
	 */
	private LinearLayout nodata_layout;

	/**
	 * Last status code applied or stored; it starts at 0, which equals HIDDE, though no view is
	 * touched until a method runs.
	 */
	private int state;
	

	/**
	 * Leaves every view null, so the show methods only record state until the setters supply
	 * layouts.
	 */
	public UIStatusUtil() {

	}

	/**
	 * Looks up the three layouts inside the given view's subtree; the content view itself is
	 * passed separately.
	 */
	public UIStatusUtil(View activity,View listview) {
		this.listView = listview;
		initUI(activity);
	}

	public UIStatusUtil(Activity activity,View listview) {
		this.listView = listview;
		initUI(activity);
	}
	
	
	public LinearLayout getLoading_layout() {
		return loading_layout;
	}

	public void setLoading_layout(LinearLayout loading_layout) {
		this.loading_layout = loading_layout;
	}
	
	public LinearLayout getNodata_layout() {
		return nodata_layout;
	}

	public void setNodata_layout(LinearLayout nodata_layout) {
		this.nodata_layout = nodata_layout;
	}
	
	public LinearLayout getNonetwork_layout() {
		return nonetwork_layout;
	}

	public void setNonetwork_layout(LinearLayout nonetwork_layout) {
		this.nonetwork_layout = nonetwork_layout;
	}
	
	/**
	 * Needs nonetwork_layout to be set and to contain a nonetwork_tips TextView.
	 */
	public void setNonetwork_layout_title(String title) {
		((TextView)nonetwork_layout.findViewById(R.id.nonetwork_tips)).setText(title);
	}

	/**
	 * The int goes to TextView.setText(int), which treats it as a string resource ID rather than a
	 * number to print.
	 */
	public void setNonetwork_layout_title(int title) {
		((TextView)nonetwork_layout.findViewById(R.id.nonetwork_tips)).setText(title);
	}


   /**
     * 加载转动中
     * @return LOADING
     */
    public int loading()
    {
        if(listView!=null)
        {
            listView.setVisibility(View.GONE);
        }

        if(loading_layout!=null)
        {
            loading_layout.setVisibility(View.VISIBLE);
        }

        if(nonetwork_layout!=null)
        {
            nonetwork_layout.setVisibility(View.GONE);
        }
        if(nodata_layout!=null)
        {
            nodata_layout.setVisibility(View.GONE);
        }
        
        state=LOADING;
        return LOADING;
    }
    
	/**
	 * 无数据展示
	 * 
	 * @return NODATA
	 */
	public int nodata()
	{
		if(listView!=null)
        {
            listView.setVisibility(View.GONE);
        }

        if(loading_layout!=null)
        {
            loading_layout.setVisibility(View.GONE);
        }

        if(nonetwork_layout!=null)
        {
            nonetwork_layout.setVisibility(View.GONE);
        }
        if(nodata_layout!=null)
        {
            nodata_layout.setVisibility(View.VISIBLE);
        }
        
        state=NODATA;
        return NODATA;
	}

	/**
     * 无网络
     * @return NONETWORK
     */
    public int nonetwork(){
        if(listView!=null){
            listView.setVisibility(View.GONE);
        }

        if(loading_layout!=null){
            loading_layout.setVisibility(View.GONE);
        }

        if(nonetwork_layout!=null){
            nonetwork_layout.setVisibility(View.VISIBLE);
        }
        if(nodata_layout!=null){
            nodata_layout.setVisibility(View.GONE);
        }
        state=NONETWORK;
        return NONETWORK;
    }

    /**
     * 显示ListView视图
     *
     * @return Hidde
     */
    public int hidde(){
        if(listView!=null){
            listView.setVisibility(View.VISIBLE);
        }

        if(loading_layout!=null){
            loading_layout.setVisibility(View.GONE);
        }

        if(nonetwork_layout!=null){
            nonetwork_layout.setVisibility(View.GONE);
        }
        if(nodata_layout!=null){
            nodata_layout.setVisibility(View.GONE);
        }
        state=HIDDE;
        return HIDDE;
    }

    /**
     * 获取UI 实例
     * @param activity Activity
     */
    public void initUI(Activity activity){
        if(loading_layout==null)
        {
            loading_layout = (LinearLayout) activity.findViewById(R.id.loading_layout);
        }

        if(nonetwork_layout==null)
        {
            nonetwork_layout= (LinearLayout) activity.findViewById(R.id.nonetwork_layout);
        }

        if(nodata_layout==null)
        {
            nodata_layout = (LinearLayout) activity.findViewById(R.id.nodata_layout);
        }



    }

	public void initUI(View view)
    {
        if(loading_layout==null)
        {
            loading_layout = (LinearLayout) view.findViewById(R.id.loading_layout);
        }

        if(nonetwork_layout==null)
        {
            nonetwork_layout= (LinearLayout) view.findViewById(R.id.nonetwork_layout);
        }

        if(nodata_layout==null)
        {
            nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout);
        }
    }

    /**
     * Known codes go through the matching show method. Any other code, such as 7, is stored in
     * state without changing visibility and is returned unchanged.
     */
    public int setStatus(int status)
    {
        switch (status)
        {
            case NODATA:
                status=nodata();
                break;
            case NONETWORK:
                status=nonetwork();
                break;
            case HIDDE:
                status=hidde();
                break;
            case LOADING:
                status=loading();
                break;
            default:
                this.state = status;
                break;
        }
        return status;
    }

    public int getState() {
        return state;
    }

    /**
     * Records a code only; unlike setStatus, it never changes which view is visible.
     */
    public void setState(int state){
        this.state = state ;
    }
}
