/*
 * Reads the config file at AppPaths.CONFIG_FILE_PATH into one string, and writes a string over a
 * fixed shared_prefs XML path.
 */
package com.zenverex.vr.util;

import android.annotation.SuppressLint;

import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 存储到XML文件工具类
 */
@SuppressLint("SdCardPath")
public class FileToXmlCopy {
	
	/**
	 * 获取文件信息
	 */
	public static String readFile() {

		// Each line is re-ended with \r\n, so a two-line file returns "a\r\nb\r\n". A missing file
		// returns an empty string, and a read error returns what was read so far.
		String info = "";
		File file = new File(AppPaths.CONFIG_FILE_PATH);
		if (file.exists()) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					info += line + "\r\n";
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {

					}
				}
			}
		}
		// Logs the whole content at error level, even when it is empty.
		DebugLog.logError("FileToXmlCopy", info);
		return info;
	}

	/**
	 * 写文件到xml
	 * @param content
	 */
	public static boolean fileWrite(String content) {

		File file = new File("data/data/com.zenverex.tvbox/shared_prefs/Config_Account.xml");
		// A missing file is created first, and a failure to create it is only printed.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null or empty content returns false without writing, though the file may already exist
		// from the step above. Otherwise the file is overwritten in the platform default charset,
		// and true means the write succeeded.
		if (!StringUtil.isNullOrEmpty(content)) {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(content.getBytes());
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		return false;
	}

}
