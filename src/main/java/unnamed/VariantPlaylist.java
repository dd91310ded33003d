package unnamed;

import java.util.List;

/**
 * A master playlist: the variant streams, the renditions (EXT-X-MEDIA) and the I-frame streams.
 */
public class VariantPlaylist {
    private final List<PlaylistData> variants;
    private final List<MediaData> media;
    private final List<MediaTrack> iframes;
    private final List<String> extraTags;

    public VariantPlaylist(List<PlaylistData> variants, List<MediaData> media, List<MediaTrack> iframes, List<String> extraTags) {
        this.variants = CollectionUtils.copyOf(variants);
        this.media = CollectionUtils.copyOf(media);
        this.iframes = CollectionUtils.copyOf(iframes);
        this.extraTags = CollectionUtils.copyOf(extraTags);
    }

    public List<PlaylistData> getVariantList() {
        return variants;
    }

    public List<MediaData> getMediaList() {
        return media;
    }

    public List<MediaTrack> getIFrameList() {
        return iframes;
    }

    public boolean hasExtraTags() {
        return !extraTags.isEmpty();
    }

    public Iterable<String> getExtraTags() {
        return extraTags;
    }
}
