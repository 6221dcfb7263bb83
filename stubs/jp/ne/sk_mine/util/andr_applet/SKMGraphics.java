// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;

/**
 * Graphics2D を包む描画先
 */
public class SKMGraphics {
	private Graphics2D mG;
	private ArrayDeque<AffineTransform> mTransforms = new ArrayDeque<AffineTransform>();
	private ArrayDeque<Stroke> mStrokes = new ArrayDeque<Stroke>();

	public SKMGraphics(Graphics2D g) {
		mG = g;
		mG.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public void setColor(SKMColor c) { mG.setColor(c.getColor()); }
	public void setFont(SKMFont f) { mG.setFont(f.getFont()); }

	public void fillRect(int x, int y, int w, int h) { mG.fillRect(x, y, w, h); }
	public void fillOval(int x, int y, int w, int h) { mG.fillOval(x, y, w, h); }
	public void drawOval(int x, int y, int w, int h) { mG.drawOval(x, y, w, h); }
	public void drawLine(int x1, int y1, int x2, int y2) { mG.drawLine(x1, y1, x2, y2); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { mG.fillRoundRect(x, y, w, h, aw, ah); }
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { mG.drawRoundRect(x, y, w, h, aw, ah); }

	//{xs, ys}
	public void fillPolygon(int[][] points) { fillPolygon(points[0], points[1]); }
	public void fillPolygon(int[] xs, int[] ys) { mG.fillPolygon(xs, ys, xs.length); }

	public void drawString(String s, int x, int y) { mG.drawString(s, x, y); }

	//縦横とも中央寄せ
	public void drawCenteringString(String s, int cx, int cy) {
		FontMetrics fm = mG.getFontMetrics();
		mG.drawString(s, cx - fm.stringWidth(s) / 2, cy - fm.getHeight() / 2 + fm.getAscent());
	}

	public void drawImage(SKMImage img, int x, int y) { mG.drawImage(img.getImage(), x, y, null); }
	public void drawCenteringImage(SKMImage img, int cx, int cy) {
		drawImage(img, cx - img.getWidth() / 2, cy - img.getHeight() / 2);
	}

	public int stringWidth(String s) { return mG.getFontMetrics().stringWidth(s); }
	public int stringHeight() { return mG.getFontMetrics().getHeight(); }
	public int getAscent() { return mG.getFontMetrics().getAscent(); }

	//今のクリップとの共通部分
	public void clipRect(int x, int y, int w, int h) { mG.clipRect(x, y, w, h); }
	public void clearClip() { mG.setClip(null); }

	public void saveTransform() { mTransforms.push(mG.getTransform()); }
	public void restoreTransform() { mG.setTransform(mTransforms.pop()); }
	public void translate(int x, int y) { mG.translate(x, y); }
	public void translate(double x, double y) { mG.translate(x, y); }
	public void scale(double sx, double sy) { mG.scale(sx, sy); }
	public void rotate(double angle, int x, int y) { mG.rotate(angle, x, y); }

	public void saveStroke() { mStrokes.push(mG.getStroke()); }
	public void setStroke(float width) { mG.setStroke(new BasicStroke(width)); }
	public void restoreStroke() { mG.setStroke(mStrokes.pop()); }

	public void dispose() { mG.dispose(); }
}
