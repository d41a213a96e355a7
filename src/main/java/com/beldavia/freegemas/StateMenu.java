/*
 * Shows the background and a campaign button once their textures have loaded. load queues both
 * textures and builds the button's font; update polls the asset manager, and when loading is done
 * assignResources sets the images and takes input. A touch on the button moves to the campaign,
 * and the back key quits the app.
 */
package com.beldavia.freegemas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

/** The start screen: one button that opens the campaign. */
public class StateMenu extends State
{
	private final static String IMG_BACKGROUND	= "data/mainMenuBackground.png";
	private final static String IMG_BUTTON		= "data/menuButton.png";

	private final Vector3 _mousePos = new Vector3();
	private final Button _campaignButton;
	private TextureRegion _imgBackground = null;

	public StateMenu(Freegemas parent)
	{
		super(parent);
		// Screen corner of the button; setText places the label 40 right of and 25 below that
		// corner.
		_campaignButton = new Button(parent, 490, 310, "");
		_campaignButton.setText(LanguagesManager.getInstance().getString("Campaign"), 40, 25);
	}

	@Override
	public void load()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		assetManager.load(IMG_BACKGROUND, Texture.class);
		assetManager.load(IMG_BUTTON, Texture.class);
		_campaignButton.setFont(Freegemas.getPlatformResolver().loadFont("data/normalFont.fnt", "data/normal.ttf", 45));
	}

	@Override
	public void assignResources()
	{
		final AssetManager assetManager = _parent.getAssetManager();
		_imgBackground = new TextureRegion(assetManager.get(IMG_BACKGROUND, Texture.class));
		TextureRegion button = new TextureRegion(assetManager.get(IMG_BUTTON, Texture.class));
		// Both regions are flipped to suit the y-down camera.
		_imgBackground.flip(false, true);
		button.flip(false, true);
		_campaignButton.setBackground(button);
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double elapsedSeconds)
	{
		// A null background marks that resources are not assigned yet, so assignResources runs
		// once per load.
		if (_imgBackground == null && _parent.getAssetManager().update())
			assignResources();
	}

	@Override
	public void render()
	{
		if (_imgBackground != null)
		{
			_parent.getSpriteBatch().draw(_imgBackground, 0.f, 0.f);
			_campaignButton.render();
		}
	}

	@Override
	public void unload()
	{
		// Clearing both sends the next load back through assignResources, and keeps render and hit
		// tests off the textures being unloaded.
		_imgBackground = null;
		_campaignButton.setBackground(null);
		_parent.getAssetManager().unload(IMG_BACKGROUND);
		_parent.getAssetManager().unload(IMG_BUTTON);
	}

	@Override
	public boolean keyDown(int keyCode)
	{
		if (keyCode == Input.Keys.BACK)
			Gdx.app.exit();
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		_mousePos.set(x, y, 0);
		_parent.getCamera().unproject(_mousePos);
		if (_campaignButton.isClicked((int) _mousePos.x, (int) _mousePos.y))
		{
			// Clears the pressed look that isClicked latched, so the button is not drawn pressed
			// when the menu returns.
			_campaignButton.touchUp();
			_parent.changeState("StateCampaign");
		}
		return false;
	}
}
