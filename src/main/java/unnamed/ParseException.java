package unnamed;

/**
 * A playlist that could not be parsed or written: the kind of failure, the tag and line where it
 * happened, and the input read so far.
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final PlaylistErrorType type;
    private final String tag;
    private final String line;
    private String input;

    public ParseException(PlaylistErrorType type) {
        this(type, null, null);
    }

    private ParseException(PlaylistErrorType type, String tag, String line) {
        this.type = type;
        this.tag = tag;
        this.line = line;
    }

    public static ParseException create(PlaylistErrorType type, String tag) {
        return new ParseException(type, tag, null);
    }

    public static ParseException create(PlaylistErrorType type, String tag, String line) {
        return new ParseException(type, tag, line);
    }

    public PlaylistErrorType getType() {
        return type;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder(type.getMessage());
        if (tag != null) {
            sb.append(" (").append(tag).append(')');
        }
        if (line != null) {
            sb.append(": ").append(line);
        }
        if (input != null) {
            sb.append("\ninput:\n").append(input);
        }
        return sb.toString();
    }
}
