/*
 * Base for shapes with a screen position, a frame counter and a done flag, plus in-place helpers
 * that rotate and move point arrays.
 */
package maze;

import jp.ne.sk_mine.util.andr_applet.SKMUtil;

public abstract class RotatableShape {
	
	//表示座標
	protected int posX, posY;
	
	//カウンタ
	protected int frame;
	
	//終了フラグ
	protected boolean done;

	public final int getFrame() { return frame; }
	public final boolean isDone() { return done; }

	public static void shift(int[] points, int offset) {
		for(int i = 0; i < points.length; i++) {
			points[i] += offset;
		}
	}

	/**
	 * Rotates each point about the origin by angle in radians, rounds it, and then adds the
	 * offsets, so (10, 0) at pi/2 with offset (5, 5) becomes (5, 15). An angle of 0 skips rotation
	 * but still shifts. Both arrays change in place.
	 */
	public static void rotate(int[] xPoints, int[] yPoints, int offsetX, int offsetY, double angle) {

		if(angle != 0) {
			int points = xPoints.length;
			for(int i = 0; i < points; i++) {
				double rx = (xPoints[i] * Math.cos(angle)) - (yPoints[i] * Math.sin(angle));
				double ry = (xPoints[i] * Math.sin(angle)) + (yPoints[i] * Math.cos(angle));
				xPoints[i] = SKMUtil.toInt(Math.round(rx));
				yPoints[i] = SKMUtil.toInt(Math.round(ry));
			}
		}
		shift(xPoints, offsetX);
		shift(yPoints, offsetY);
	}

}
