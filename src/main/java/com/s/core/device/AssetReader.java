/*
 * Reads a whole asset file into a UTF-8 string by copying it through a 4 KB buffer. Any I/O
 * failure, including a missing file or a failing close, returns null instead of throwing.
 */
package com.s.core.device;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets文件
 */
public final class AssetReader {

	/**
	 * 以UTF-8读取assets中的文件，文件不存在时返回null
	 */
	public static String readString(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int length; (length = in.read(buffer)) != -1;) {
					out.write(buffer, 0, length);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
