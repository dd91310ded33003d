package unnamed;

import android.webkit.MimeTypeMap;

public class MimeTypeUtil {
	/** The MIME type of the URL's file extension, "" when unknown; never null. */
	public static String getMimeType(String url) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(url);
		String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		return type == null ? "" : type;
	}
}
