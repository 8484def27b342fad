package com.zenverex.emu.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A "key=value" settings file (a game's .ini or favor.ini). Each setProperty writes the file at
 * once; a file that can't be read counts as empty.
 */
public class PropertiesConfig {
	private final File file;
	private final Properties props = new Properties();

	public PropertiesConfig(Context context, String path) {
		file = new File(path);
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			// no settings yet
		}
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public void setProperty(String key, String value) {
		props.setProperty(key, value);
		File dir = file.getParentFile();
		if (dir != null)
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
