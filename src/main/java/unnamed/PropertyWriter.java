/*
 * Writes text through a wrapped OutputStreamWriter, ending each line with a single \n. Comments
 * and properties are lines starting with '#', a property written as #name:value. Nothing is
 * flushed until flush is called.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class PropertyWriter {
    private final OutputStreamWriter outputStreamWriter;

    public PropertyWriter(final OutputStreamWriter outputStreamWriter) {
        this.outputStreamWriter = outputStreamWriter;
    }

    public void flush() throws IOException {
        this.outputStreamWriter.flush();
    }

    public void write(final String text) throws IOException {
        this.outputStreamWriter.write(text);
    }

    public void writeProperty(final String propertyName, final String propertyValue) throws IOException {
        writeLine("#" + propertyName + ":" + propertyValue);
    }

    public void writeLine(final String text) throws IOException {
        write(text + "\n");
    }

    public void writeComment(final String comment) throws IOException {
        writeLine("#" + comment);
    }
}
