// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game.event;

import jp.ne.sk_mine.util.andr_applet.SKMGraphics;

/**
 * 画面の今のイベント（GameView の mEvents）
 */
public class EventManager {
	private EventBase mEvent;

	//前のイベントは終わらせる
	public void setEvent(EventBase event) {
		clear();
		mEvent = event;
	}

	public boolean hasEvent() {
		return mEvent != null && !mEvent.isFinished();
	}

	public void runEvent() {
		if (hasEvent()) {
			mEvent.run();
		}
	}

	public void paintEvent(SKMGraphics g) {
		if (mEvent != null) {
			mEvent.paint(g);
		}
	}

	public boolean mousePressed(double x, double y, int pointer) {
		return hasEvent() && mEvent.mousePressed(x, y, pointer);
	}

	public boolean keyPressed(int code, boolean shift, boolean ctrl, boolean alt) {
		return hasEvent() && mEvent.keyPressed(code, shift, ctrl, alt);
	}

	public void clear() {
		if (hasEvent()) {
			mEvent.finish();
		}
		mEvent = null;
	}
}
