package jp.ne.sk_mine.util.andr_applet;

import java.util.ArrayList;

/**
 * 作者のフレームワークの代用品: リスト
 */
public class SKMArray {
	private ArrayList<Object> mList = new ArrayList<Object>();

	public void add(Object o) { mList.add(o); }
	public Object get(int i) { return mList.get(i); }
	public int size() { return mList.size(); }
	public void clear() { mList.clear(); }
	public void removeAt(int i) { mList.remove(i); }
}
