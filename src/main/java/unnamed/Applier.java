/*
 * One-method callback taking a Document, a generic builder and a PlaylistBuilder; may throw
 * ParseException.
 */
package unnamed;

public interface Applier<Builder> {
    void apply(Document document, Builder builder, PlaylistBuilder playlistBuilder) throws ParseException;
}
