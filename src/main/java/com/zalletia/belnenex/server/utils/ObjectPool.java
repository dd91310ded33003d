/*
 * Reuses FrameBuffer objects: acquire returns the first buffer reporting isReady() or else adds a
 * new one, and release calls reset on it. The list only grows until clear is called.
 */
package com.zalletia.belnenex.server.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectPool {
	/**
	 * The copy-on-write list lets acquire iterate while another thread adds a buffer.
	 */
	private List<FrameBuffer> items = new CopyOnWriteArrayList<FrameBuffer>();

	public void clear() {
		items.clear();
	}


	public FrameBuffer acquire() {
		
		FrameBuffer item = null;
		for (FrameBuffer i : items) {
			if ( i.isReady() ) {
				item = i;
				break;
			}
		}
		
		if ( item == null ) {
			item = new FrameBuffer();
			items.add(item);
		}
	
		return item;
	}


	public void release(FrameBuffer obj) {
		obj.reset();
	}

}
