package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writers of the master-playlist tags: EXT-X-MEDIA, EXT-X-STREAM-INF (followed by the variant
 * URI) and EXT-X-I-FRAME-STREAM-INF. They write nothing for a media playlist.
 */
public abstract class MasterPlaylistTag extends HlsTag2 {

    /** One attribute value, or null when the item does not have it */
    private interface Value<T> {
        String get(T item) throws ParseException;
    }

    private static <T> ItemFilter<T> attr(final Value<T> value) {
        return new ItemFilter<T>() {
            @Override
            public boolean accept(T item) {
                try {
                    return value.get(item) != null;
                } catch (ParseException e) {
                    return true;
                }
            }

            @Override
            public String describe(T item) throws ParseException {
                return value.get(item);
            }
        };
    }

    private static String quoted(String value, String tag) throws ParseException {
        return value == null ? null : StringUtil.quote(value, tag);
    }

    private static String quoted(List<String> values, String tag) throws ParseException {
        return values == null ? null : StringUtil.quote(StringUtil.join(values, ","), tag);
    }

    private static String number(int value) {
        return value == -1 ? null : Integer.toString(value);
    }

    private static String yesNo(boolean value) {
        return value ? "YES" : "NO";
    }

    public static final TagConstant MEDIA = new MasterPlaylistTag() {
        private final Map<String, ItemFilter<MediaData>> filters = new LinkedHashMap<String, ItemFilter<MediaData>>();

        {
            final String tag = getTagName();
            filters.put("TYPE", attr(m -> m.getType() == null ? null : m.getType().getValue()));
            filters.put("URI", attr(m -> quoted(m.getUri(), tag)));
            filters.put("GROUP-ID", attr(m -> quoted(m.getGroupId(), tag)));
            filters.put("LANGUAGE", attr(m -> quoted(m.getLanguage(), tag)));
            filters.put("ASSOC-LANGUAGE", attr(m -> quoted(m.getAssociatedLanguage(), tag)));
            filters.put("NAME", attr(m -> quoted(m.getName(), tag)));
            filters.put("DEFAULT", attr(m -> yesNo(m.isDefault())));
            filters.put("AUTOSELECT", attr(m -> yesNo(m.isAutoSelect())));
            filters.put("FORCED", attr(m -> m.isForced() ? "YES" : null));
            filters.put("INSTREAM-ID", attr(m -> quoted(m.getInStreamId(), tag)));
            filters.put("CHARACTERISTICS", attr(m -> m.hasCharacteristics() ? quoted(m.getCharacteristics(), tag) : null));
        }

        @Override
        public String getTagName() {
            return "EXT-X-MEDIA";
        }

        @Override
        public void writeTag(PropertyWriter writer, VariantPlaylist master) throws IOException, ParseException {
            for (MediaData media : master.getMediaList()) {
                writeAttributes(writer, media, filters);
            }
        }
    };

    public static final TagConstant STREAM_INF = new MasterPlaylistTag() {
        private final Map<String, ItemFilter<VideoConfig>> filters = new LinkedHashMap<String, ItemFilter<VideoConfig>>();

        {
            final String tag = getTagName();
            filters.put("BANDWIDTH", attr(s -> number(s.getMode())));
            filters.put("AVERAGE-BANDWIDTH", attr(s -> number(s.getType())));
            filters.put("CODECS", attr(s -> quoted(s.getList(), tag)));
            filters.put("RESOLUTION", attr(s -> s.hasDetails() ? s.getDetails().toString() : null));
            filters.put("FRAME-RATE", attr(s -> s.hasAspect() ? Float.toString(s.getAspect()) : null));
            filters.put("AUDIO", attr(s -> quoted(s.getToken(), tag)));
            filters.put("VIDEO", attr(s -> quoted(s.getUrl(), tag)));
            filters.put("SUBTITLES", attr(s -> quoted(s.getTitle(), tag)));
            filters.put("CLOSED-CAPTIONS", attr(s -> s.getLabel()));
        }

        @Override
        public String getTagName() {
            return "EXT-X-STREAM-INF";
        }

        @Override
        public void writeTag(PropertyWriter writer, VariantPlaylist master) throws IOException, ParseException {
            for (PlaylistData variant : master.getVariantList()) {
                if (variant.hasStreamInfo()) {
                    writeAttributes(writer, variant.getStreamInfo(), filters);
                }
                writer.writeLine(variant.getUri());
            }
        }
    };

    public static final TagConstant I_FRAME_STREAM_INF = new MasterPlaylistTag() {
        private final Map<String, ItemFilter<MediaTrack>> filters = new LinkedHashMap<String, ItemFilter<MediaTrack>>();

        {
            final String tag = getTagName();
            filters.put("BANDWIDTH", attr(t -> number(t.getTrackId())));
            filters.put("AVERAGE-BANDWIDTH", attr(t -> number(t.getIndex())));
            filters.put("CODECS", attr(t -> quoted(t.getTags(), tag)));
            filters.put("RESOLUTION", attr(t -> t.hasFormat() ? t.getFormat().toString() : null));
            filters.put("FRAME-RATE", attr(t -> t.hasRate() ? Float.toString(t.getRate()) : null));
            filters.put("VIDEO", attr(t -> quoted(t.getLabel(), tag)));
            filters.put("URI", attr(t -> quoted(t.getLang(), tag)));
        }

        @Override
        public String getTagName() {
            return "EXT-X-I-FRAME-STREAM-INF";
        }

        @Override
        public void writeTag(PropertyWriter writer, VariantPlaylist master) throws IOException, ParseException {
            for (MediaTrack iframe : master.getIFrameList()) {
                writeAttributes(writer, iframe, filters);
            }
        }
    };

    @Override
    public boolean hasNoValue() {
        return true;
    }

    @Override
    public final void writeTag(PropertyWriter writer, Playlist playlist) throws IOException, ParseException {
        if (playlist.hasMasterPlaylist()) {
            writeTag(writer, playlist.getMaster());
        }
    }

    public abstract void writeTag(PropertyWriter writer, VariantPlaylist master) throws IOException, ParseException;
}
