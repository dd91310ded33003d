/*
 * Holds an immutable description of one track: trackId, index, rate, label, language, tags and a
 * format pair. Instances are created through the nested Builder, and toBuilder copies every field
 * into a new Builder so that a changed copy can be built. A missing value is marked by a sentinel
 * (index -1, rate NaN) or by a null reference, and the has methods test for those. equals and
 * hashCode cover all seven fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MediaTrack implements TrackInfo {
    /**
     * Sentinel for a missing index; hasIndex tests for the same -1, and Builder starts index at
     * it.
     */
    public static final int NO_INDEX = -1;
    private final int trackId;
    private final int index;
    private final float rate;
    private final String label;
    private final String lang;
    /**
     * Stored by reference as handed to the builder, so later changes to that list show through
     * getTags and change hashCode.
     */
    private final List<String> tags;
    private final IntPair format;

    private MediaTrack(int trackId, int index, List<String> tags, IntPair format, float rate, String label, String lang) {
        this.trackId = trackId;
        this.index = index;
        this.tags = tags;
        this.format = format;
        this.rate = rate;
        this.label = label;
        this.lang = lang;
    }

    @Override
    public boolean hasIndex() {
        return this.index != -1;
    }

    @Override
    public boolean hasRate() {
        return !Float.isNaN(this.rate);
    }

    @Override
    public List<String> getTags() {
        return this.tags;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public Builder toBuilder() {
        return new Builder(this.trackId, this.index, this.tags, this.format, this.rate, this.label, this.lang);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaTrack)) {
            return false;
        }
        MediaTrack t = (MediaTrack) o;
        // Rates are compared as Float objects, whose equals compares bit patterns, so two NaN
        // rates count as equal while 0.0f and -0.0f differ; this matches the boxed rate used in
        // hashCode.
        if (this.trackId == t.trackId && this.index == t.index && Objects.equals(this.tags, t.tags) && Objects.equals(this.format, t.format) && Objects.equals(Float.valueOf(this.rate), Float.valueOf(t.rate)) && Objects.equals(this.label, t.label) && Objects.equals(this.lang, t.lang)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasLabel() {
        return this.label != null;
    }

    @Override
    public boolean hasFormat() {
        return this.format != null;
    }

    @Override
    public boolean hasTags() {
        return this.tags != null;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal tracks hash alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.trackId), Integer.valueOf(this.index), this.tags, this.format, Float.valueOf(this.rate), this.label, this.lang});
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    public String getLang() {
        return this.lang;
    }

    @Override
    public IntPair getFormat() {
        return this.format;
    }

    @Override
    public float getRate() {
        return this.rate;
    }

    @Override
    public int getTrackId() {
        return this.trackId;
    }

    /**
     * Defaults match the track's sentinels: trackId and index -1, rate NaN and every reference
     * null; each setter changes one field and returns the builder for chaining.
     */
    public static class Builder implements ConfigBuilder {
        private int trackId = -1;
        private int index = -1;
        private float rate = Float.NaN;
        private String label;
        private String lang;
        private List<String> tags;
        private IntPair format;

        public Builder() {
        }

        /**
         * Used only by toBuilder, to start from an existing track's values.
         */
        private Builder(int trackId, int index, List<String> tags, IntPair format, float rate, String label, String lang) {
            this.trackId = trackId;
            this.index = index;
            this.tags = tags;
            this.format = format;
            this.rate = rate;
            this.label = label;
            this.lang = lang;
        }

        @Override
        public Builder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * withCount stores trackId, withLevel stores index, withSettings stores format and
         * withRatio stores rate.
         */
        @Override
        public Builder withCount(int trackId) {
            this.trackId = trackId;
            return this;
        }

        @Override
        public Builder withLevel(int index) {
            this.index = index;
            return this;
        }

        @Override
        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        @Override
        public Builder withSettings(IntPair format) {
            this.format = format;
            return this;
        }

        @Override
        public Builder withRatio(float rate) {
            this.rate = rate;
            return this;
        }

        /**
         * Reads the current fields, so one builder can produce several tracks, and every one of
         * them shares the same tags list.
         */
        public MediaTrack build() {
            return new MediaTrack(this.trackId, this.index, this.tags, this.format, this.rate, this.label, this.lang);
        }

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }
    }
}
