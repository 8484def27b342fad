/*
 * Switches a screen between its content view and three status panels (loading, no data, no
 * network) so that only one of them shows at a time. The panels are found by fixed resource ids in
 * an Activity or an enclosing View, or are given through setters. The content view comes from a
 * constructor. Each switch method sets the visibilities and stores the matching code in one state
 * field, which setStatus, getState and setState also use.
 */
package com.zenverex.vr.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.vr.R;

/**
 * 由于设计中各种状态都有，所以设定了几种状态
 *
 */
public class UIStatusUtil {

    /**
     * The codes run 0 to 3 in order (HIDDE 0, LOADING 1, NODATA 2, NONETWORK 3), and setStatus
     * dispatches on exactly these four values.
     */
    public static final int HIDDE = 0;
    public static final int LOADING = HIDDE+1;
    public static final int NODATA = LOADING+1;
    public static final int NONETWORK = NODATA+1;

    /**
     * Holds the last code set by a switch method, setStatus or setState. It is not read back from
     * the views, so setState can leave it out of step with what is shown.
     */
    private int state;

    private LinearLayout loading_layout;
    private LinearLayout nodata_layout;
    private LinearLayout nonetwork_layout;

    private View listView;

    /**
     * Leaves every view null, so the switch methods change nothing until layouts are supplied
     * through the setters or initUI.
     */
    public UIStatusUtil(){

    }

    public UIStatusUtil(Activity activity, View view){
        this.listView = view;
        initUI(activity);
    }

    public UIStatusUtil(View outview, View view){
        this.listView = view;
        initUI(outview);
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
     * Needs the no-network panel to be set and to contain a TextView with id nonetwork_tips;
     * otherwise this throws.
     */
    public void setNonetwork_layout_title(String title){
        TextView btn = (TextView) nonetwork_layout.findViewById(R.id.nonetwork_tips);
        btn.setText(title);
    }

    /**
     * The int goes to TextView.setText(int), so it is read as a string resource id and is not
     * shown as a number.
     */
    public void setNonetwork_layout_title(int id){
        TextView btn = (TextView) nonetwork_layout.findViewById(R.id.nonetwork_tips);
        btn.setText(id);
    }

    /**
     * Shows the content view and hides all three panels. Each null field is skipped, so a screen
     * without one of the panels still works.
     */
    public int hidde() {
        if(listView!=null)
            listView.setVisibility(View.VISIBLE);
        if(loading_layout!=null)
            loading_layout.setVisibility(View.GONE);
        if(nonetwork_layout!=null)
            nonetwork_layout.setVisibility(View.GONE);
        if(nodata_layout!=null)
            nodata_layout.setVisibility(View.GONE);
        return state = HIDDE;
    }

    /**
     * Looks up only fields that are still null, so a panel set through a setter before this call
     * is kept. An id that is not found leaves the field null.
     */
    public void initUI(Activity activity){
        if(loading_layout==null)
            loading_layout = (LinearLayout) activity
                .findViewById(R.id.loading_layout);
        if(nonetwork_layout==null)
            nonetwork_layout = (LinearLayout) activity
                .findViewById(R.id.nonetwork_layout);
        if(nodata_layout==null)
            nodata_layout = (LinearLayout) activity
                .findViewById(R.id.nodata_layout);
    }

    public void initUI(View outview){
        if(loading_layout==null)
            loading_layout = (LinearLayout) outview
                .findViewById(R.id.loading_layout);
        if (nonetwork_layout==null)
            nonetwork_layout = (LinearLayout) outview
                .findViewById(R.id.nonetwork_layout);
        if(nodata_layout==null)
            nodata_layout = (LinearLayout) outview
                .findViewById(R.id.nodata_layout);
    }

    /**
     * Hides the content view and every panel except the loading one, skipping null fields as hidde
     * does.
     */
    public int loading() {
        if(null!=listView)
            listView.setVisibility(View.GONE);
        if(null!=loading_layout)
            loading_layout.setVisibility(View.VISIBLE);
        if(null!=nonetwork_layout)
            nonetwork_layout.setVisibility(View.GONE);
        if(null!=nodata_layout)
            nodata_layout.setVisibility(View.GONE);
        return state = LOADING;
    }

    public int nodata() {
        if(null!=listView)
            listView.setVisibility(View.GONE);
        if(null!=loading_layout)
            loading_layout.setVisibility(View.GONE);
        if(null!=nonetwork_layout)
            nonetwork_layout.setVisibility(View.GONE);
        if(null!=nodata_layout)
            nodata_layout.setVisibility(View.VISIBLE);
        return state = NODATA;
    }

    public int nonetwork() {
        if(null!=listView)
            listView.setVisibility(View.GONE);
        if(null!=loading_layout)
            loading_layout.setVisibility(View.GONE);
        if(null!=nonetwork_layout)
            nonetwork_layout.setVisibility(View.VISIBLE);
        if(null!=nodata_layout)
            nodata_layout.setVisibility(View.GONE);
        return state = NONETWORK;
    }

    /**
     * A known code goes to its switch method, which updates the views and stores the code. Any
     * other value is only stored and returned, and visibility stays as it is. For example,
     * setStatus(2) shows the no-data panel and returns 2, while setStatus(7) stores 7 and returns
     * 7 with the views untouched.
     */
    public int setStatus(int state){
        switch (state){
            case HIDDE:
                state = hidde();
                break;
            case LOADING:
                state = loading();
                break;
            case NODATA:
                state = nodata();
                break;
            case NONETWORK:
                state = nonetwork();
                break;
            default :
                this.state = state;
                break;
        }
        return state;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Overwrites the stored code without touching any view.
     */
    public void setState(int state) {
        this.state = state;
    }

}
