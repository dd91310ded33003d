package unnamed;

/**
 * One attribute of a tag line: NAME=VALUE.
 */
public class Document {
    public final String name;
    public final String value;

    public Document(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
