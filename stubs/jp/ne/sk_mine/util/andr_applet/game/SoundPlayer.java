// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.ne.sk_mine.util.andr_applet.SKMArray;

/**
 * 効果音。音声装置が無いので鳴らさない。
 */
public class SoundPlayer {
	private SKMArray mNames = new SKMArray();

	//クラスパスの一覧から音の名前を読む
	public void loadFromList(String listFile, String folder) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				SoundPlayer.class.getClassLoader().getResourceAsStream(listFile), "UTF-8"))) {
			for (String line; (line = r.readLine()) != null;) {
				mNames.add(folder + line.trim());
			}
		} catch (Exception e) {
			throw new IllegalStateException("sound list not found: " + listFile, e);
		}
	}

	public void stopAll() {
	}
}
