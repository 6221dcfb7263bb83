/*
 * Resets the game through the manager when its button is pressed.
 */
package maze;

import jp.ne.sk_mine.util.andr_applet.ButtonCallback;
import jp.ne.sk_mine.util.andr_applet.SKM;

/**
 * リセットボタン用コールバッククラス
 */
final class ResetCallback implements ButtonCallback {
	public final void pressed() { 
		SKM.getManager().triggerReset();
	}
}
