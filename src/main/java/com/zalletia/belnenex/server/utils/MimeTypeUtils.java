package com.zalletia.belnenex.server.utils;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file name by its extension; any type when unknown.
 */
public class MimeTypeUtils {

	public static String getMimeType(String fileName) {
		String type = null;
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
		}
		return type != null ? type : "*/*";
	}
}
