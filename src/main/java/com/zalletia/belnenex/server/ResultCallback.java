package com.zalletia.belnenex.server;

import com.zalletia.belnenex.server.utils.FrameBuffer;

/**
 * Receives each picture frame that CifsServer gets from a client (AppContext.setSession).
 */
public interface ResultCallback {
	void onResult(FrameBuffer frame);
}
