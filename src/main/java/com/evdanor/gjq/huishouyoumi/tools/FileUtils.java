/*
 * Holds the app folder path on external storage, built once when the class loads.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.os.Environment;

public class FileUtils {

	/**
	 * 定义工程文件夹在sd卡中的路径
	 */
	public static String FilePath= Environment.getExternalStorageDirectory()+"/youmi";

}
