/*
 * Base for text writers that emit "#"-prefixed lines through one shared PropertyWriter. Subclasses
 * supply writeContent, and callers use writeMessage, which runs it and then flushes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public abstract class MessageWriter {

	public final PropertyWriter writer;
	
	public MessageWriter(OutputStream output, TextEncoding encoding) {
		
		try {
			
			// The encoding's value is used as a charset name. An unknown name surfaces as
			// IllegalArgumentException rather than a checked exception.
			this.writer = new PropertyWriter(new OutputStreamWriter(output, encoding.getValue()));
			
		} catch (UnsupportedEncodingException ex) {
			
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
	}
	
	public abstract void writeContent(Playlist playlist) throws IOException, ParseException, ServiceException2;
	
	public void writeHeader(String text) throws IOException {
		
		writeLine("#" + text);
	}
	
	public void writeProperty(String key, Object value) throws IOException {
		
		// For example, writeProperty("EXT-X-VERSION", 3) writes "#EXT-X-VERSION:3".
		writeLine("#" + key + ":" + value);
	}
	
	public void writeLine(String line) throws IOException 		
	{
		writer.write(line);
		// Always "\n", whatever the platform line separator.
		writer.write("\n");
	}
	
	public final void writeMessage(Playlist playlist) throws IOException, ParseException, ServiceException2 {
		writeContent(playlist);
		// Output may sit buffered until this flush.
		writer.flush();
	}
}
