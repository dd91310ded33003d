package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Data structure representing a media item.
 */
public class MediaData {

  private final MediaType type;

  private final String uri;

  private final String groupId;

  private final String language;

  private final String associatedLanguage;

  private final String name;

  private final boolean isDefault;

  private final boolean autoSelect;

  private final boolean forced;

  private final String inStreamId;

  private final List<String> characteristics;

  /**
   * @param builder Builder object for complicated construction.
   */
  private MediaData(Builder builder) {
    this.type = builder.type;
    this.uri = builder.uri;
    this.groupId = builder.groupId;
    this.language = builder.language;
    this.associatedLanguage = builder.associatedLanguage;
    this.name = builder.name;
    this.isDefault = builder.isDefault;
    this.autoSelect = builder.autoSelect;
    this.forced = builder.forced;
    this.inStreamId = builder.inStreamId;
    // hasCharacteristics calls isEmpty on this field without a null check. It therefore relies on
    // copyOf returning a non-null list even when the builder never set one.
    this.characteristics = CollectionUtils.copyOf(builder.characteristics);
  }

  /**
   * Returns a Builder preloaded with this item's values, so a changed copy can be made. The stored
   * characteristics list is handed over as is until setCharacteristics replaces it.
   */
  public Builder build() {
    return new Builder(type, uri, groupId, language, associatedLanguage, name, isDefault,
        autoSelect, forced, inStreamId, characteristics);
  }

  /**
   * Get the associatedLanguage of the media item.
   */
  public String getAssociatedLanguage() {
    return associatedLanguage;
  }

  /**
   * Get the characteristics of the media item.
   */
  public List<String> getCharacteristics() {
    return characteristics;
  }

  /**
   * Get the groupId of the media item.
   */
  public String getGroupId() {
    return groupId;
  }

  /**
   * Get the inStreamId of the media item.
   */
  public String getInStreamId() {
    return inStreamId;
  }

  /**
   * A null argument fails the instanceof test and returns false. type is compared by reference.
   */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof MediaData)) {
      return false;
    }
    MediaData mediaData = (MediaData) other;
    return this.type == mediaData.type
        && Objects.equals(this.uri, mediaData.uri)
        && Objects.equals(this.groupId, mediaData.groupId)
        && Objects.equals(this.language, mediaData.language)
        && Objects.equals(this.associatedLanguage, mediaData.associatedLanguage)
        && Objects.equals(this.name, mediaData.name)
        && this.isDefault == mediaData.isDefault
        && this.autoSelect == mediaData.autoSelect
        && this.forced == mediaData.forced
        && Objects.equals(this.inStreamId, mediaData.inStreamId)
        && Objects.equals(this.characteristics, mediaData.characteristics);
  }

  /**
   * Get the language of the media item.
   */
  public String getLanguage() {
    return language;
  }

  /**
   * Get the name of a media item.
   */
  public String getName() {
    return name;
  }

  /**
   * Get the type of a media item.
   */
  public MediaType getType() {
    return type;
  }

  /**
   * Hashes the same eleven fields that equals compares. A field added to one must be added to the
   * other. The order here does not need to match equals.
   */
  @Override
  public int hashCode() {
    return Arrays.hashCode(
        new Object[]{associatedLanguage, autoSelect, characteristics, isDefault, forced, groupId,
            inStreamId, language, name, type, uri});
  }

  /**
   * Get the URI of a media item.
   */
  public String getUri() {
    return uri;
  }

  /**
   * Check if the media item has an associatedLanguage attribute specified.
   */
  public boolean hasAssociatedLanguage() {
    return associatedLanguage != null;
  }

  /**
   * Check if the media item has any characteristic attribute specified.
   */
  public boolean hasCharacteristics() {
    return !characteristics.isEmpty();
  }

  /**
   * Check if the media item has an inStreamId attribute specified.
   */
  public boolean hasInStreamId() {
    return inStreamId != null;
  }

  /**
   * Check if the media item has a language attribute specified.
   */
  public boolean hasLanguage() {
    return language != null;
  }

  /**
   * Check if the media item has an URI specified.
   */
  public boolean hasUri() {
    // Unlike the other has* checks, an empty URI also counts as absent.
    return uri != null && !uri.isEmpty();
  }

  /**
   * Whether the media item is marked for auto-selection.
   */
  public boolean isAutoSelect() {
    return autoSelect;
  }

  /**
   * Whether the media item should be used as a default or not.
   */
  public boolean isDefault() {
    return isDefault;
  }

  /**
   * Whether the media item is marked as forced.
   */
  public boolean isForced() {
    return forced;
  }

  @Override
  public String toString() {
    return "MediaData [mType=" + type + ", mUri=" + uri + ", mGroupId=" + groupId + ", mLanguage="
        + language + ", mAssociatedLanguage=" + associatedLanguage + ", mName=" + name
        + ", mDefault=" + isDefault + ", mAutoSelect=" + autoSelect + ", mForced=" + forced
        + ", mInStreamId=" + inStreamId + ", mCharacteristics=" + characteristics + "]";
  }

  public static class Builder {

    private MediaType type;

    private String uri;

    private String groupId;

    private String language;

    private String associatedLanguage;

    private String name;

    private boolean isDefault;

    private boolean autoSelect;

    private boolean forced;

    private String inStreamId;

    private List<String> characteristics;

    /**
     * Unset fields stay null or false. build() does no validation, so an item without a type or
     * URI can be created.
     */
    public Builder() {
    }

    /**
     * Stores the list without copying. The copy is made only when MediaData's constructor runs.
     */
    private Builder(MediaType type, String uri, String groupId, String language,
        String associatedLanguage, String name, boolean isDefault,
        boolean autoSelect, boolean forced, String inStreamId,
        List<String> characteristics) {
      this.type = type;
      this.uri = uri;
      this.groupId = groupId;
      this.language = language;
      this.associatedLanguage = associatedLanguage;
      this.name = name;
      this.isDefault = isDefault;
      this.autoSelect = autoSelect;
      this.forced = forced;
      this.inStreamId = inStreamId;
      this.characteristics = characteristics;
    }

    public Builder setAssociatedLanguage(String associatedLanguage) {
      this.associatedLanguage = associatedLanguage;
      return this;
    }

    public Builder setCharacteristics(List<String> characteristics) {
      this.characteristics = characteristics;
      return this;
    }

    public Builder setType(MediaType type) {
      this.type = type;
      return this;
    }

    public Builder setAutoSelect(boolean autoSelect) {
      this.autoSelect = autoSelect;
      return this;
    }

    public MediaData build() {
      return new MediaData(this);
    }

    public Builder setGroupId(String groupId) {
      this.groupId = groupId;
      return this;
    }

    public Builder setDefault(boolean isDefault) {
      this.isDefault = isDefault;
      return this;
    }

    public Builder setInStreamId(String inStreamId) {
      this.inStreamId = inStreamId;
      return this;
    }

    public Builder setForced(boolean forced) {
      this.forced = forced;
      return this;
    }

    public Builder setLanguage(String language) {
      this.language = language;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setUri(String uri) {
      this.uri = uri;
      return this;
    }
  }
}
