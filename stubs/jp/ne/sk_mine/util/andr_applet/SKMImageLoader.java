// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.awt.image.BufferedImage;

/**
 * 画像を格子に切り分ける
 */
public class SKMImageLoader {
	private static final SKMImageLoader sInstance = new SKMImageLoader();

	public static SKMImageLoader getInstance() { return sInstance; }

	//(x0, y0) から w x h ごとに切る: [行][列]
	public SKMImage[][] loadImages(String name, int x0, int y0, int w, int h) {
		BufferedImage sheet = new SKMImage(name).getImage();
		SKMImage[][] images = new SKMImage[(sheet.getHeight() - y0) / h][(sheet.getWidth() - x0) / w];
		for (int i = 0; i < images.length; i++) {
			for (int j = 0; j < images[i].length; j++) {
				images[i][j] = new SKMImage(sheet.getSubimage(x0 + j * w, y0 + i * h, w, h));
			}
		}
		return images;
	}
}
