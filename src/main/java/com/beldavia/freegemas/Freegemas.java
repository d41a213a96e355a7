/*
 * Runs the libGDX application. create builds the shared asset manager, sprite batch and y-down
 * 1280 x 720 camera, registers the three states by name and loads the menu. Each render clears the
 * screen, then updates and draws the current state between one batch begin and end. changeState
 * only records a name; the switch happens after the frame, which unloads the old state and loads
 * the new one. The static platform resolver must be set before create, because building the menu
 * reads strings through it.
 */
package com.beldavia.freegemas;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;

/** The game: owns the shared resources and runs one state at a time on a 1280 x 720 screen, y down. */
public class Freegemas implements ApplicationListener
{
	private static PlatformResolver _platformResolver = null;

	private final IAdsProsseor _adsProsseor;
	private final ISharedProsseor _sharedProsseor;
	private final IDialog _dialog;
	private final ObjectMap<String, State> _states = new ObjectMap<String, State>();
	private AssetManager _assetManager;
	private SpriteBatch _batch;
	private OrthographicCamera _camera;
	private State _currentState;
	private String _nextState = null;

	public Freegemas(IAdsProsseor adsProsseor, ISharedProsseor sharedProsseor, IDialog dialog)
	{
		_adsProsseor = adsProsseor;
		_sharedProsseor = sharedProsseor;
		_dialog = dialog;
	}

	public static PlatformResolver getPlatformResolver() { return _platformResolver; }
	public static void setPlatformResolver(PlatformResolver resolver) { _platformResolver = resolver; }

	@Override
	public void create()
	{
		_assetManager = new AssetManager();
		_batch = new SpriteBatch();
		_camera = new OrthographicCamera();
		// Passing true points the y axis down, which is why the states flip their texture regions.
		_camera.setToOrtho(true, 1280, 720);
		// Keeps the back key from leaving the app, so each state can handle it in keyDown.
		Gdx.input.setCatchBackKey(true);

		_states.put("StateMenu", new StateMenu(this));
		_states.put("StateCampaign", new StateCampaign(this));
		_states.put("StateGame", new StateGame(this));

		_currentState = _states.get("StateMenu");
		_currentState.load();
	}

	@Override
	public void render()
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		_batch.setProjectionMatrix(_camera.combined);
		_batch.begin();
		_currentState.update(Gdx.graphics.getDeltaTime());
		_currentState.render();
		_batch.end();

		// Switching after end keeps unload and load outside the batch and outside the current
		// state's update; a second changeState in one frame replaces the first.
		if (_nextState != null)
		{
			_currentState.unload();
			_currentState = _states.get(_nextState);
			_nextState = null;
			_currentState.load();
		}
	}

	public void changeState(String stateName) { _nextState = stateName; }

	@Override
	public void resume() { _currentState.resume(); }

	@Override
	public void resize(int width, int height) {}

	@Override
	public void pause() {}

	@Override
	public void dispose() {}

	public AssetManager getAssetManager() { return _assetManager; }
	public SpriteBatch getSpriteBatch() { return _batch; }
	public OrthographicCamera getCamera() { return _camera; }
	public ISharedProsseor getSharedProsseor() { return _sharedProsseor; }
	public IAdsProsseor getAdsProsseor() { return _adsProsseor; }
	public void showDialog(String msg) { _dialog.showDialog(msg); }
}
