package com.beldavia.freegemas;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** An interface for exposing some platform specific behaviours and resources
 * to the generic code.
 * 
 */
public interface PlatformResolver {
	
	/** Get the name of default language saved in the user's device.
	 * @return String containing the default language name (e.g. "en")
	 */
	public String getDefaultLanguage();
	
	/** Equivalent to String.format().
	 * @param stringId Id of resource from language files.
	 * @param args Arguments for formatting the string.
	 * @return A string with the arguments formatted into it.
	 */
	public String format(String stringId, Object... args);
	
	/** Load or get a font from file.
	 * @param directory Directory of the font.
	 * @param font Name of the font file.
	 * @param size Size of the font to load.
	 * @return The loaded font.
	 */
	public BitmapFont loadFont(String directory, String font, int size);
}
