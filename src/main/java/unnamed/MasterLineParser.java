package unnamed;

/**
 * A URI line of a media playlist: becomes a track with the EXTINF, key and discontinuity read
 * before it. The key carries over to later tracks; EXTINF and discontinuity do not.
 */
public class MasterLineParser implements MessageHandler {

    @Override
    public void onMessage(String line, PlaylistBuilder builder) throws ParseException {
        final MasterPlaylist state = builder.getMasterPlaylist();
        state.tracks.add(new TrackData.TrackDataBuilder()
                .setUri(ParserUtil.decodeUri(line, builder.settings))
                .setTrackInfo(state.trackInfo)
                .setEncryptionData(state.encryptionData)
                .setHasDiscontinuity(state.discontinuity)
                .build());
        state.trackInfo = null;
        state.discontinuity = false;
    }
}
