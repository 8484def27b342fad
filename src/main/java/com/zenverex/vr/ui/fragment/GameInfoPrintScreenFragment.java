/*
 * Shows a game's screenshot paths as a grid of images and, on a click, opens ShowImageActivity
 * with the whole list and the clicked position. The paths come from the constructor or, when the
 * framework recreates the fragment through the empty constructor, from the saved state under the
 * key screens; adapter, click listener and saved state all use the one screens list.
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenverex.vr.R;
import com.zenverex.vr.ui.activity.ShowImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's screenshots as a grid; a click opens them in the ShowImageActivity gallery at the
 * clicked one.
 */
@SuppressLint("ValidFragment")
public class GameInfoPrintScreenFragment extends Fragment {

    /**
     * Filled in place and never replaced, so the adapter, the click intent and the saved state see
     * the same list.
     */
    private final ArrayList<String> screens = new ArrayList<String>();

    /**
     * Copies the paths; null leaves the grid empty.
     */
    public GameInfoPrintScreenFragment(List<String> screens) {
        if (screens != null) {
            this.screens.addAll(screens);
        }
    }

    /**
     * Used by the framework to recreate the fragment; the paths come back in onCreate from the
     * saved state.
     */
    public GameInfoPrintScreenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("screens")) {
            screens.addAll(savedInstanceState.getStringArrayList("screens"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("screens", screens);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout root's parameters are not applied against the
        // container.
        return inflater.inflate(R.layout.gameinfoprintscreenfragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_screen_bg)
                .showImageOnFail(R.drawable.default_screen_bg)
                .cacheInMemory(true).cacheOnDisc(true).build();
        GridView list = (GridView) view.findViewById(R.id.printscreen_list);
        // Resource id 0 is never inflated, because getView is overridden and inflates the item
        // layout itself.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), 0, screens) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.gameinfoprintscreenfragment_item, null);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.printscreenfragment_item_icon);
                // Each path is appended to a fixed image host; on a recycled cell the same
                // ImageView is given the new image.
                ImageLoader.getInstance().displayImage("http://img.screenshots.example" + getItem(position), icon, options);
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                // position is the index into screens, so the gallery opens at the clicked image.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("screens", screens);
                startActivity(intent);
            }
        });
    }
}
