/*
 * Parses an extended M3U (HLS-style) playlist line by line into a Playlist, and hands plain M3U to
 * M3uParser2. Lines starting with "#EXT" go to a TagDefinition looked up by tag name. Other
 * non-comment lines are URIs, sent to HttpHeaderAppender for a media playlist or MasterLineParser
 * for a master playlist. All handlers share one PlaylistBuilder. The built playlist is validated
 * before it is returned, and any ParseException gets the full input text attached before it
 * propagates.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class M3uParser extends StreamReader {

    /**
     * Keyed by the text between the leading '#' and the first ':', the same key tagName extracts
     * from each line.
     */
    private final Map<String, TagDefinition> tagHandlers = new HashMap<>();
    private final RequestOptions options;

    /**
     * Set only by the four-argument constructor and read only for the plain M3U hand-off; with the
     * three-argument constructor it stays null and format stays EXT_M3U.
     */
    private InputStream input;
    private PlaylistFormat format = PlaylistFormat.EXT_M3U;

    /**
     * EXT_M3U is read here; plain M3U is handed to M3uParser2.
     */
    public M3uParser(InputStream inputStream, PlaylistFormat format, TextEncoding charsetSource, RequestOptions requestOptions) {
        this(inputStream, charsetSource, requestOptions);
        this.input = inputStream;
        this.format = format;
    }

    public M3uParser(InputStream inputStream, TextEncoding charsetSource, RequestOptions requestOptions) {
        super(inputStream, charsetSource);
        this.options = requestOptions;

        // Handlers are keyed by getTagName(), so a later tag with the same name replaces an earlier
        // one.
        registerTags(
                LineParser.HEADER_TAG,
                LineParser.VERSION_TAG,
                HlsTagParser.PLAYLIST_TYPE_TAG,
                HlsTagParser.KEY_TAG,
                HlsTagParser.TARGET_DURATION_TAG,
                HlsTagParser.START_TAG,
                HlsTagParser.MEDIA_SEQUENCE_TAG,
                HlsTagParser.IFRAMES_ONLY_TAG,
                SegmentTagParser.MAP_TAG,
                HlsTagParser.ALLOW_CACHE_TAG,
                SegmentTagParser.BYTE_RANGE_TAG,
                SegmentTagParser.PROGRAM_DATE_TIME_TAG,
                HlsTagParser.EXTINF_TAG,
                HlsTagParser.ENDLIST_TAG,
                HlsTagParser.DISCONTINUITY_TAG,
                MasterTagParser.MEDIA_TAG,
                MasterTagParser.STREAM_INF_TAG,
                MasterTagParser.I_FRAME_STREAM_INF_TAG
        );
    }

    /**
     * Lines starting with a space are never comments, so " #EXTINF:5," is rejected; a comment such
     * as "#note " may keep trailing spaces, and an empty line passes.
     */
    private void checkWhitespace(String str) throws ParseException {
        if (!this.isComment(str) && str.length() != str.trim().length()) {
            throw ParseException.create(PlaylistErrorType.WHITESPACE_IN_TRACK, str);
        }
    }

    private void registerTags(TagDefinition... tagDefinitionArr) {
        if (tagDefinitionArr != null) {
            for (TagDefinition tag : tagDefinitionArr) {
                this.tagHandlers.put(tag.getTagName(), tag);
            }
        }
    }

    /**
     * Example: "#EXTINF:10.0," gives "EXTINF" and "#EXTM3U", with no colon, gives "EXTM3U".
     */
    private String tagName(String str) {
        int indexOfColon = str.indexOf(":");
        if (indexOfColon == -1) {
            return str.substring(1);
        }
        return str.substring(1, indexOfColon);
    }

    private boolean isComment(String str) {
        return str.startsWith("#") && !this.isExtTag(str);
    }

    /**
     * Any line starting with "#EXT" counts as a tag, including names not registered, which the
     * unknown-tag branch in parse then handles.
     */
    private boolean isExtTag(String str) {
        return str.startsWith("#EXT");
    }

    @Override
    public Playlist parse() throws IOException, ParseException, ServiceException2 {
        if (format == PlaylistFormat.M3U) {
            // Returns before checkAvailable or the builder is touched; the inherited config is
            // passed along.
            return new M3uParser2(input, config).parse();
        }
        checkAvailable();
        PlaylistBuilder parserState = new PlaylistBuilder(config);
        MessageHandler httpParser = new HttpHeaderAppender();
        MessageHandler masterParser = new MasterLineParser();

        try {
            while (buffer.hasNextLine()) {
                String line = buffer.readLine();
                checkWhitespace(line);
                if (!(line.length() == 0)) {
                    if (isComment(line)) {
                        continue;
                    }
                    if (!isExtTag(line)) {
                        // The media check comes first, and a URI seen before any tag has fixed the
                        // playlist type fails with UNKNOWN_PLAYLIST_TYPE.
                        if (parserState.hasMediaPlaylist()) {
                            httpParser.onMessage(line, parserState);
                            continue;
                        }
                        if (!parserState.hasMasterPlaylist()) {
                            throw ParseException.create(PlaylistErrorType.UNKNOWN_PLAYLIST_TYPE, line);
                        }
                        masterParser.onMessage(line, parserState);
                        continue;
                    }
                    String tName = tagName(line);
                    TagDefinition handler = this.tagHandlers.get(tName);
                    if (handler == null) {
                        // When options.useCache is false an unknown tag stops parsing; otherwise
                        // it is routed to IGNORED_TAG and parsing continues.
                        if (!this.options.useCache) {
                            throw ParseException.create(PlaylistErrorType.UNSUPPORTED_EXT_TAG_DETECTED, tName, line);
                        }
                        handler = LineParser.IGNORED_TAG;
                    }
                    handler.parseLine(line, parserState);
                    // Once a master playlist has endList set, reading stops and the remaining
                    // lines are never checked.
                    if (parserState.hasMasterPlaylist() && parserState.getMasterPlaylist().endList) {
                        break;
                    }
                }
            }
            Playlist opPlaylist = parserState.get();
            PlaylistValidation validation = PlaylistValidation.validate(opPlaylist, this.options);
            if (validation.isValid()) {
                return opPlaylist;
            }
            // A playlist that parsed but failed validation is reported with the whole input text
            // and the list of validation errors.
            throw new ServiceException2(this.buffer.getContent(), validation.getErrors());
        } catch (ParseException e) {
            // Attaching the raw input means every ParseException from this method carries the full
            // text it came from.
            e.setInput(this.buffer.getContent());
            throw e;
        }
    }
}
