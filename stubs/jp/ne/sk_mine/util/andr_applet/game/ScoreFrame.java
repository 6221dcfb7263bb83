// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * スコアサーバーの登録ページの代わり。
 * スコアと登録するはずのアドレスを小さな窓に出すだけで、どこにも接続しない。
 */
public class ScoreFrame {
	private String mRegisterScoreUrl;
	private String mRegisterUserUrl;
	private String mRankingUrl;
	private String mVersion;
	private int mScore;
	private String mText;
	private JFrame mFrame;

	public ScoreFrame(String registerScoreUrl, String registerUserUrl, String version, int score, String extra) {
		mRegisterScoreUrl = registerScoreUrl;
		mRegisterUserUrl = registerUserUrl;
		mVersion = version;
		mScore = score;
	}

	public void setRankingUrl(String url) { mRankingUrl = url; }
	public void setEncType(int type) { }
	public void setImpressionEnabled(boolean b) { }

	public void setup() {
		mText = "score: " + mScore + "\nversion: " + mVersion
				+ "\nregister score: " + mRegisterScoreUrl
				+ "\nregister user: " + mRegisterUserUrl
				+ "\nranking: " + mRankingUrl;
	}

	//画面の無いところでは窓を出さない
	public void setVisible(boolean b) {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		if (mFrame == null) {
			mFrame = new JFrame("Score");
			mFrame.add(new JTextArea(mText));
			mFrame.pack();
		}
		mFrame.setVisible(b);
	}

	public void close() {
		if (mFrame != null) {
			mFrame.dispose();
		}
	}
}
