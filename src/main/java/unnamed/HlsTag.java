/*
 * Writes the media-playlist tags of an HLS playlist through a PropertyWriter, with one anonymous
 * subclass per tag constant. Each constant supplies a tag name, a hasNoValue flag and its own
 * three-argument writeTag. The final two-argument writeTag calls that method only when the
 * playlist has a media playlist, so the constants never receive a missing one. KEY and START keep
 * a map from attribute name to an ItemFilter, where accept decides whether the attribute is
 * written and describe renders its value, and hand that map to the inherited writeAttributes.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class HlsTag extends HlsTag2
{
  /**
   * Its writeTag override has an empty body, so this constant writes nothing, not even the bare
   * name the default writeTag would print.
   */
  public static final TagConstant ALLOW_CACHE        = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXT-X-ALLOW-CACHE";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) {
    }
  };

  public static final TagConstant ENDLIST            = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXT-X-ENDLIST";
    }

    @Override
    public boolean hasNoValue() {
      return false;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException {
      // The tag is written as a bare name, with no value, and only when the media playlist reports
      // an end list.
      if(mediaPlaylist.hasEndList()) {
          writer.writeComment(getTagName());
      }
    }
  };
  public static final TagConstant EXTINF             = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXTINF";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException, ParseException {
      // Each track produces up to three lines in order: an optional discontinuity marker, the
      // EXTINF line and then its URI line.
      for(TrackData trackData: mediaPlaylist.getTracks()) {
          StringBuilder stringBuilder = new StringBuilder();
          // Below compatibility version 3 the duration is cast to int, which truncates, so 9.7
          // becomes "9"; from version 3 on it is written by Float.toString as "9.7".
          stringBuilder.append(playlist.getCompatibilityVersion() < 3 ? Integer.toString((int)trackData.getTrackInfo().value)
                  : Float.toString(trackData.getTrackInfo().value));
          // A null label leaves the value as the duration alone; otherwise it is appended after a
          // comma, giving for example "9.7,Intro".
          if(trackData.getTrackInfo().label != null) {
              stringBuilder.append(TagSeparator.COMMA);
              stringBuilder.append(trackData.getTrackInfo().label);
          }
          // The marker must come before the segment's EXTINF line so it applies to that segment.
          if(trackData.isHasDiscontinuity()) {
              writer.writeComment("EXT-X-DISCONTINUITY");
          }
          writer.writeProperty(getTagName(), stringBuilder.toString());
          writer.writeLine(trackData.getUri());
      }
    }
  };
  public static final TagConstant IFRAMES_ONLY       = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXT-X-I-FRAMES-ONLY";
    }

    @Override
    public boolean hasNoValue() {
      return false;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException {
      if(mediaPlaylist.isIframesOnly()) {
          writer.writeComment(getTagName());
      }
    }
  };
  public static final HlsTag2 KEY                    = new HlsTag() {
    // Each instance keeps its own attribute filters, filled once by the initializer block below.
    // Because the map is a HashMap, its iteration order is not the order of the put calls.
    private final Map<String, ItemFilter<MediaRequest>> filters = new HashMap<>();

    {
        this.filters.put("METHOD", new ItemFilter<MediaRequest>() {
          @Override
          public String describe(MediaRequest data) {
            return data.getSource().getValue();
          }

          @Override
          public boolean accept(MediaRequest data) {
            return true;
          }
        });
        this.filters.put("URI", new ItemFilter<MediaRequest>() {
          @Override
          public String describe(MediaRequest data) throws ParseException {
            // The tag name is passed to StringUtil.quote together with the label, and the call can
            // throw ParseException.
            return StringUtil.quote(data.getLabel(), getTagName());
          }

          @Override
          public boolean accept(MediaRequest data) {
            return true;
          }
        });
        this.filters.put("IV", new ItemFilter<MediaRequest>() {
          @Override
          public String describe(MediaRequest data) {
            return StringUtil.toHexString(data.getBytes());
          }

          // IV is the only KEY attribute whose accept can reject, so it is left out when the
          // request has no bytes.
          @Override
          public boolean accept(MediaRequest data) {
            return data.hasBytes();
          }
        });
        this.filters.put("KEYFORMAT", new ItemFilter<MediaRequest>() {
          @Override
          public String describe(MediaRequest data) throws ParseException {
            return StringUtil.quote(data.getType(), getTagName());
          }

          @Override
          public boolean accept(MediaRequest item) {
            return true;
          }
        });
        this.filters.put("KEYFORMATVERSIONS", new ItemFilter<MediaRequest>() {
          @Override
          public String describe(MediaRequest data) throws ParseException {
            // Ids are joined with "/" before quoting, so ids 1 and 2 give 1/2 inside the quotes.
            return StringUtil.quote(StringUtil.join(data.getIds(), "/"), getTagName());
          }

          @Override
          public boolean accept(MediaRequest data) {
            return true;
          }
        });
    }

    @Override
    public String getTagName() {
      return "EXT-X-KEY";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException, ParseException {
      // Only the first track's encryption data is written, and an empty track list writes no KEY
      // tag at all.
      if(mediaPlaylist.getTracks().size() > 0) {
          TrackData trackData = mediaPlaylist.getTracks().get(0);
          if(trackData.hasEncryptionData()) {
              writeAttributes(writer, trackData.getEncryptionData(), this.filters);
          }
      }
    }
  };
  public static final TagConstant MEDIA_SEQUENCE     = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXT-X-MEDIA-SEQUENCE";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException, ParseException {
      writer.writeProperty(getTagName(), Integer.toString(mediaPlaylist.getMediaSequenceNumber()));
    }
  };
  public static final TagConstant PLAYLIST_TYPE      = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXT-X-PLAYLIST-TYPE";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException {
      if(mediaPlaylist.getPlaylistType() != null) {
          writer.writeProperty(getTagName(), mediaPlaylist.getPlaylistType().getValue());
      }
    }
  };
  public static final TagConstant START              = new HlsTag() {
    // START attributes, rendered from the media playlist's start data.
    private final Map<String, ItemFilter<Config>> filters = new HashMap<>();

    {
        this.filters.put("TIME-OFFSET", new ItemFilter<Config>() {
          @Override
          public boolean accept(Config data) {
            return true;
          }

          @Override
          public String describe(Config data) throws ParseException {
            // The offset comes from getLevel and is written by Float.toString, so 2 becomes "2.0".
            return Float.toString(data.getLevel());
          }
        });
        this.filters.put("PRECISE", new ItemFilter<Config>() {
          @Override
          public boolean accept(Config data) {
            return true;
          }

          @Override
          public String describe(Config data) throws ParseException {
            // The boolean is spelled as YES or NO rather than true or false.
            if(data.isEnabled()) {
                return "YES";
            }
            return "NO";
          }
        });
    }

    @Override
    public String getTagName() {
      return "EXT-X-START";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException, ParseException {
      // Nothing is written when the media playlist has no start data.
      if(mediaPlaylist.hasStartData()) {
          writeAttributes(writer, mediaPlaylist.getStartData(), this.filters);
      }
    }
  };
  public static final TagConstant TARGET_DURATION    = new HlsTag() {
    @Override
    public String getTagName() {
      return "EXT-X-TARGETDURATION";
    }

    @Override
    public boolean hasNoValue() {
      return true;
    }

    @Override
    public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException, ParseException {
      // The target duration is written as a plain integer, whatever the compatibility version.
      writer.writeProperty(getTagName(), Integer.toString(mediaPlaylist.getTargetDuration()));
    }
  };

  /**
   * Final, so every tag goes through this guard, and a playlist without a media playlist produces
   * none of these tags.
   */
  @Override
  public final void writeTag(PropertyWriter writer, Playlist playlist) throws IOException, ParseException {
    if(playlist.hasMediaPlaylist()) {
        writeTag(writer, playlist, playlist.getMediaPlaylist());
    }
  }

  /**
   * Default behaviour writes only the tag name via writeComment; each constant above replaces it.
   */
  public void writeTag(PropertyWriter writer, Playlist playlist, MediaPlaylist mediaPlaylist) throws IOException, ParseException {
    writer.writeComment(getTagName());
  }
}
