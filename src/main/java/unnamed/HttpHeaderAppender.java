/*
 * Turns each incoming line into a media playlist entry whose URI is that line and which carries
 * the pending stream info, then clears that info so only this entry gets it.
 */
package unnamed;

public class HttpHeaderAppender implements MessageHandler{
    @Override
    public void onMessage(String line, PlaylistBuilder playlistBuilder) {
        PlaylistData.PlaylistDataBuilder httpHeaderBuilder = new PlaylistData.PlaylistDataBuilder();
        Headers mediaPlaylist = playlistBuilder.getMediaPlaylist();
        mediaPlaylist.entries.add(httpHeaderBuilder.withUri(line).setStreamInfo(mediaPlaylist.streamInfo).build());
        mediaPlaylist.streamInfo = null;
    }
}
