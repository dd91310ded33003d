/*
 * Immutable value holding a URI, track info, encryption data and a discontinuity flag, built
 * through TrackDataBuilder. equals and hashCode both use all four fields, so equal instances hash
 * alike. toBuilder copies the fields into a new builder, so a changed copy can be built without
 * touching the original.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public class TrackData {

	private final String mUri;
	private final LabeledValue trackInfo;
	private final MediaRequest encryptionData;
	private final boolean mHasDiscontinuity;

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and it lets subclass instances match.
        if (!(obj instanceof TrackData)) return false;
        TrackData rhs = (TrackData) obj;
        return Objects.equals(mUri, rhs.getUri()) &&
                Objects.equals(encryptionData, rhs.encryptionData) &&
                Objects.equals(trackInfo, rhs.trackInfo) &&
                Objects.equals(mHasDiscontinuity, rhs.mHasDiscontinuity);
    }

	private TrackData(String uri, LabeledValue trackInfo, MediaRequest encryptionData, boolean discontinuity) {
		mUri = uri;
		this.trackInfo = trackInfo;
		this.encryptionData = encryptionData;
        mHasDiscontinuity = discontinuity;
    }

    public boolean hasEncryptionData() {
		return encryptionData != null;
	}

	public boolean hasTrackInfo() {
	    return trackInfo != null;
	}
	
	public boolean isEncrypted() {
	    // True only when encryption data exists and its source is neither null nor
	    // EncryptionMethod.NONE; a request whose source is NONE counts as unencrypted.
	    return hasEncryptionData() && encryptionData.getSource() != null && encryptionData.getSource() != EncryptionMethod.NONE;
	}

	@Override
	public int hashCode() {
	    // Boxes the flag into the array so the hash covers the same four fields as equals.
	    return Arrays.hashCode(new Object[]{this.mUri, this.encryptionData, this.trackInfo, this.mHasDiscontinuity});
	}

    public MediaRequest getEncryptionData() {
        return this.encryptionData;
	}

    public LabeledValue getTrackInfo() {
        return this.trackInfo;
	}

	public String getUri() {
        return this.mUri;
	}
	
	public boolean isHasDiscontinuity() {
        return this.mHasDiscontinuity;
	}

	@Override
	public String toString() {
        return "TrackData [mUri=" + this.mUri + ", mTrackInfo=" + this.trackInfo + ", mEncryptionData=" + this.encryptionData + ", mHasDiscontinuity=" + this.mHasDiscontinuity + "]";
	}
	
	
	public TrackDataBuilder toBuilder() {
        return new TrackDataBuilder(getUri(), this.trackInfo, this.encryptionData, this.mHasDiscontinuity);
	}
    public static class TrackDataBuilder {
        private String uri;
        private LabeledValue trackInfo;
        private MediaRequest encryptionData;
        private boolean hasDiscontinuity;

		/**
		 * Private; toBuilder uses it to start from an existing instance's values.
		 */
		private TrackDataBuilder(String uri, LabeledValue trackInfo, MediaRequest encryptionData, boolean hasDiscontinuity) {
			this.uri = uri;
			this.trackInfo = trackInfo;
			this.encryptionData = encryptionData;
            this.hasDiscontinuity = hasDiscontinuity;
        }

		/**
		 * Starts empty, with uri and the object fields null and the flag false until they are set.
		 */
		public TrackDataBuilder() {
        }

		public TrackDataBuilder setEncryptionData(MediaRequest encryptionData) {
			this.encryptionData = encryptionData;
			return this;
		}

		public TrackDataBuilder setUri(String uri) {
			this.uri = uri;
			return this;
		}

		public TrackDataBuilder setTrackInfo(LabeledValue trackInfo) {
			this.trackInfo = trackInfo;
			return this;
		}

		public TrackDataBuilder setHasDiscontinuity(boolean hasDiscontinuity) {
			this.hasDiscontinuity = hasDiscontinuity;
			return this;
		}
		
        /**
         * Nothing is validated, so an untouched builder yields a TrackData of nulls and false; the
         * builder can also be reused to build more instances.
         */
        public TrackData build() {
            return new TrackData(uri, trackInfo, encryptionData, hasDiscontinuity);
        }
    }
}
