// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * 現在時刻
 */
public class SKMDate {
	private long mTime = System.currentTimeMillis();

	public long getTime() { return mTime; }
}
