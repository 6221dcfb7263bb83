// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.awt.Color;

/**
 * 動きながら色の変わる文字列
 */
public class SKMFlowString {
	public double x;
	public double y;
	private double mVx;
	private double mVy;
	private int mMoves = -1;	//残りの移動回数（負: 無制限）
	private SKMFont mFont;
	private String mText;
	private boolean mIsCentering;
	private int[] mRGBA = { 0, 0, 0, 255 };
	private int[] mLimit = { 255, 255, 255, 255 };
	private int[] mGrad = { 0, 0, 0, 0 };
	private boolean mIsShade;
	private int mShadeX;
	private int mShadeY;
	private boolean mIsRainbow;
	private float mHue;

	public SKMFlowString(SKMFont font, String text, boolean centering, double x, double y) {
		mFont = font;
		mText = text;
		mIsCentering = centering;
		this.x = x;
		this.y = y;
	}

	//(vx, vy) で n 回動いたあとは止まる
	public SKMFlowString(SKMFont font, String text, boolean centering, double x, double y,
			double vx, double vy, int n) {
		this(font, text, centering, x, y);
		setSpeedXY(vx, vy);
		mMoves = n;
	}

	public void setSpeedXY(double vx, double vy) {
		mVx = vx;
		mVy = vy;
	}

	public void setRGB(int r, int g, int b) { set(mRGBA, r, g, b); }
	public void setRGBGrad(int r, int g, int b) { set(mGrad, r, g, b); }
	public void setRGBLim(int r, int g, int b) { set(mLimit, r, g, b); }

	//現在の色、限界、刻み（アルファ込み）
	public void setRGBs(int r, int g, int b, int a, int lr, int lg, int lb, int la,
			int gr, int gg, int gb, int ga) {
		mRGBA = new int[] { r, g, b, a };
		mLimit = new int[] { lr, lg, lb, la };
		mGrad = new int[] { gr, gg, gb, ga };
	}

	private static void set(int[] rgba, int r, int g, int b) {
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
	}

	public void shadeOK(boolean b) { mIsShade = b; }
	public void setShadeLocation(int dx, int dy) {
		mShadeX = dx;
		mShadeY = dy;
	}
	public void rainbowOK(boolean b) { mIsRainbow = b; }

	public void move() {
		if (mMoves != 0) {
			x += mVx;
			y += mVy;
			if (mMoves > 0) {
				mMoves--;
			}
		}
		//各色を限界へ一刻み近づける
		for (int i = 0; i < 4; i++) {
			if (mRGBA[i] < mLimit[i]) {
				mRGBA[i] = Math.min(mRGBA[i] + mGrad[i], mLimit[i]);
			} else {
				mRGBA[i] = Math.max(mRGBA[i] - mGrad[i], mLimit[i]);
			}
		}
		mHue += 0.02f;
	}

	public void paint(SKMGraphics g) {
		g.setFont(mFont);
		if (mIsShade) {
			g.setColor(new SKMColor(0, 0, 0, mRGBA[3]));
			draw(g, mShadeX, mShadeY);
		}
		if (mIsRainbow) {
			Color c = Color.getHSBColor(mHue, 1.0f, 1.0f);
			g.setColor(new SKMColor(c.getRed(), c.getGreen(), c.getBlue(), mRGBA[3]));
		} else {
			g.setColor(new SKMColor(mRGBA[0], mRGBA[1], mRGBA[2], mRGBA[3]));
		}
		draw(g, 0, 0);
	}

	private void draw(SKMGraphics g, int dx, int dy) {
		int px = SKMUtil.toInt(x) + dx;
		int py = SKMUtil.toInt(y) + dy;
		if (mIsCentering) {
			g.drawCenteringString(mText, px, py);
		} else {
			g.drawString(mText, px, py);
		}
	}
}
