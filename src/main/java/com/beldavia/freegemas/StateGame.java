/*
 * Runs one level. load queues the board, selector and seven gem textures and builds a font; update
 * then polls the asset manager until it can assign the images and start a fresh board, timer and
 * score. Touches select a gem or swap it with a neighbour, then remove matches repeatedly at ten
 * points per gem. Each frame checks the level's goal and clock, rates the result through the level
 * settings and returns to the campaign.
 */
package com.beldavia.freegemas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.beldavia.freegemas.LevelManager.LEVELMOD;

import java.util.Arrays;

/** Plays the campaign level that StateCampaign hands over: a timed board with the level's goal. */
public class StateGame extends State
{
	/**
	 * The board's top-left corner on the y-down screen, and the side of one square: 8 squares of
	 * 80 span x 600 to 1240 and y 40 to 680.
	 */
	private final static int BOARD_X	= 600;
	private final static int BOARD_Y	= 40;
	private final static int SQUARE		= 80;

	private final static String IMG_BOARD		= "data/board.png";
	private final static String IMG_SELECTOR	= "data/selector.png";
	private final static String IMG_GEM			= "data/gem%d.png";

	/**
	 * Static so the campaign can set it before this state loads; update and render read it without
	 * a null check, so it must be set while a level runs.
	 */
	private static ILevelSettings _levelSettings = null;

	private final Vector3 _mousePos = new Vector3();
	private final TextureRegion[] _imgGems = new TextureRegion[Board.COLOURS];
	/**
	 * Gems removed per colour over the level, indexed by the board's colour values.
	 */
	private final int[] _removed = new int[Board.COLOURS];
	private TextureRegion _imgBoard;
	private TextureRegion _imgSelector;
	private BitmapFont _fontText;
	/** Null while the images load. */
	private Board _board = null;
	private Coord _selected = null;
	private double _timeLeft;
	private int _score;

	public StateGame(Freegemas parent)
	{
		super(parent);
	}

	public static void setLevelSettings(ILevelSettings levelSettings)
	{
		_levelSettings = levelSettings;
	}

	@Override
	public void load()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		assetManager.load(IMG_BOARD, Texture.class);
		assetManager.load(IMG_SELECTOR, Texture.class);
		for (int i = 0; i < Board.COLOURS; ++i)
			assetManager.load(String.format(IMG_GEM, i), Texture.class);
		_fontText = Freegemas.getPlatformResolver().loadFont("data/normalFont.fnt", "data/normal.ttf", 45);
		// Resetting the board makes update poll the newly queued assets and then build a new
		// board.
		_board = null;
		_parent.getAdsProsseor().hideBanner();
	}

	@Override
	public void assignResources()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		_imgBoard = region(assetManager.get(IMG_BOARD, Texture.class));
		_imgSelector = region(assetManager.get(IMG_SELECTOR, Texture.class));
		for (int i = 0; i < Board.COLOURS; ++i)
			_imgGems[i] = region(assetManager.get(String.format(IMG_GEM, i), Texture.class));

		// The level starts only once every asset is ready, so the timer does not run while
		// loading.
		_board = new Board();
		_selected = null;
		_timeLeft = _levelSettings.getStartTime();
		_score = 0;
		Arrays.fill(_removed, 0);
		Gdx.input.setInputProcessor(this);
	}

	private static TextureRegion region(Texture texture)
	{
		TextureRegion region = new TextureRegion(texture);
		// Flipped vertically because the camera's y axis points down.
		region.flip(false, true);
		return region;
	}

	/** The score, or in ONE_COLOR the most gems removed of one colour. */
	private int goalCount()
	{
		if (_levelSettings.getMode() != LEVELMOD.ONE_COLOR)
			return _score;
		// For example, removed counts of {3, 9, 0, ...} give 9.
		int most = 0;
		for (int count : _removed)
			most = Math.max(most, count);
		return most;
	}

	@Override
	public void update(double elapsedSeconds)
	{
		if (_board == null)
		{
			// update advances loading one step per frame and returns true once every queued asset
			// is in.
			if (_parent.getAssetManager().update())
				assignResources();
			return;
		}

		final LEVELMOD mode = _levelSettings.getMode();
		// The goal is checked before time is taken off, so a goal met in the last frame still wins
		// with the time that was left.
		if (mode != LEVELMOD.SCORE_FOR_TIME && goalCount() >= _levelSettings.getNeedScore())
		{
			_levelSettings.iWin(goalCount(), (float) _timeLeft);
			finish();
		}
		else if ((_timeLeft -= elapsedSeconds) <= 0)
		{
			// Only SCORE_FOR_TIME is rated when the time runs out; its rating tells a missed goal apart.
			if (mode == LEVELMOD.SCORE_FOR_TIME)
				_levelSettings.iWin(_score, 0);
			finish();
		}
	}

	private void finish()
	{
		_parent.getAdsProsseor().showBigBanner();
		_parent.changeState("StateCampaign");
	}

	@Override
	public void render()
	{
		if (_board == null)
			return;

		final SpriteBatch batch = _parent.getSpriteBatch();
		batch.draw(_imgBoard, BOARD_X, BOARD_Y);
		for (int x = 0; x < Board.SIZE; ++x)
			for (int y = 0; y < Board.SIZE; ++y)
				batch.draw(_imgGems[_board.get(x, y)], BOARD_X + x * SQUARE, BOARD_Y + y * SQUARE);
		if (_selected != null)
			batch.draw(_imgSelector, BOARD_X + _selected.x * SQUARE, BOARD_Y + _selected.y * SQUARE);

		final PlatformResolver resolver = Freegemas.getPlatformResolver();
		String goal = _levelSettings.getMode() == LEVELMOD.ONE_COLOR ? "Gems %d / %d" : "Score %d / %d";
		// Rounds up so a second in progress still shows; 0.2 seconds left shows 1.
		_fontText.draw(batch, resolver.format("Time %d", (int) Math.ceil(_timeLeft)), 40, BOARD_Y);
		_fontText.draw(batch, resolver.format(goal, goalCount(), _levelSettings.getNeedScore()), 40, BOARD_Y + SQUARE);
	}

	@Override
	public void unload()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		assetManager.unload(IMG_BOARD);
		assetManager.unload(IMG_SELECTOR);
		for (int i = 0; i < Board.COLOURS; ++i)
			assetManager.unload(String.format(IMG_GEM, i));
		// Restores the banner that load hid.
		_parent.getAdsProsseor().showBanner();
	}

	@Override
	public boolean keyDown(int keyCode)
	{
		if (keyCode == Input.Keys.BACK)
			_parent.changeState("StateCampaign");
		return false;
	}

	/** Selects a gem, or swaps it with the selected neighbour and removes the matches that follow. */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		_mousePos.set(x, y, 0);
		_parent.getCamera().unproject(_mousePos);
		// Checked before dividing, because integer division rounds toward zero, and a point up to
		// 79 pixels left of or above the board would otherwise map to square 0.
		if (_mousePos.x < BOARD_X || _mousePos.y < BOARD_Y)
			return false;
		Coord touched = new Coord(((int) _mousePos.x - BOARD_X) / SQUARE, ((int) _mousePos.y - BOARD_Y) / SQUARE);
		if (touched.x >= Board.SIZE || touched.y >= Board.SIZE)
			return false;

		// A Manhattan distance of one means an orthogonal neighbour; any other touch, including
		// one on the selected gem itself, just becomes the new selection.
		if (_selected == null || Math.abs(_selected.x - touched.x) + Math.abs(_selected.y - touched.y) != 1)
		{
			_selected = touched;
			return false;
		}

		_board.swap(_selected, touched);
		MultipleMatch matches = _board.check();
		// A swap that makes no run is undone, and matches stays empty, so the loop below is
		// skipped.
		if (matches.size == 0)
			_board.swap(_selected, touched);
		// Gems fall and the top refills after each removal, which can form new runs, so the board
		// is checked again until none remain.
		for (; matches.size > 0; matches = _board.check())
			_score += 10 * _board.remove(matches, _removed);
		_selected = null;
		return false;
	}
}
