/*
 * Shows a game's description, keeping the game given to the constructor across recreation through
 * the saved-state bundle under "game".
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.entity.Game;

@SuppressLint("ValidFragment")
public class GameInfoIntroduceFragment extends Fragment {

    private Game game;

    /**
     * The game is only read in onViewCreated; it can be null, in which case the layout text stays.
     */
    public GameInfoIntroduceFragment(Game game) {
        this.game = game;
    }

    /**
     * Built this way, and with no saved state, game stays null, so the description view keeps its
     * layout text.
     */
    public GameInfoIntroduceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("game")) {
            game = (Game) savedInstanceState.getSerializable("game");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so a recreated fragment restores null rather than keeping a
        // constructor value.
        outState.putSerializable("game", game);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gameinfodownfragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView desc = (TextView) view.findViewById(R.id.gameinfo_desc);
        // Both the game and its description must be non-null, otherwise the view keeps the text
        // from the layout.
        if (game != null && game.getDescription() != null) {
            desc.setText(game.getDescription());
        }
    }
}
