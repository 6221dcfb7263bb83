// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * クラスパスから読む画像
 */
public class SKMImage {
	private static String sBasePath = "";
	private BufferedImage mImage;

	public static void setBasePath(String path) { sBasePath = path; }

	public SKMImage(String name) {
		try {
			mImage = ImageIO.read(SKMImage.class.getClassLoader().getResource(sBasePath + name));
		} catch (Exception e) {
			throw new IllegalStateException("image not found: " + sBasePath + name, e);
		}
	}

	public SKMImage(BufferedImage image) {
		mImage = image;
	}

	public int getWidth() { return mImage.getWidth(); }
	public int getHeight() { return mImage.getHeight(); }
	public BufferedImage getImage() { return mImage; }
}
