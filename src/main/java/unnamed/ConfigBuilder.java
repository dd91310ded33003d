/*
 * Declares a fluent configuration builder whose setters each return a ConfigBuilder, so calls can
 * be chained.
 */
package unnamed;

import java.util.List;

public interface ConfigBuilder {
	public ConfigBuilder withSettings(IntPair pair);
	public ConfigBuilder withTags(List<String> tags);
    ConfigBuilder withLevel(int aInt);
    ConfigBuilder withCount(int aRes);
    ConfigBuilder withRatio(float aFloat);
    ConfigBuilder withLabel(String aString);
}
