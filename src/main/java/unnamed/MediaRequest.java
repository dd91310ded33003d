/*
 * An immutable request that holds an EncryptionMethod source, a label, a byte list, a type string
 * and an integer id list, and it can only be created through its Builder. build() passes the
 * builder's current fields to the private constructor, which wraps both lists in read-only views.
 * toBuilder() seeds a new Builder with those fields so that a modified copy can be built. Each
 * has-method reports whether a field was set, and equals and hashCode cover all five fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MediaRequest {
    private final EncryptionMethod source;
    private final String label;
    private final List<Byte> bytes;
    private final String type;
    private final List<Integer> ids;
    private MediaRequest(EncryptionMethod source, String label, List<Byte> bytes, String type, List<Integer> ids) {
        this.source = source;
        this.label = label;
        // The list is wrapped in an unmodifiable view, not copied. Getters cannot change it, but
        // later changes to the list that was passed in still show through. A null list stays null
        // so hasBytes can report it as absent.
        this.bytes = bytes == null ? null : Collections.unmodifiableList(bytes);
        this.type = type;
        this.ids = (ids != null) ? Collections.unmodifiableList(ids) : null;
    }
    public Builder toBuilder() {
        return new Builder(source, label, bytes, type, ids);
    }
    public List<Byte> getBytes() {
        return bytes;
    }
    public String getType() {
        return type;
    }
    public List<Integer> getIds() {
        return ids;
    }
    public EncryptionMethod getSource() {
        return source;
    }
    public String getLabel() {
        return label;
    }
    public boolean hasBytes() {
        return bytes != null;
    }
    public boolean hasType() {
        return type != null;
    }
    public boolean hasIds() {
        return ids != null;
    }
    public boolean hasLabel() {
        // Unlike the other checks, this one also treats an empty label as absent.
        return label != null && !label.isEmpty();
    }
    public static class Builder {
        private EncryptionMethod source;
        private String label;
        private List<Byte> bytes;
        private String type;
        private List<Integer> ids;
        public Builder() {}
        private Builder(EncryptionMethod source, String label, List<Byte> bytes, String type, List<Integer> ids) {
            this.source = source;
            this.label = label;
            this.bytes = bytes;
            this.type = type;
            this.ids = ids;
        }
        public Builder setSource(EncryptionMethod source) {
            this.source = source;
            return this;
        }
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }
        public Builder setBytes(List<Byte> bytes) {
            this.bytes = bytes;
            return this;
        }
        public Builder setType(String type) {
            this.type = type;
            return this;
        }
        public Builder setIds(List<Integer> ids) {
            this.ids = ids;
            return this;
        }
        /**
         * No field is validated, so any of them may be null in the result.
         */
        public MediaRequest build() {
            return new MediaRequest(source, label, bytes, type, ids);
        }
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaRequest))
            return false;
        MediaRequest other = (MediaRequest) obj;
        // Lists are compared element by element, so two requests built from separate but equal
        // lists are equal.
        return Objects.equals(this.bytes, other.bytes) &&
               Objects.equals(this.type, other.type) &&
               Objects.equals(this.ids, other.ids) &&
               Objects.equals(this.source, other.source) &&
               Objects.equals(this.label, other.label);
    }
    @Override
    public int hashCode() {
        return Arrays.hashCode(new java.lang.Object[] { bytes, type, ids, source, label });
    }
}
