/*
 * Builds paths under the external storage root and creates, checks, opens or deletes files and
 * directories there.
 */
package com.altaro.update;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	private String SDCardRoot;

	public FileUtils() {
		// 得到当前外部存储设备的目录
		// /SDCARD
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;

		// The root ends with a separator, so callers pass paths relative to it without a leading
		// slash.
		System.out.println(SDCardRoot);
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createFileInSDCard(String fileName, String dir)
			throws IOException {
		// The path is the root, then dir, then a separator, then fileName; dir "update" and
		// fileName "a.apk" give root + "update/a.apk". An existing file is returned as it is, and
		// a missing dir makes createNewFile throw an IOException.
		File file = new File(SDCardRoot + dir + File.separator + fileName);
		file.createNewFile();

		System.out.println(SDCardRoot + dir + File.separator + fileName);

		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public Boolean createSDDir(String dirName) {
		File dirFile = new File(SDCardRoot + dirName);
		// Creates only the last directory level. It returns false if that directory already exists
		// or a parent is missing.
		return dirFile.mkdir();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	/**
	 * 得到SD卡上的文件
	 */
	public File open(String fileName, String path) {
		// Neither creates the file nor checks that it exists.
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file;
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean delete(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		// Returns false if the file is missing or cannot be removed.
		return file.delete();
	}
}
