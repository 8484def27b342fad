/*
 * Hosts GameInfoIntroduceFragment in a bare FragmentActivity and reads the description TextView in
 * its layout. With a game, that view shows the game's description; without one, it keeps the
 * layout's own text.
 */
package com.zenverex.vr.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.entity.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInfoIntroduceFragmentTest {

    private TextView show(GameInfoIntroduceFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The container gets id 1, so the transaction can add the fragment into it.
        // executePendingTransactions runs the commit at once, so getView is set before it is read.
        root.setId(1);
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (TextView) fragment.getView().findViewById(R.id.gameinfo_desc);
    }

    @Test
    public void showsTheGameDescriptionInItsLayout() {
        Game game = new Game();
        game.setDescription("A fighting game for two players.");
        assertEquals("A fighting game for two players.", show(new GameInfoIntroduceFragment(game)).getText().toString());
    }

    @Test
    public void keepsTheLayoutTextWithoutAGame() {
        // Built without a game, the fragment leaves "Game Hub", the text the layout holds.
        assertEquals("Game Hub", show(new GameInfoIntroduceFragment()).getText().toString());
    }
}
