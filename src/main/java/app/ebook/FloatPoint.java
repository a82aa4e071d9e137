/*
 * Holds an immutable pair of float coordinates: both values are set once by the constructor and
 * can afterwards only be read back through the two getters.
 */
package app.ebook;

/**
 * A two-dimensional vector with float values.
 */
public final class FloatPoint{
	private final float x;
	private final float y;

	public FloatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public float getX() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return x;
	}
	public float getY() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return y;
	}
}
