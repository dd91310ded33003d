package unnamed;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

/**
 * A reader for the input.<br>
 * It helps to recognize the line breaks.
 */
public class LineReader {

    private final boolean stripBom;
    private final Scanner scanner;
    private final StringBuilder contentBuilder = new StringBuilder();
    private boolean bomSkipped;

    public LineReader(final InputStream input, final TextEncoding encoding) {
        // Lines split on LF or CRLF and come back without terminators. A lone CR stays inside the
        // line.
        this.scanner = new Scanner(input, encoding.value).useLocale(Locale.US).useDelimiter("\\r?\\n");
        // A BOM is stripped only when the encoding's multiByte flag is set.
        this.stripBom = encoding.multiByte;
    }

    public String getContent() {
        return this.contentBuilder.toString();
    }

    public boolean hasNextLine() {
        return this.scanner.hasNext();
    }

    /**
     * @return The next line as a string.
     */
    public String readLine() throws ParseException {
        String str = this.scanner.next();

        if (this.stripBom && !this.bomSkipped) {
            // strip a leading byte order mark from the first line only

            if (!str.isEmpty() && str.charAt(0) == 0xFEFF) {
                str = str.substring(1);
            }

            this.bomSkipped = true;
        }

        // getContent returns the lines read so far, each ended with "\n" whatever the source line
        // ending was.
        this.contentBuilder.append(str).append("\n");

        return str;
    }
}
