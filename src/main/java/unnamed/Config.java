/*
 * Holds an immutable pair of a float level and an enabled flag that are compared and hashed by
 * value. Builder creates new values, and toBuilder seeds a builder from an existing Config so a
 * copy can be changed field by field while the original stays untouched.
 */
package unnamed;

import java.util.Arrays;

public class Config {
    private final float level;
    private final boolean enabled;

    public Config(float level, boolean isEnabled) {
        this.level = level;
        this.enabled = isEnabled;
    }

    public Builder toBuilder() {
        // Uses the private Builder constructor to copy both fields, so the builder starts from
        // this config's current values.
        return new Config.Builder(this.level, this.enabled);
    }

    public float getLevel() {
        return this.level;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Config)) {
            return false;
        } else {
            Config other = (Config) o;
            return this.enabled == other.enabled && this.level == other.level;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, boxed so Arrays.hashCode can combine
        // them.
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.enabled), Float.valueOf(this.level)});
    }

    public static class Builder {
        private float level;
        private boolean enabled;

        private Builder(float level, boolean enabled) {
            this.level = level;
            this.enabled = enabled;
        }

        public Builder() {
            // A fresh builder has a NaN level and enabled set to false until the setters run, and
            // build passes whatever is set straight to the constructor.
            this.level = Float.NaN;
        }

        public Config.Builder setLevel(float level) {
            this.level = level;
            return this;
        }

        public Config.Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Config build() {
            return new Config(this.level, this.enabled);
        }
    }
}
