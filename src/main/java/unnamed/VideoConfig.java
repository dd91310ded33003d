/*
 * Holds video settings in final fields: two ints, a string list, an IntPair, an aspect float and
 * four strings, all filled through the nested Builder. Unset ints are -1, an unset aspect is NaN
 * and unset references are null, and the hasX methods test for these markers. toBuilder copies
 * every field back into a Builder so a changed copy can be built, and equals and hashCode both
 * cover all nine fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class VideoConfig implements VideoConfigInfo {
    /**
     * Value the Builder gives mode and type until they are set; hasType compares against the same
     * value.
     */
    public static final int UNSET = -1;
    private final int mode;
    private final int type;
    private final List<String> list;
    private final IntPair details;
    private final float aspect;
    private final String title;
    private final String url;
    private final String token;
    private final String label;

    /**
     * Called from Builder.build. Parameter names do not match the fields they fill: type goes to
     * mode, count to type, label to url and url to label; build and toBuilder pass arguments in
     * the matching order, so each value keeps its field on a round trip.
     */
    private VideoConfig(int type, int count, List<String> tags, IntPair settings, float ratio, String title, String label, String token, String url) {
        this.mode = type;
        this.type = count;
        this.list = tags;
        this.details = settings;
        this.aspect = ratio;
        this.title = title;
        this.url = label;
        this.token = token;
        this.label = url;
    }

    @Override
    public boolean hasType() {
        return this.type != -1;
    }

    @Override
    public boolean hasAspect() {
        // A NaN test is needed because NaN never equals itself, so the Builder default makes this
        // false.
        return !Float.isNaN(this.aspect);
    }

    @Override
    public List<String> getList() {
        return this.list;
    }

    @Override
    public int getType() {
        return this.type;
    }

    /**
     * Passes url in the label slot and label in the url slot, which the private Builder
     * constructor maps back, so each value lands in the same-named builder field.
     */
    public Builder toBuilder() {
        return new Builder(this.mode, this.type, this.list, this.details, this.aspect, this.title, this.url, this.token, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VideoConfig)) {
            return false;
        }
        VideoConfig other = (VideoConfig) obj;
        // Aspect is compared through Float.equals, so two unset (NaN) aspects count as equal while
        // 0.0f and -0.0f do not; the instanceof test also rejects null.
        if (this.mode != other.mode || this.type != other.type || !Objects.equals(this.list, other.list) || !Objects.equals(this.details, other.details) || !Objects.equals(Float.valueOf(this.aspect), Float.valueOf(other.aspect)) || !Objects.equals(this.title, other.title) || !Objects.equals(this.url, other.url) || !Objects.equals(this.token, other.token) || !Objects.equals(this.label, other.label)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasUrl() {
        return this.url != null;
    }

    @Override
    public boolean hasDetails() {
        return this.details != null;
    }

    @Override
    public boolean hasList() {
        return this.list != null;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals, boxing aspect the same way, so equal configs hash
        // alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.mode), Integer.valueOf(this.type), this.list, this.details, Float.valueOf(this.aspect), this.title, this.url, this.token, this.label});
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getLabel() {
        return this.label;
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasTitle() {
        return this.title != null;
    }

    @Override
    public IntPair getDetails() {
        return this.details;
    }

    public boolean hasLabel() {
        return this.label != null;
    }

    @Override
    public float getAspect() {
        return this.aspect;
    }

    public boolean hasToken() {
        return this.token != null;
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    /**
     * Each setter returns this for chaining; build can be called repeatedly, and every call yields
     * a new VideoConfig holding the same list and details references, not copies.
     */
    public static class Builder implements ConfigBuilder {
        /**
         * With these defaults, a builder left untouched produces a config whose hasType and
         * hasAspect are false.
         */
        private int mode = -1;
        private int type = -1;
        private float aspect = Float.NaN;
        private List<String> list;
        private IntPair details;
        private String title;
        private String url;
        private String token;
        private String label;

        public Builder() {
        }

        @Override
        public Builder withLabel(String str) {
            this.url = str;
            return this;
        }

        @Override
        public Builder withTags(List<String> list) {
            this.list = list;
            return this;
        }

        @Override
        public Builder withSettings(IntPair details) {
            this.details = details;
            return this;
        }

        @Override
        public Builder withCount(int i) {
            this.mode = i;
            return this;
        }

        @Override
        public Builder withRatio(float aspectRatio) {
            this.aspect = aspectRatio;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        @Override
        public Builder withLevel(int i) {
            this.type = i;
            return this;
        }

        /**
         * Used by toBuilder; like the VideoConfig constructor, its label parameter fills url and
         * its url parameter fills label.
         */
        private Builder(int count, int type, List<String> list, IntPair details, float aspectRatio, String title, String label, String token, String url) {
            this.mode = count;
            this.type = type;
            this.list = list;
            this.details = details;
            this.aspect = aspectRatio;
            this.title = title;
            this.url = label;
            this.token = token;
            this.label = url;
        }

        public VideoConfig build() {
            return new VideoConfig(this.mode, this.type, this.list, this.details, this.aspect, this.title, this.url, this.token, this.label);
        }
    }
}
