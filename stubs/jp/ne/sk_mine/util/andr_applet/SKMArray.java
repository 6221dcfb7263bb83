// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.util.ArrayList;

/**
 * リスト
 */
public class SKMArray {
	private ArrayList<Object> mList = new ArrayList<Object>();

	public void add(Object o) { mList.add(o); }
	public Object get(int i) { return mList.get(i); }
	public int size() { return mList.size(); }
	public void clear() { mList.clear(); }
	public void removeAt(int i) { mList.remove(i); }
}
