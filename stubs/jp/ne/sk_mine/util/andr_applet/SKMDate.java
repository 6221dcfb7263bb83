package jp.ne.sk_mine.util.andr_applet;

/**
 * 作者のフレームワークの代用品: 現在時刻
 */
public class SKMDate {
	private long mTime = System.currentTimeMillis();

	public long getTime() { return mTime; }
}
