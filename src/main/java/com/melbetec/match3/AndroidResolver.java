/*
 * Supplies the device's language code, formats localised patterns and builds fonts from a TrueType
 * file for the game.
 */
package com.melbetec.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.beldavia.freegemas.LanguagesManager;
import com.beldavia.freegemas.PlatformResolver;

import java.util.Locale;

/**
 * The device's language, strings and fonts for the game.
 */
public class AndroidResolver implements PlatformResolver {
    private static final String LANGUAGE_FILE = "data/ru.properties";

    @Override
    public String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String format(String stringId, Object... args) {
        // The id is looked up as a string key first, so the translated pattern receives the
        // arguments; an id with no entry is used as the pattern itself.
        return String.format(LanguagesManager.getInstance().getString(stringId), args);
    }

    @Override
    public BitmapFont loadFont(String directory, String font, int size) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(font));
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = size;
        // Flipped glyphs suit the y-down camera.
        parameter.flip = true;
        // Adds every character of the language file so that its letters get glyphs.
        parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + Gdx.files.internal(LANGUAGE_FILE).readString("UTF-8");
        BitmapFont bitmapFont = generator.generateFont(parameter);
        // The generator is no longer needed once the font is made.
        generator.dispose();
        return bitmapFont;
    }
}
