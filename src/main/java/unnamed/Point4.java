/*
 * Holds four int coordinates behind setters and getters. The getters for x, z and w widen to long,
 * while getY stays int.
 */
package unnamed;

public class Point4 {
	private int x; 
	private int y;
	private int z;
	private int w;

	public long getZ() {
		return z;
	}

	// The mask has every bit set, so the value comes back unchanged.
	public long passThrough(long paramLong) {
		return paramLong & 0xFFFFFFFFFFFFFFFFL;
	}

	public void setW(int paramInt) {
		w = paramInt;
	}
	
	public long getW() {
		return w;
	}
	
	public void setX(int paramInt) {
		x = paramInt; 
	}

	public long getX() {
		return x;
	}
	
	public void setY(int paramInt) {
		y = paramInt; 
	}

	
	public int getY() {
		return y;
	}

	public void setZ(int paramInt) {
		z = paramInt;
	}

	/**
	 * The order is x, y, w, z, so index 2 holds w, not z.
	 */
	public int[] toArray() {
		return new int[]{x,y,w,z};
	}

}
