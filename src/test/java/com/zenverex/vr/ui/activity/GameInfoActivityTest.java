/*
 * Exercises the game detail screen through helpers inherited from StoreScreens, such as open,
 * text, started, popup, waitFor and itemClick. The pager holds four tabs: introduce at 0,
 * screenshots at 1, related games at 2 and comments at 3. The tests cover the header, each tab,
 * restoring the tab fragments after the screen is recreated, comment paging, the favourite and
 * like toasts, downloading a game whose local file is gone, and the no-data and no-network states.
 * Several checks read the activity's own fields, such as gameinfo_viewpage and the fragment
 * fields, rather than finding views.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.AppStart;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.Comment_SubmitComment;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.Answer;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.view.GalleryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class GameInfoActivityTest extends StoreScreens {

    private GameInfoActivity info(String gameid) throws Exception {
        return open(new Intent(app, GameInfoActivity.class).putExtra("gameid", gameid));
    }

    @Test
    public void showsTheGameAndItsTabsScreenshotsRelatedGamesAndComments() throws Exception {
        GameInfoActivity info = info("101");
        View root = info.getWindow().getDecorView();
        assertEquals("King of Fighters 97", text(root, R.id.gameinfo_gamename));
        assertTrue(text(root, R.id.gameinfo_gameattribute1).contains("ftg"));
        assertTrue(text(root, R.id.gameinfo_assist).matches("Like \\(3[0-9][0-9]\\)")); // 320 and this run's likes
        // The rating bar shows 4.5, allowing for rounding within 0.01.
        assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.gameinfo_level)).getRating(), 0.01);
        info.findViewById(R.id.gameinfo_game_introduce).performClick();
        assertEquals(0, info.gameinfo_viewpage.getCurrentItem());
        assertEquals("Team fighting with three fighters a side.", text(info.fragmentIntroduce.getView(), R.id.gameinfo_desc));

        info.findViewById(R.id.gameinfo_game_comment).performClick();
        assertEquals(3, info.gameinfo_viewpage.getCurrentItem());
        // Comments arrive asynchronously; the fragment's view is null until it is created, so both
        // the view and the adapter are waited for.
        waitFor(() -> info.fragmentComment.getView() != null
                && ((GridView) info.fragmentComment.getView().findViewById(R.id.comment_gridView)).getAdapter() != null);
        assertEquals(2, ((GridView) info.fragmentComment.getView().findViewById(R.id.comment_gridView)).getAdapter().getCount());

        // a screenshot opens the gallery there, and the gallery's image opens it full size
        info.findViewById(R.id.gameinfo_game_printscreen).performClick();
        // Clicks the second screenshot; the gallery must open on position 1, with one entry per
        // screenshot in its layout.
        itemClick((GridView) info.fragmentPrintScreen.getView().findViewById(R.id.printscreen_list), 1);
        Intent gallery = started(info);
        assertEquals(ShowImageActivity.class.getName(), gallery.getComponent().getClassName());
        ShowImageActivity show = open(gallery);
        GalleryView images = (GalleryView) show.findViewById(R.id.mygallery);
        assertEquals(1, images.getSelectedItemPosition());
        assertEquals(2, ((LinearLayout) show.findViewById(R.id.showimage_layout)).getChildCount());
        images.performItemClick(images.getSelectedView(), 1, 1);
        ImageDetailsActivity details = open(started(show));
        // Position 1 is shown one-based over the two images, giving 2/2.
        assertEquals("2/2", text(details.getWindow().getDecorView(), R.id.page_text));

        GameInfoActivity shooter = info("102"); // its related game: the other shooter
        shooter.findViewById(R.id.gameinfo_game_correlation).performClick();
        // Related games fill in asynchronously; exactly one row is expected.
        waitFor(() -> ((LinearLayout) shooter.fragmentCorrelation.getView().findViewById(R.id.pcorrelationf_list)).getChildCount() == 1);
        View related = ((LinearLayout) shooter.fragmentCorrelation.getView().findViewById(R.id.pcorrelationf_list)).getChildAt(0);
        assertEquals("Contra", text(related, R.id.gamelist_item_name));
        related.performClick();
        assertEquals("301", started(shooter).getStringExtra("gameid"));
    }

    @Test
    public void theTabsKeepTheirGameWhenTheScreenIsRecreated() throws Exception {
        ActivityController<GameInfoActivity> screen = Robolectric.buildActivity(GameInfoActivity.class,
                new Intent(app, GameInfoActivity.class).putExtra("gameid", "101")).setup();
        // Lets startup work finish before the tab is chosen, so recreate catches only the comment
        // load in flight.
        AppStart.settle(screen.get());
        screen.get().findViewById(R.id.gameinfo_game_comment).performClick();
        screen.recreate(); // while the comments are still on their way
        GameInfoActivity info = screen.get();
        AppStart.settle(info);
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so each
        // restored tab is looked up by that tag and its tab index.
        String page = "android:switcher:" + info.gameinfo_viewpage.getId() + ":";
        Fragment comments = info.getSupportFragmentManager().findFragmentByTag(page + 3);
        assertEquals(2, ((GridView) comments.getView().findViewById(R.id.comment_gridView)).getAdapter().getCount());
        Fragment introduce = info.getSupportFragmentManager().findFragmentByTag(page + 0);
        assertEquals("Team fighting with three fighters a side.", text(introduce.getView(), R.id.gameinfo_desc));
        Fragment screenshots = info.getSupportFragmentManager().findFragmentByTag(page + 1);
        assertEquals(2, ((GridView) screenshots.getView().findViewById(R.id.printscreen_list)).getAdapter().getCount());

        ActivityController<GameInfoActivity> shooter = Robolectric.buildActivity(GameInfoActivity.class,
                new Intent(app, GameInfoActivity.class).putExtra("gameid", "102")).setup();
        AppStart.settle(shooter.get());
        shooter.get().findViewById(R.id.gameinfo_game_correlation).performClick();
        shooter.recreate();
        AppStart.settle(shooter.get());
        // Reuses the tag prefix built from the first screen's pager; it matches because both
        // screens inflate the same pager id.
        View related = shooter.get().getSupportFragmentManager().findFragmentByTag(page + 2).getView();
        waitFor(() -> ((LinearLayout) related.findViewById(R.id.pcorrelationf_list)).getChildCount() == 1);
        assertEquals("Contra", text(related, R.id.gamelist_item_name));
    }

    @Test
    public void theNextPageOfCommentsIsAddedOnce() throws Exception {
        for (int i = 0; i < 11; i++) { // two pages of 10, for a game that had no comments
            Answer<Comment_SubmitComment> sent = new Answer<Comment_SubmitComment>();
            InfoSource.getInstance(app).publishConmment("305", "", "ryo", "lap " + i, "", "Super Hang-On", sent);
            // Each comment's answer is read before the next one is sent.
            sent.result();
        }
        GameInfoActivity info = info("305");
        info.findViewById(R.id.gameinfo_game_comment).performClick();
        GridView comments = (GridView) info.fragmentComment.getView().findViewById(R.id.comment_gridView);
        waitFor(() -> comments.getAdapter() != null);
        assertEquals(10, comments.getAdapter().getCount());
        // This grid always reports 9 as its last visible position, so the fragment sees the tenth
        // of ten comments as on screen.
        GridView scrolledToTheEnd = new GridView(info) {
            @Override
            public int getLastVisiblePosition() {
                return 9;
            }
        };
        // The arguments are first visible 9, visible count 1 and total 10, the bottom of the first
        // page.
        info.fragmentComment.onScroll(scrolledToTheEnd, 9, 1, 10); // twice before the page is asked for
        info.fragmentComment.onScroll(scrolledToTheEnd, 9, 1, 10);
        waitFor(() -> comments.getAdapter().getCount() > 10);
        AppStart.settle(info);
        // The second page holds one comment; 11 rather than 12 shows the two scroll calls added it
        // only once.
        assertEquals(11, comments.getAdapter().getCount());
    }

    @Test
    public void favouriteLikeAndThePadTipOfAUser() throws Exception {
        account();
        GameInfoActivity info = info("101");
        // Keeps only the digits: Like (321) becomes 321.
        String likes = text(info.getWindow().getDecorView(), R.id.gameinfo_assist).replaceAll("[^0-9]", "");
        assertTrue(WorkPathStore.getPromptCache(app, "101").endsWith("/prompt/arcade.png"));
        // Each pair is a button and the toast it must raise. Order matters: the first collect
        // press favourites and the second removes it; the first like thanks the user and the
        // second reports that the vote was already cast.
        Object[][] presses = {{R.id.gameinfo_collect, R.string.appinfo_favorite_success},
                {R.id.gameinfo_collect, R.string.appinfo_unfavorite_success},
                {R.id.gameinfo_assist, R.string.appinfo_vote_success_thanks},
                {R.id.gameinfo_assist, R.string.appinfo_voted}};
        for (Object[] press : presses) {
            info.findViewById((Integer) press[0]).performClick();
            String toast = info.getString((Integer) press[1]);
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // Resetting stops the next wait from matching the toast that was just checked.
            ShadowToast.reset();
        }
        // Two like presses add only one: a count of 321 must now read 322.
        assertEquals(info.getString(R.string.assist, String.valueOf(Integer.parseInt(likes) + 1)), text(info.getWindow().getDecorView(), R.id.gameinfo_assist));
    }

    @Test
    public void downloadStartsAndAMissingFileIsDownloadedAgain() throws Exception {
        MyGame lost = new MyGame();
        lost.setGameid("101");
        lost.setGamename("King of Fighters 97");
        lost.setEmulatorType("ARCADE");
        lost.setFilePath(WorkPathStore.getWorkPath(app) + "/Roms/ARCADE");
        // The record points into the work path's arcade folder at a file that was never created,
        // so the screen treats the game as lost.
        lost.setFileName("kof97.zip"); // not there
        new MyGameDao(app).saveMyGame(lost);
        GameInfoActivity info = info("101");
        info.findViewById(R.id.gameinfo_download).performClick();
        View ask = popup();
        assertEquals(info.getString(R.string.game_file_empty), text(ask, R.id.alert_message));
        ask.findViewById(R.id.alert_btn_ok).performClick();
        AppStart.act(info, "OK"); // Robolectric's network is a mobile one: the app asks first
        Game game = new Game();
        game.setGameid("101");
        // Polls the game's status until it is neither 14 nor 16; the button must then read as
        // downloading.
        waitFor(() -> { int status = new AppOperator(app).getStatusByGameId(game); return status != 14 && status != 16; });
        assertEquals(info.getString(R.string.downloading), text(info.getWindow().getDecorView(), R.id.gameinfo_download));
    }

    @Test
    public void unknownGameAndNoNetworkShowTheirStateAndEnterTriesAgain() throws Exception {
        GameInfoActivity unknown = info("999");
        // An unknown id shows the no-data layout.
        assertTrue(unknown.findViewById(R.id.nodata_layout).isShown());
        offline();
        GameInfoActivity info = info("101");
        assertTrue(info.findViewById(R.id.nonetwork_layout).isShown());
        // Fresh servers go into the inherited field, so the retry below reaches them.
        servers = standin.GameServers.start(0).useAsProxy();
        AppStart.act(info, "ENTER");
        AppStart.settle(info);
        assertTrue(info.findViewById(R.id.content).isShown());
    }
}
