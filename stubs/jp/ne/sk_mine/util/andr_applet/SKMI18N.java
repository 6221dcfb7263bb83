// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 現在の言語のリソースバンドル
 */
public class SKMI18N {
	private ResourceBundle mBundle;

	public SKMI18N(String baseName) {
		//マシンのロケールには頼らず、無ければ基本（英語）のファイル
		mBundle = ResourceBundle.getBundle(baseName,
				Locale.forLanguageTag(SKM.getLang().replace('_', '-')),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	//無いキーは空文字列
	public String getString(String key) {
		return mBundle.containsKey(key) ? mBundle.getString(key) : "";
	}
}
