package unnamed;

/**
 * A playlist tag the parser knows: its name, whether it carries a value after ':', and how a line
 * of it changes the parse state.
 */
public interface TagDefinition {
    String getTagName();

    boolean hasValue();

    void parseLine(String line, PlaylistBuilder builder) throws ParseException;
}
