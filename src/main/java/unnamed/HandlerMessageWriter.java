/*
 * Writes a playlist by passing the shared writer and the playlist to a fixed list of tag objects,
 * one after another. The order in which they are added in the constructor is the order their lines
 * appear in the output. MessageWriter.writeMessage drives this through writeContent and then
 * flushes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a playlist by running each tag handler in a fixed order.
 */
public class HandlerMessageWriter extends MessageWriter {

	private List<TagConstant> handlers = new ArrayList<TagConstant>();

	public HandlerMessageWriter(OutputStream output, TextEncoding encoding) {
		super(output, encoding);
		// Changing the order of this list changes the order of lines in the output.
		addHandlers(HlsTag2.extm3uTag,
				HlsTag2.versionTag,					
				HlsTag.PLAYLIST_TYPE,
				HlsTag.KEY,
				HlsTag.TARGET_DURATION,
				HlsTag.START,
				HlsTag.MEDIA_SEQUENCE,
				HlsTag.IFRAMES_ONLY,
				MasterPlaylistTag.MEDIA,
				HlsTag.ALLOW_CACHE,
			    MasterPlaylistTag.STREAM_INF,
				MasterPlaylistTag.I_FRAME_STREAM_INF,
				HlsTag2.tagList,
				HlsTag.EXTINF,
				HlsTag.ENDLIST);
	}

	/**
	 * A null array adds nothing. Duplicates are kept, so that tag would be written twice.
	 */
	private void addHandlers(TagConstant... items) {
		if (items != null) {
			for (TagConstant item : items) {
				handlers.add(item);
			}
		}
	}

	@Override
	public void writeContent(Playlist playlist) throws IOException, ParseException, ServiceException2 {

		for (TagConstant handler : handlers) {
			// Any exception stops the loop, so tags after the failing one are not written.
			handler.writeTag(writer, playlist);
		}
	}
}
