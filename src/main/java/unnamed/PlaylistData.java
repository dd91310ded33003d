/*
 * Immutable pairing of a URI string and a VideoConfig, built only through PlaylistDataBuilder
 * because the constructor is private. toBuilder seeds a new builder with the current values, so a
 * changed copy can be built without touching this instance. Equality and hashing use both fields
 * and accept nulls.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public class PlaylistData {

    public static class PlaylistDataBuilder {

        private String uri;
        private VideoConfig streamInfo;

        public PlaylistDataBuilder() {
        }

        private PlaylistDataBuilder(String uri,
                VideoConfig streamInfo) {
            this.uri = uri;
            this.streamInfo = streamInfo;
        }

        public PlaylistDataBuilder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public PlaylistDataBuilder setStreamInfo(VideoConfig streamInfo) {
            this.streamInfo = streamInfo;
            return this;
        }

        public PlaylistData build() {
            return new PlaylistData(uri, streamInfo);
        }

        /**
         * Has the same effect as setUri.
         */
        public PlaylistDataBuilder withUri(String uri) {
            this.uri = uri;
            return this;
        }

    }

    private final VideoConfig streamInfo;
    private final String uri;

    private PlaylistData(String uri,
            VideoConfig streamInfo) {
        this.uri = uri;
        this.streamInfo = streamInfo;
    }

    public PlaylistDataBuilder toBuilder() {
        return new PlaylistDataBuilder(uri, streamInfo);
    }

    public VideoConfig getStreamInfo() {
        return streamInfo;
    }

    public String getUri() {
        return uri;
    }

    public boolean hasStreamInfo() {
        // Only streamInfo is checked; uri may also be null, and nothing rejects that.
        return streamInfo != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlaylistData)) {
            return false;
        }
        PlaylistData other = (PlaylistData) obj;
        return Objects.equals(uri, other.uri)
                && Objects.equals(streamInfo, other.streamInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances get equal hash
        // codes.
        return Arrays.hashCode(new Object[]{uri, streamInfo});
    }

    @Override
    public String toString() {
        return "PlaylistData [mStreamInfo="
                + streamInfo + ", mUri=" + uri + "]";
    }

}
