/*
 * Loads, on first use, the properties file named by the platform's default language, and returns a
 * key itself when it has no entry. A missing file leaves the table empty, so every key maps to
 * itself, and a read error becomes a GdxRuntimeException. The platform resolver must be set before
 * the first call.
 */
package com.beldavia.freegemas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.util.Properties;

/** The strings of the device's language, read from data/LANGUAGE.properties; a missing key stands for itself. */
public class LanguagesManager
{
	private static LanguagesManager _instance = null;
	private final Properties _strings = new Properties();

	private LanguagesManager()
	{
		FileHandle file = Gdx.files.internal("data/" + Freegemas.getPlatformResolver().getDefaultLanguage() + ".properties");
		if (file.exists())
		{
			try { _strings.load(file.reader("UTF-8")); }
			catch (IOException e) { throw new GdxRuntimeException(e); }
		}
	}

	public static LanguagesManager getInstance()
	{
		if (_instance == null)
			_instance = new LanguagesManager();
		return _instance;
	}

	public String getString(String key)
	{
		return _strings.getProperty(key, key);
	}
}
