/*
 * Drives the whole app under Robolectric. Each test builds the launcher activity, then calls the
 * game's create and render by hand, as the GL thread would, with GL, textures, batch, camera,
 * asset manager and font generator mocked. Touches go straight to the current input processor in
 * screen coordinates. Results are read from the saves, the latest dialog and private fields.
 * States switch only at the end of a render, so tests render twice after a switch: once to swap
 * states and once to give the new state its first update.
 */
package com.melbetec.match3;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.beldavia.freegemas.Board;
import com.beldavia.freegemas.Coord;
import com.beldavia.freegemas.Freegemas;
import com.beldavia.freegemas.ILevelSettings;
import com.beldavia.freegemas.LevelManager.LEVELMOD;
import com.beldavia.freegemas.State;
import com.beldavia.freegemas.StateCampaign;
import com.beldavia.freegemas.StateGame;
import com.beldavia.freegemas.StateMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Starts AndroidLauncher as a device would; mocks stand in only for what needs the GPU or native code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GameTest {
    /**
     * A save of 120 OPEN entries, for tests that need levels beyond the first to be open.
     */
    private static final String ALL_OPEN = "[" + String.join(",", Collections.nCopies(120, "\"OPEN\"")) + "]";
    private final List<MockedConstruction<?>> engine = new ArrayList<>();
    private AndroidLauncher launcher;
    private Freegemas game;

    @Before
    public void start() {
        // Skips loading libGDX native libraries; the font generator that would need them is
        // mocked.
        GdxNativesLoader.disableNativesLoading = true;
        // The level settings are static and outlive a test, so they are cleared first.
        StateGame.setLevelSettings(null);
        // setup runs the activity's lifecycle, so onCreate builds the game and its view.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (Freegemas) launcher.getApplicationListener();
    }

    @After
    public void stop() {
        engine.forEach(MockedConstruction::close);
    }

    /** What the GL thread does once the surface is there: create(), then the first frame. */
    private void create() {
        // A mocked GL makes the clear calls in render do nothing.
        Gdx.gl = mock(GL20.class);
        Texture texture = mock(Texture.class);
        // A 100 x 100 texture gives the menu button its hit area.
        when(texture.getWidth()).thenReturn(100);
        when(texture.getHeight()).thenReturn(100);
        // While open, each mockConstruction turns every object of that class built in create into
        // a mock; all of them are closed after the test.
        engine.add(mockConstruction(SpriteBatch.class));
        engine.add(mockConstruction(OrthographicCamera.class));
        engine.add(mockConstruction(AssetManager.class, (assets, context) -> {
            // Loading reports done at once, so a state assigns its resources on its first update.
            when(assets.update()).thenReturn(true);
            when(assets.get(anyString(), eq(Texture.class))).thenReturn(texture);
        }));
        engine.add(mockConstruction(FreeTypeFontGenerator.class, (generator, context) -> {
            BitmapFont font = mock(BitmapFont.class);
            when(font.getBounds(any())).thenReturn(new BitmapFont.TextBounds());
            when(generator.generateFont(any(FreeTypeFontParameter.class))).thenReturn(font);
        }));
        game.create();
        // The first frame lets the menu assign its resources and take input.
        game.render();
    }

    /** Creates the game and opens the campaign from the menu's button. */
    private InputProcessor campaign(String saves) {
        // Stored before create so the save is in place when the campaign opens.
        launcher.putSaves(saves);
        create();
        // (500, 320) lies inside the menu button at (490, 310) with its 100 x 100 texture.
        touch(Gdx.input.getInputProcessor(), 500, 320);
        // The first render switches to the campaign; the second gives it its first update.
        game.render();
        game.render();
        return Gdx.input.getInputProcessor();
    }

    private static void touch(InputProcessor state, int x, int y) {
        state.touchDown(x, y, 0, 0);
        state.touchUp(x, y, 0, 0);
    }

    /** Touches the cell of the given index on the campaign's current page. */
    private static ILevelSettings touchLevel(InputProcessor campaign, int cell) {
        // Cells sit 10 to a row, 120 apart from x 50 and 142 apart from y 40; cell 7 is at (890,
        // 40) and cell 12 at (290, 182). A null result means the touch chose no level.
        touch(campaign, 50 + cell % 10 * 120, 40 + cell / 10 * 142);
        return ReflectionHelpers.getStaticField(StateGame.class, "_levelSettings");
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startsAsAnAndroidApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertSame(launcher, Gdx.app);
        create();
        assertTrue(Gdx.input.getInputProcessor() instanceof StateMenu);

        game.getSharedProsseor().putSaves("[\"OPEN\"]");
        assertEquals("[\"OPEN\"]", launcher.getSaves());
        game.showDialog("hello");
        assertEquals("hello", dialogMessage());

        // The layout is the content view's first child, and the banner is the layout's second
        // view, after the game.
        View banner = ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        game.getAdsProsseor().hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        game.getAdsProsseor().showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void noSaveOpensOnlyTheFirstLevel() {
        InputProcessor campaign = campaign("");
        // With an empty save the second level stays closed, while the first opens and shows its
        // goal in a dialog.
        assertNull(touchLevel(campaign, 1));
        ILevelSettings settings = touchLevel(campaign, 0);
        assertEquals(LEVELMOD.SCORE_FOR_TIME, settings.getMode());
        assertEquals("Score minimum 300 points in 45 seconds", dialogMessage());
        // This render switches to the level.
        game.render();
        assertTrue(ReflectionHelpers.getField(game, "_currentState") instanceof StateGame);
    }

    @Test
    public void aShortSaveIsPaddedWithLockedLevels() {
        InputProcessor campaign = campaign("[\"STAR_2\",\"OPEN\"]");
        // The third level, beyond the two saved entries, counts as locked.
        assertNull(touchLevel(campaign, 2));
        assertEquals(LEVELMOD.TIME_FOR_SCORE, touchLevel(campaign, 1).getMode());
        assertEquals("Score minimum 200 points in 30 seconds", dialogMessage());
    }

    @Test
    public void arrowsTurnPagesWithinOneToThree() {
        InputProcessor campaign = campaign(ALL_OPEN);
        // The left arrow is at (160, 580) and the right one at (310, 580). Page 1 stays 1, goes to
        // 2 and 3, stays 3, then goes back to 2.
        touch(campaign, 160, 580);
        for (int i = 0; i < 3; i++)
            touch(campaign, 310, 580);
        touch(campaign, 160, 580);
        // Page 2 begins with level 41, which is the second mode's.
        assertEquals(LEVELMOD.TIME_FOR_SCORE, touchLevel(campaign, 0).getMode());
    }

    @Test
    public void backClearsTheLevelAndReturnsToTheMenu() {
        InputProcessor campaign = campaign("");
        touchLevel(campaign, 0);
        campaign.keyDown(Input.Keys.BACK);
        assertNull(ReflectionHelpers.getStaticField(StateGame.class, "_levelSettings"));
        // One render switches to the menu, and the next gives it the update that takes input.
        game.render();
        game.render();
        assertTrue(Gdx.input.getInputProcessor() instanceof StateMenu);
    }

    @Test
    public void aBetterResultRaisesStarsOpensTheNextLevelAndSaves() {
        ILevelSettings settings = touchLevel(campaign(""), 0);
        // 100 is below this level's 300 goal, so the result is refused with a dialog and nothing
        // is saved.
        settings.iWin(100, 0);
        assertEquals("Недостаточно очков, чтобы открыть следующий уровень!", dialogMessage());
        assertEquals("", launcher.getSaves());

        // 390 rates two stars, opens the second level and leaves the third closed.
        settings.iWin(390, 0);
        assertTrue(launcher.getSaves().startsWith("[\"STAR_2\",\"OPEN\",\"CLOSE\""));
    }

    @Test
    public void levelSevenIsTimeForScoreOfTierTwo() {
        ILevelSettings settings = touchLevel(campaign(ALL_OPEN), 7);
        assertEquals(LEVELMOD.TIME_FOR_SCORE, settings.getMode());
        assertEquals(33, settings.getStartTime());
        assertEquals(237, settings.getNeedScore());
    }

    /** Picks the level by touch on the campaign screen and waits until StateGame has its board. */
    private State level(InputProcessor campaign, int cell) {
        touchLevel(campaign, cell);
        game.render();
        game.render();
        return (State) Gdx.input.getInputProcessor();
    }

    /** The squares of the first horizontal swap on the board that does or does not make a match. */
    private static int[] swap(Board board, boolean matching) {
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 8; y++) {
                board.swap(new Coord(x, y), new Coord(x + 1, y));
                boolean matches = board.check().size > 0;
                board.swap(new Coord(x, y), new Coord(x + 1, y));
                if (matches == matching)
                    return new int[] {640 + x * 80, 80 + y * 80, 720 + x * 80};
            }
        return null;
    }

    @Test
    public void aMatchingSwapScoresAndANonMatchingOneIsSwappedBack() {
        State level = level(campaign(""), 0);
        Board board = ReflectionHelpers.getField(level, "_board");
        int[][] squares = ReflectionHelpers.getField(board, "_squares");
        String before = Arrays.deepToString(squares);
        int[] swap = swap(board, false);
        touch(level, swap[0], swap[1]);
        touch(level, swap[2], swap[1]);
        // A non-matching swap is undone, so the board and the score stay unchanged.
        assertEquals(before, Arrays.deepToString(squares));
        assertEquals(0, (int) ReflectionHelpers.getField(level, "_score"));

        swap = swap(board, true);
        touch(level, swap[0], swap[1]);
        touch(level, swap[2], swap[1]);
        // At least one run of three scores 10 per gem, and cascades are cleared until no run is
        // left.
        assertTrue((int) ReflectionHelpers.getField(level, "_score") >= 30);
        assertEquals(0, board.check().size);
    }

    @Test
    public void scoreForTimeIsRatedWhenTheTimeRunsOut() {
        InputProcessor campaign = campaign("");
        State level = level(campaign, 0);
        ReflectionHelpers.setField(level, "_score", 390);
        String saved = launcher.getSaves();
        // The first level starts with 45 seconds; 44 leaves one, so nothing is rated yet.
        level.update(44);
        assertEquals(saved, launcher.getSaves());
        // The time runs out and the 390 points are rated as two stars.
        level.update(2);
        assertTrue(launcher.getSaves().startsWith("[\"STAR_2\",\"OPEN\",\"CLOSE\""));
        game.render();
        game.render();
        // Two renders bring back the same campaign instance, which now lets the second level open.
        assertSame(campaign, Gdx.input.getInputProcessor());
        assertEquals(LEVELMOD.TIME_FOR_SCORE, touchLevel(campaign, 1).getMode());
    }

    @Test
    public void timeForScoreEndsAsSoonAsTheGoalIsMetAndALateWinRatesLowest() {
        State level = level(campaign("[\"OPEN\",\"OPEN\"]"), 1);
        // The second level starts with 30 seconds, so 2 are left.
        level.update(28);
        ReflectionHelpers.setField(level, "_score", 200);
        // The 200 goal is met on this update before time is taken off, and the win, rated with 2
        // seconds left, saves one star.
        level.update(1);
        assertTrue(launcher.getSaves().startsWith("[\"OPEN\",\"STAR_1\",\"OPEN\""));
    }

    @Test
    public void timeForScoreWithoutTheGoalEndsWithNoResult() {
        State level = level(campaign("[\"OPEN\",\"OPEN\"]"), 1);
        ReflectionHelpers.setField(level, "_score", 190);
        String saved = launcher.getSaves();
        // Time runs out at 190, below the 200 goal, so the save is unchanged and one render
        // returns to the campaign.
        level.update(31);
        game.render();
        assertEquals(saved, launcher.getSaves());
        assertTrue(ReflectionHelpers.getField(game, "_currentState") instanceof StateCampaign);
    }
}
