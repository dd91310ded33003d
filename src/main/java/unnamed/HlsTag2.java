/*
 * Base for writing playlist header tags, with three ready-made instances. extm3uTag emits its name
 * through the default writeTag, versionTag writes EXT-X-VERSION with the playlist's compatibility
 * version, and tagList copies extra tag lines from the master or the media playlist. hasNoValue
 * decides whether the default writeTag emits the name, and writeAttributes joins the accepted
 * attributes into one property line.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public abstract class HlsTag2 implements TagConstant {
    public static final TagConstant extm3uTag = new HlsTag2() {
        @Override
        public String getTagName() {
            return "EXTM3U";
        }

        @Override
        public boolean hasNoValue() {
            return false;
        }
    };
    public static final TagConstant versionTag = new HlsTag2() {
        @Override
        public String getTagName() {
            return "EXT-X-VERSION";
        }

        @Override
        public void writeTag(PropertyWriter writer, Playlist t) throws IOException {
            writer.writeProperty(getTagName(), Integer.toString(t.getCompatibilityVersion()));
        }

        @Override
        public boolean hasNoValue() {
            return true;
        }
    };
    /**
     * getTagName returns null here; the overriding writeTag never reads it.
     */
    public static final TagConstant tagList = new HlsTag2() {
        @Override
        public String getTagName() {
            return null;
        }

        @Override
        public void writeTag(PropertyWriter writer, Playlist t) throws IOException {
            Iterable<String> tags = Collections.emptyList();
            // Master extras take precedence; media extras are used only when there is no master or
            // it has none, and with neither nothing is written.
            if (t.hasMasterPlaylist() && t.getMaster().hasExtraTags()) {
                tags = t.getMaster().getExtraTags();
            } else if (t.hasMediaPlaylist() && t.getMediaPlaylist().hasExtraTags()) {
                tags = t.getMediaPlaylist().getExtraTags();
            }
            for (String line: tags) {
                writer.writeLine(line);
            }
        }

        @Override
        public boolean hasNoValue() {
            return true;
        }
    };

    @Override
    public void writeTag(PropertyWriter writer, Playlist t) throws IOException, ParseException {
        // Only instances whose hasNoValue is false, such as extm3uTag, write anything here; the
        // name is passed to writeComment.
        if (!hasNoValue()) {
            writer.writeComment(getTagName());
        }
    }

    public abstract boolean hasNoValue();

    /**
     * Appends name=value plus SEPARATOR for each schema entry whose filter accepts t, in the map's
     * iteration order. Example: accepted entries A with value 1 and B with value 2 give A=1,
     * SEPARATOR, B=2.
     */
    public <T> void writeAttributes(PropertyWriter writer, T t, Map<String, ? extends ItemFilter<T>> schema) throws IOException, ParseException {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, ? extends ItemFilter<T>> entry : schema.entrySet()) {
            ItemFilter<T> value = entry.getValue();
            String name = entry.getKey();
            if (value.accept(t)) {
                String val = value.describe(t);
                b.append(name);
                b.append("=");
                b.append(val);
                b.append(TagSeparator.SEPARATOR);
            }
        }
        // Removes one character, which is the whole trailing separator when SEPARATOR is a single
        // character. If no entry was accepted, the builder is empty and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        b.deleteCharAt(b.length() - 1);
        writer.writeProperty(getTagName(), b.toString());
    }
}
