/*
 * Draws a background texture with text on it at a fixed screen spot, and tests touches against
 * that texture's bounds. isClicked both answers the hit test and latches the pressed look, which
 * render keeps showing until touchUp clears it. A caller therefore checks a touch and then calls
 * touchUp when it is done with the press.
 */
package com.beldavia.freegemas;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** A background with a text on it that is pressed while a touch on it lasts. */
public class Button
{
	private final Freegemas _parent;
	private final int _x;
	private final int _y;
	private String _text;
	private int _textX;
	private int _textY;
	private BitmapFont _font;
	private TextureRegion _background;
	private TextureRegion _backgroundClicked;
	private boolean _clicked = false;

	public Button(Freegemas parent, int x, int y, String text)
	{
		_parent = parent;
		_x = x;
		_y = y;
		_text = text;
	}

	public void setBackground(TextureRegion background) { _background = background; }
	public void setBackgroundClicked(TextureRegion background) { _backgroundClicked = background; }
	public void setFont(BitmapFont font) { _font = font; }

	public void setText(String text, int offsetX, int offsetY)
	{
		_text = text;
		_textX = offsetX;
		_textY = offsetY;
	}

	public void render()
	{
		final SpriteBatch batch = _parent.getSpriteBatch();
		// Falls back to the normal background when no pressed image is set.
		TextureRegion region = (_clicked && _backgroundClicked != null) ? _backgroundClicked : _background;
		if (region != null)
			batch.draw(region, _x, _y);
		if (_font != null)
			_font.draw(batch, _text, _x + _textX, _y + _textY);
	}

	public boolean isClicked(int x, int y)
	{
		// The hit area is the background's size measured from (_x, _y), with the far edges
		// excluded; with no background nothing is ever hit. For example, at (490, 310) with a
		// 100-pixel texture, x from 490 to 589 hits.
		boolean inside = _background != null && x >= _x && y >= _y
			&& x < _x + _background.getRegionWidth() && y < _y + _background.getRegionHeight();
		_clicked |= inside;
		return inside;
	}

	public void touchUp() { _clicked = false; }
}
