/*
 * Shows a paged grid of campaign levels, drawing each one from its saved progress state, and
 * starts the game state when an unlocked level is touched. Progress is a list of LEVELS_STATE
 * values read as JSON from the parent's save storage in the constructor and padded with CLOSE
 * entries. It is written back after an improving result and on unload. load queues the textures,
 * update polls the asset manager until they are ready and then calls assignResources, and render
 * shows a loading text until that happens. The LevelManager callback turns a score ratio into a
 * state, raises the stored entry only upward and unlocks the following level.
 */
package com.beldavia.freegemas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldavia.freegemas.LevelManager.IWinUpdater;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StateCampaign extends com.beldavia.freegemas.State
{
	/**
	 * Each page holds 10 columns by 4 rows, so 40 levels; with lastPage at 3 that makes 120
	 * buttons and 120 state entries.
	 */
	private final static int LEVEL_COUNT_W			= 10;
	private final static int LEVEL_COUNT_H			= 4;
	private final static int X_START			= 40;
	private final static int Y_START			= 30;
	private final static int X_END				= 1240;
	private final static int Y_END				= 600;
	
	private final static String IMG_BACKGROUND	= "data/mainMenuBackground.png";
	private final static String IMG_LEVEL_X		= "data/level_x.png";
	private final static String IMG_LEVEL_0		= "data/level_0.png";
	private final static String IMG_LEVEL_1		= "data/level_1.png";
	private final static String IMG_LEVEL_2		= "data/level_2.png";
	private final static String IMG_LEVEL_3		= "data/level_3.png";
	private final static String IMG_ARROW		= "data/arrow.png";
	private final static String IMG_ARROW2		= "data/arrow2.png";
	
	private enum State { Loading, Active };

	private BitmapFont _fontText;
	private TextureRegion _imgBackground	= null;
	private TextureRegion _imgLevelX;
	private TextureRegion _imgLevel0;
	private TextureRegion _imgLevel1;
	private TextureRegion _imgLevel2;
	private TextureRegion _imgLevel3;
	private TextureRegion _imgArrow;
	private TextureRegion _imgArrow2;
	
	private final LanguagesManager _lang	= LanguagesManager.getInstance();
	private final Vector3 _mousePos		= new Vector3();
	
	/**
	 * Starting in Loading makes render draw only the loading text until update has assigned the
	 * textures.
	 */
	private State _state = State.Loading;
	private final String _loadingText;
	private final BitmapFont _fontLoading;
	private final Vector2 _loadingPos;
	/**
	 * One-based page index: page p covers the list entries from (p-1)*40 to (p-1)*40+39.
	 */
	private int currentPage = 1;

	private ArrayList<Button> buttons;
	private ArrayList<LEVELS_STATE> levelsStates;
	private final static int lastPage = 3;
	private Button leftBtnArrow;
	private Button rightBtnArrow;
	private final LevelManager levelManager;
	
	public StateCampaign (Freegemas parent)
	{
		super(parent);

		_loadingText	= _lang.getString("Loading...");
		_fontLoading	= Freegemas.getPlatformResolver().loadFont("data/loadingFont.fnt", "data/normal.ttf", 70);


		TextBounds bounds = _fontLoading.getBounds(_loadingText);

		// Centers the loading text on a 1280 by 720 layout.
		_loadingPos = new Vector2((1280.f - bounds.width) / 2.f, (720.f - bounds.height) / 2.f);

		// Progress is loaded before the LevelManager is built, so levelsStates is filled before
		// its callback can index it.
		loadSaves();
		
		// Column x sits at 40+120x and row y at 30+142y, so x=9, y=3 gives (1120, 456); the page
		// index k does not enter the position, so every page reuses the same spots.
		float Xpad = 120;
		float Ypad = 142;
		
		int bSize = LEVEL_COUNT_H * LEVEL_COUNT_W * lastPage;
		buttons = new ArrayList<Button>(bSize);
		for(int k = 0; k < lastPage; k++)
		for(int y=0; y<LEVEL_COUNT_H; y++ )
			for(int x = 0; x < LEVEL_COUNT_W; x++)
			{
				// The "X" label is only a start value, because render resets each visible button's
				// text on every frame.
				buttons.add( new Button(_parent, (int) (X_START+x*Xpad), (int) (Y_START+y*Ypad), _lang.getString("X")) );
			}
		
		leftBtnArrow = new Button (_parent, 150,570,"");
		rightBtnArrow = new Button (_parent, 300,570,"");
		
		levelManager = new LevelManager( new IWinUpdater()
		{

			@Override
			public void update(int levelNumber, float pers) {
				
				LEVELS_STATE ls;
				
				// Ratio bands: below 1 gives OPEN, 1 up to 1.15 gives STAR_1, 1.15 up to 1.4 gives
				// STAR_2 and 1.4 or more gives STAR_3; for example 1.2 gives STAR_2.
				if(pers<1)
				{
					ls = LEVELS_STATE.OPEN;
				}
				else if(pers<1.15f)
				{
					ls = LEVELS_STATE.STAR_1;
				}
				else if(pers<1.4f)
				{
					ls = LEVELS_STATE.STAR_2;
				}
				else
				{
					ls = LEVELS_STATE.STAR_3;
				}
				
				// The entry is replaced only when the new state comes later in the enum's
				// declaration order, so an equal or lower result never overwrites it.
				if(levelsStates.get(levelNumber).ordinal() < ls.ordinal())
				{
					levelsStates.set(levelNumber, ls);
					
					// The bounds check keeps the last level, index 119, from reaching past the end
					// of the list.
					if(levelNumber+1 < levelsStates.size()) 
						if(levelsStates.get(levelNumber+1).equals(LEVELS_STATE.CLOSE))
						{
							levelsStates.set(levelNumber+1, LEVELS_STATE.OPEN);
						}
					
					// Progress is saved right away, not only on unload.
					doSaves();
				}
				else
				{
					// A result that improves nothing while the next level is still closed shows a
					// message; a ratio below 1 on a level already OPEN ends up here.
					if(levelNumber+1 < levelsStates.size()) 
						if(levelsStates.get(levelNumber+1).equals(LEVELS_STATE.CLOSE))
						{
							showHelp("Недостаточно очков, чтобы открыть следующий уровень!");
						}
				}
				
			}

			@Override
			public void showHelp(String text) {
				parent.showDialog(text);
			}
		});
	}
	
	
	
	
	
	private void loadSaves()
	{
		final int bSize = LEVEL_COUNT_H * LEVEL_COUNT_W * lastPage;
		// An empty string means no progress has been stored yet.
		String json = _parent.getSharedProsseor().getSaves();
		levelsStates = new ArrayList<LEVELS_STATE>(bSize);
		
		Gson gson = new Gson();
		
		int start = 0;
		
		if(!json.isEmpty())
		{
			Type listType = new TypeToken<ArrayList<LEVELS_STATE>>(){}.getType();
			ArrayList<LEVELS_STATE> list = gson.fromJson(json, listType);
			// Stored entries are kept in order; if there are more than 120, start exceeds bSize
			// and the padding loop does nothing.
			levelsStates.addAll(list);
			
			start = list.size();
		}
			
		
		// Pads with CLOSE up to 120 entries, so every page index in render and touchDown stays
		// valid.
		for(int i=start; i<bSize; i++)
			levelsStates.add(LEVELS_STATE.CLOSE);
		
		// Only a fresh save opens the first level; loaded data is left as stored.
		if(json.isEmpty())
			levelsStates.set(0, LEVELS_STATE.OPEN);
		
	}
	
	private void doSaves()
	{
		Gson gson = new Gson();
		
		String json = gson.toJson(levelsStates);
		
		_parent.getSharedProsseor().putSaves( json );
	}

	@Override
	public boolean keyDown(int keyCode)
	{
		if (keyCode == Input.Keys.BACK)
		{
			// Clears the chosen level before returning to the menu.
			StateGame.setLevelSettings(null);
			_parent.changeState("StateMenu");
		}
		
		return false;
	}

	@Override
	public void assignResources()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		
		_imgBackground	= new TextureRegion (assetManager.get(IMG_BACKGROUND, Texture.class));

		_imgLevelX = new TextureRegion (assetManager.get(IMG_LEVEL_X, Texture.class));
		_imgLevel0 = new TextureRegion (assetManager.get(IMG_LEVEL_0, Texture.class));
		_imgLevel1 = new TextureRegion (assetManager.get(IMG_LEVEL_1, Texture.class));
		_imgLevel2 = new TextureRegion (assetManager.get(IMG_LEVEL_2, Texture.class));
		_imgLevel3 = new TextureRegion (assetManager.get(IMG_LEVEL_3, Texture.class));
		_imgArrow = new TextureRegion (assetManager.get(IMG_ARROW, Texture.class));
		_imgArrow2 = new TextureRegion (assetManager.get(IMG_ARROW2, Texture.class));
		
		// Every region is flipped vertically before it is handed to the buttons or drawn.
		_imgBackground.flip(false, true);
		
		_imgLevelX.flip(false, true);
		_imgLevel0.flip(false, true);
		_imgLevel1.flip(false, true);
		_imgLevel2.flip(false, true);
		_imgLevel3.flip(false, true);
		_imgArrow.flip(false, true);
		_imgArrow2.flip(false, true);
		
		leftBtnArrow.setBackground(_imgArrow2);
		rightBtnArrow.setBackground(_imgArrow);
		
		// Input is given to this state only once the textures exist, so touches cannot reach
		// buttons that have no images yet.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(final double elapsedSeconds)
	{
		if (_state == State.Loading)
		{
			// update() returns true once every queued asset has loaded; switching to Active makes
			// assignResources run once per loading cycle.
			if (_parent.getAssetManager().update())
			{
				assignResources();
				_state = State.Active;
			}
		}
	}

	@Override
	public void render ()
	{
		final SpriteBatch batch = _parent.getSpriteBatch();

		if (_state == State.Loading)
		{
			_fontLoading.draw(batch, _loadingText, _loadingPos.x, _loadingPos.y);
		}
		else
		{
			batch.draw(_imgBackground, 0.f, 0.f);
			int cellCount = LEVEL_COUNT_H * LEVEL_COUNT_W;
			for(int i=0; i< cellCount; i++)
			{
				Button b = buttons.get( (currentPage-1)*cellCount +i );
				LEVELS_STATE ls = levelsStates.get((currentPage-1)*cellCount +i);
				// Backgrounds are picked again on every frame from the current state, so changes
				// made by the callback appear without extra bookkeeping.
				TextureRegion vRegion = getLevelImage( levelsStates.get((currentPage-1)*cellCount +i) );
				b.setBackground( vRegion );
				b.setBackgroundClicked( vRegion );
				b.setFont(_fontText);
				// Closed levels show no number; the others show their one-based global number, so
				// page 2, cell 0 shows "41".
				if(!ls.equals(LEVELS_STATE.CLOSE))
					b.setText( ""+ ((currentPage-1)*cellCount +i + 1), 25,25 );
				else
					b.setText( "", 20,25 );
				b.render();
			}
			
			// The left arrow is hidden on the first page and the right arrow on the last.
			if(currentPage != 1)
				leftBtnArrow.render();
		
			if(currentPage != lastPage)
				rightBtnArrow.render();
			
		}
	}


	@Override
	public void load ()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		_state = State.Loading;

        assetManager.load(IMG_BACKGROUND		, Texture.class);
        assetManager.load(IMG_LEVEL_X		, Texture.class);
        assetManager.load(IMG_LEVEL_0		, Texture.class);
        assetManager.load(IMG_LEVEL_1		, Texture.class);
        assetManager.load(IMG_LEVEL_2		, Texture.class);
        assetManager.load(IMG_LEVEL_3		, Texture.class);
        assetManager.load(IMG_ARROW		, Texture.class);
        assetManager.load(IMG_ARROW2		, Texture.class);


		// This font is loaded directly through the platform resolver, not through the asset
		// manager queue.
		_fontText	= Freegemas.getPlatformResolver().loadFont("data/normalFont.fnt", "data/normal.ttf", 45);
	}

	@Override
	public void unload ()
	{
		_imgBackground	= null;

		_imgLevelX	= null;
		_imgLevel0	= null;
		_imgLevel1	= null;
		_imgLevel2	= null;
		_imgLevel3	= null;
		_imgArrow	= null;
		
		_fontText  = null;
		
		leftBtnArrow.setBackground(null);
		rightBtnArrow.setBackground(null);
		
		leftBtnArrow.setBackgroundClicked(null);
		rightBtnArrow.setBackgroundClicked(null);
		
		for(int i=0; i< buttons.size(); i++)
		{
			buttons.get(i).setBackground(null);
			buttons.get(i).setBackgroundClicked(null);
		}
		
		final AssetManager assetManager = _parent.getAssetManager();

		assetManager.unload(IMG_BACKGROUND);
		assetManager.unload(IMG_LEVEL_X);
		assetManager.unload(IMG_LEVEL_0);
		assetManager.unload(IMG_LEVEL_1);
		assetManager.unload(IMG_LEVEL_2);
		assetManager.unload(IMG_LEVEL_3);
		assetManager.unload(IMG_ARROW);
		assetManager.unload(IMG_ARROW2);
		
		// Progress is saved whenever the state is unloaded.
		doSaves();
	}
	

	@Override
	public boolean touchDown(int x, int y, int pointer, int button){
		
		if (button == 0) // LEFT button?
		{
			_mousePos.x = x;
			_mousePos.y = y;
			// Converts the touch from screen coordinates into the camera's world coordinates,
			// which the button bounds use.
			_parent.getCamera().unproject(_mousePos);
			
			int cellCount = LEVEL_COUNT_H*LEVEL_COUNT_W;
			for(int i=0; i< cellCount; i++)
			{
				Button b = buttons.get( (currentPage-1)*cellCount +i );
				// Only a hit on an unlocked cell starts a level; break ends the scan after the
				// first match.
				if ( b.isClicked((int)_mousePos.x, (int)_mousePos.y) ) {
					
					if( !levelsStates.get( (currentPage-1)*cellCount +i ).equals( LEVELS_STATE.CLOSE ))
					{
						// The level is fetched by its global index across all pages, not by its
						// cell on the current page.
						StateGame.setLevelSettings( this.levelManager.getLevel((currentPage-1)*cellCount +i) );
						_parent.changeState("StateGame");
						break;	
					}
				} 
			}
				
				// Returning after a page change skips the left-arrow test for this touch.
				if(rightBtnArrow.isClicked ((int)_mousePos.x, (int)_mousePos.y)) {
					nextPage();
					return false;
				}
				if(leftBtnArrow.isClicked ((int)_mousePos.x, (int)_mousePos.y)) {
					prevPage();
				}
		}
		
		return false;
	}
	
	private void prevPage()
	{
		// Page changes stay within 1 to lastPage; a new frame is rendered at once to show the new
		// page.
		if(currentPage != 1)
		{
			currentPage--;
			_parent.render();
		}
	}
	
	private void nextPage()
	{
		if(currentPage != lastPage)
		{
			currentPage++;
			_parent.render();	
		}
	}
	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (button == 0) // LEFT button?
		{
			// Releases all 120 buttons, including those on hidden pages, plus both arrows.
			for(int i=0; i< buttons.size(); i++)
			{
				Button b = buttons.get( i );
				b.touchUp();

			}
			rightBtnArrow.touchUp();
			leftBtnArrow.touchUp();
		}
		return false;
	}
	
	@Override
	public void resume ()
	{
		// Going back to Loading makes update wait for the asset manager again and then rerun
		// assignResources.
		_state = State.Loading;
	}
	
	
	private TextureRegion getLevelImage(LEVELS_STATE ls)
	{
		TextureRegion vRegion = null;
		switch (ls)
		{
		// Each of the five states maps to one image; any other value would leave the result null.
		case CLOSE: vRegion	= _imgLevelX; break;
		case OPEN: vRegion	= _imgLevel0; break;
		case STAR_1: vRegion= _imgLevel1; break;
		case STAR_2: vRegion= _imgLevel2; break;
		case STAR_3: vRegion= _imgLevel3; break;
		}
		
		return vRegion;
	}

}
