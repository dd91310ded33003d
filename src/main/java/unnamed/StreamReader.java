/*
 * Base for providers that read lines through a LineReader built on the stream and encoding; data
 * is available while another line exists, and checkAvailable throws EOFException when none is
 * left.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;

public abstract class StreamReader implements Provider {

	public final LineReader buffer;

	public final TextEncoding config;

	public StreamReader(InputStream in, TextEncoding config) {
		this.buffer = new LineReader(in, config);
		this.config = config;
	}

	public final void checkAvailable() throws EOFException {
		if (!isAvailable()) {
			throw new EOFException();
		}
	}

	@Override
	public boolean isAvailable() {
		return buffer.hasNextLine();
	}

}
