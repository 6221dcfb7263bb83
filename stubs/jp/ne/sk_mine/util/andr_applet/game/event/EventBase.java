// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game.event;

import java.util.ArrayList;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMUI;
import jp.ne.sk_mine.util.andr_applet.game.GameView;

/**
 * 場面（イベント）の基底
 */
public class EventBase {
	protected GameView mGameManager = SKM.getManager();
	protected int mPhase;
	protected int mCount;
	protected int mDw;
	protected int mDh;
	private int mNextPhase = -1;
	private boolean mIsFinished;
	private ArrayList<SKMUI> mUis = new ArrayList<SKMUI>();

	public void init() {
		myInit();
	}

	protected void myInit() {
	}

	public void setPhase(int phase) {
		mPhase = phase;
		mCount = 0;
		mySetPhase(phase);
	}

	//次のフレームの頭で切り替える
	public void setNextPhase(int phase) {
		mNextPhase = phase;
	}

	protected void mySetPhase(int phase) {
	}

	public void run() {
		if (mNextPhase >= 0) {
			int phase = mNextPhase;
			mNextPhase = -1;
			setPhase(phase);
		}
		mCount++;
		myRun();
	}

	protected void myRun() {
	}

	public void paint(SKMGraphics g) {
		myPaint(g);
	}

	protected void myPaint(SKMGraphics g) {
	}

	//finish() まで画面のボタンに加える
	public void addUi(SKMUI ui) {
		mUis.add(ui);
		mGameManager.addButton(ui);
	}

	public void updateButtonPositions() {
		myUpdateButtonPositions();
	}

	protected void myUpdateButtonPositions() {
	}

	public boolean mousePressed(double x, double y, int pointer) {
		return false;
	}

	public boolean keyPressed(int code, boolean shift, boolean ctrl, boolean alt) {
		return false;
	}

	public void paintPhaseChangeSettings(SKMGraphics g) {
		g.setColor(SKMColor.BLACK);
		g.fillRect(0, 0, mGameManager.getBaseDrawWidth(), mGameManager.getBaseDrawHeight());
	}

	public void finish() {
		for (int i = 0; i < mUis.size(); i++) {
			mGameManager.removeButton(mUis.get(i));
		}
		mUis.clear();
		mIsFinished = true;
	}

	public boolean isFinished() { return mIsFinished; }
}
