/*
 * Plays the ending as a four-phase timed sequence driven by the inherited phase number mPhase and
 * frame counter mCount. Phase 0 shows a flowing message and a spinning burst while a black curtain
 * closes over the map. Phase 1 types out a story, phase 2 rolls out the score digit by digit and
 * then shows the rank, and phase 3 shows a scrolling staff roll with the choice buttons. myRun
 * plays sounds and switches phases at fixed counts, and myPaint draws whatever the current phase
 * and count call for. The skip button and decide key jump ahead by overwriting mCount.
 */
package maze.scene;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFlowString;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMI18N;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.SKMIntFuncs;
import jp.ne.sk_mine.util.andr_applet.SKMRandomTool;
import jp.ne.sk_mine.util.andr_applet.SKMUtil;
import jp.ne.sk_mine.util.andr_applet.game.event.EventBase;

import maze.MainView;
import maze.HiddenButton;
import maze.SpinningBurst;

public final class EndingScene extends EventBase {
	/**
	 * Only slot 0 is used: it is set at frame 60 of phase 0 and cleared at frame 560.
	 */
	private SKMFlowString[] messages;
	/**
	 * May already be set by the constructor; it is replaced at frame 140 of phase 0 and dropped
	 * once its frame reaches 80.
	 */
	private SpinningBurst effect;
	private int lineHeight;
	/**
	 * Shown on entering phase 3; nothing in this class hides them again.
	 */
	private HiddenButton[] choiceButtons;
	private HiddenButton skipButton;

	/**
	 * Offsets into the tiled buffer, wrapped at the tile size 100 by 111 so the background loops
	 * without a seam.
	 */
	private double scrollX;
	private double scrollY;
	private SKMImage backImage;
	private SKMImage bufferImage;
	private SKMFont font;
	
	public EndingScene(SpinningBurst pEffect , SKMImage pBufferImage,
			HiddenButton[] pChoiceButtons ) {
		effect = pEffect;
		bufferImage = pBufferImage;
		choiceButtons = pChoiceButtons;
		init();
	}

	@Override
	protected final void myInit() {
		messages = new SKMFlowString[1];
		backImage = new SKMImage("title_back.gif");
		font = new SKMFont(SKMFont.MONOSPACED , SKMFont.PLAIN , 15);
		SKMGraphics g = SKM.getGraphics();
		g.setFont(font);
		// Measured with the 15-point monospaced font set just above; it spaces the story rows and
		// the result rows.
		lineHeight = g.stringHeight();
		skipButton = new HiddenButton(SKM.getI18N().getString("skip"), 0 , 0 ,
				new SKMFont(12));
		// Bottom-right corner of a 510x400 area, 10 pixels in from the right edge and 1 up from
		// the bottom.
		skipButton.setXY(510 - skipButton.getWidth() - 10,
				400 - skipButton.getHeight() - 1 );
		 SKM.getManager().addButton(skipButton);
	}
	
	@Override
	public final boolean mousePressed(double pX, double pY, int pPointer) {
		// Pointer coordinates are divided by the view scale so they match the unscaled coordinates
		// the button was placed in.
		double scale = SKM.getManager().getViewScale();
		double x = pX / scale;
		double y = pY / scale;
		if (skipButton.isHit(x, y) ) {
			skip();
			return true;
		}
		return false;
	}

	@Override
	public final boolean keyPressed(int pKeyCode, boolean pIsShift, boolean pIsCtrl,
			boolean pIsAlt) {
		// In phase 3 only the S key acts; before that the decide key skips ahead.
		if (mPhase == 3) {
			// 'S' key
			if (pKeyCode == 83) {
				((MainView) SKM.getManager()).openScoreRegister();
				return true;
			}
		} else {
			if (SKM.getManager().isDecideKey(pKeyCode)) {
				skip();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 1000 lies past the end threshold of phase 0 (600), phase 1 (960) and phase 2 (460 plus 40
	 * per digit), so the next myRun takes its phase-change branch. Sounds are stopped first so the
	 * ending tune does not carry on.
	 */
	private final void skip() {
		if (mPhase != 3) {
			SKM.getManager().stopAllSounds();
			mCount = 1000;
		} 
	}

	@Override
	protected final void mySetPhase(int pPhase) {
		switch (pPhase) {
		case 3:
			// Tiles the background into bufferImage in steps of 100 by 111. The five columns and
			// five rows reach 490x463, which is the 390x352 view plus one tile each way, so the
			// buffer still fills the view when it is drawn shifted by up to one tile.
			SKMGraphics g = SKM.getManager().getDummyGraphics(bufferImage);
			for (int x = 0; x < 490; x += 100) {
				for (int y = 0; y < 463; y += 111) {
					g.drawImage(backImage, x, y);
				}
			}
			SKM.getManager().releaseDummyGraphics(g, bufferImage);
			for (int i = 0; i < choiceButtons.length; i++) {
				choiceButtons[i].setVisible(true);
			}
			break;
		}
	}
	   
	@Override
	protected final void myRun() {
		if (mPhase == 0) {
			// Phase 0 timeline: the tune at frame 1, the message at 60, the burst at 140 and the
			// message removed at 560. The empty branch waits until frame 600.
			if (mCount == 1) {
				SKM.getManager().playSound("end");
			} else if (mCount == 60) {
				SKMFont f = new SKMFont(SKMFont.MONOSPACED , SKMFont.ITALIC , 42);
				SKMI18N i18n = SKM.getI18N();
				messages[0] = new SKMFlowString(f ,
						i18n.getString("ending_first_message") ,
						true , 195 , 156);
				messages[0].rainbowOK(true);
				messages[0].setRGBGrad(3 , 3 , 3);
			} else if (mCount == 140) {
				effect = new SpinningBurst(195 , 176 , 16 ,  0 , true);
			} else if (mCount == 560) {
				messages[0] = null;
			} else if (mCount < 600) {
			} else {
				setPhase(1);
			}
			if (messages[0] != null) {
				messages[0].move();
			}
			if ( effect != null) {
				effect.update();
				if (effect.getFrame() == 80) {
					effect = null;
				}
			}
		} else if (mPhase == 1) {
			if (mCount < 960) {
			} else {
				setPhase(2);
			}
		} else if (mPhase == 2) {
			// The switch sound plays on every frame while a digit is rolling. For a 3-digit score
			// that is frames 80 to 199.
			int score = ((MainView)SKM.getManager()).getScore();
			int digit = SKMIntFuncs.getDigit(score);
			if ((80 <= mCount) && (mCount - 80 < digit * 40)) {
				SKM.getManager().playSound("switch");
			}
			// Sixty frames after the last digit settles, the rank is refreshed and the fanfare
			// plays; phase 3 follows 320 frames later. For 3 digits that is frames 260 and 580.
			// paintResult uses the same formula to decide when to show the rank.
			int count = 80 + digit * 40 + 60;
			if (mCount == count) {
				((MainView)SKM.getManager()).refreshRank();
				SKM.getManager().playSound("ouke");
			}
			count = count + 320;
			if (mCount < count) {
			} else {
				setPhase(3);
			}
		} else if (mPhase == 3) {
			// x moves one pixel per frame and y half a pixel. Sums of 0.5 are exact in a double,
			// so the equality test reaches 111.0 after 222 frames.
			scrollX += 1.0;
			if (scrollX == 100.0) {
				scrollX = 0.0;
			}
			scrollY += 0.5;
			if (scrollY == 111.0) {
				scrollY = 0.0;
			}
			// Sound at frames 1, 521, 1041 and so on.
			if (mCount % 520 == 1) {
				SKM.getManager().playSound("open2");
			}
		}
	}
	
	@Override
	protected final void myPaint(SKMGraphics pG) {
		if (mPhase == 0) {
			//first message
			if (mCount < 220) {
				((MainView) SKM.getManager()).paintMap(pG);
			}
			// From frame 200, each strip grows 4 pixels per frame plus a random 0 to 15. Even rows
			// grow from the left and odd rows from the right. At count 98 (frame 298), 392 is at
			// least 390, and the screen is filled solid black from then on.
			int width = 390;
			int height = 352;
			int line = 4;
			int count = mCount - 200;
			if ((count >= 0) && (count * line) < width) {
				int offset = 0;
				pG.setColor(SKMColor.BLACK);
				SKMRandomTool rand = SKM.getRandom();
				for (int y = 0; y < height; y = y + 2) {
					offset = rand.nextInt(16);
					pG.fillRect(0, y,
							count * line + offset, 1);
					pG.fillRect(width - (count * line + offset), y + 1,
							count * line + offset, 1);
				}
			} else if ((count * line) >= width) {
				pG.setColor(SKMColor.BLACK);
				pG.fillRect(0, 0, width, height);
			}
			// The message and burst are drawn over the curtain.
			if (messages[0] != null) {
				messages[0].paint(pG);
			}
			if (effect != null) {
				effect.draw(pG);
			}
			return;
		} else if (mPhase == 1) {
			//story
			SKMGraphics g = pG;
			String[] message = new String[7];
			SKMI18N i18n = SKM.getI18N();
			for (int i = 0; i < message.length; i++) {
				message[i] = i18n.getString("ending_story" + i);
			}
			message[3] = "    " + message[3];
			message[4] = "          " + message[4];
			
			g.setColor(SKMColor.BLACK);
			g.fillRect(0, 0, 390, 352);
			
			g.setFont(font);
			g.setColor(SKMColor.WHITE);

			int baseY = 176;
			int length = 0;
			int len = 0;
			int x = 0;
			// Centred as if six spaces followed it, which moves it left by half their width. One
			// character appears per frame, each placed at the width of the text before it so the
			// spacing matches drawing the whole string.
			int dx = (390 - g.stringWidth(message[0] + "      ")) / 2; 
			if ( message[0].length() < mCount) {
				len = message[0].length();
			} else {
				len = mCount;
			}
			for (int j = 0; j < len; j++) {
				if (j == 0) {
					x = 0;
				} else {
					x = g.stringWidth(message[0].substring(0 , j));
				}
				g.drawString("" + message[0].charAt(j), x + dx,
						baseY - lineHeight * 5);
			}
			length = message[0].length();
			// The second line starts the frame after the first is complete: with a 20-character
			// first line, its first character appears at frame 21.
			if ( length <= mCount) {
				if (message[1].length() < (mCount - length)) {
					len = message[1].length();
				} else {
					len = (mCount - length);
				}
				dx = (390 - g.stringWidth(message[1])) >> 1;
				for (int j = 0; j < len; j++) {
					if (j == 0) {
						x = 0;
					} else {
						x = g.stringWidth(message[1].substring(0 , j));
					}
					g.drawString("" + message[1].charAt(j), x + dx,
							baseY - lineHeight * 4);
				}
			}
			if (200 < mCount) {
				String str = null;
				int y = 0;
				int count = mCount - 200;
				dx = (390 - g.stringWidth(message[4])) >> 1;
				for (int j = 2; j <= 4; j++) {
					str = message[j];
					if (count < message[j].length()) {
						str = str.substring(0 , count);
					}
					y = baseY - lineHeight * (4 - j);
					g.drawString(str, dx , y);
				}
			}
			if (mCount >= 424) {
				int count = mCount - 424;
				// For the first 120 frames after 424 the line blinks, hidden during the last 6 of
				// every 60 frames; after that it stays visible.
				if ((count >= 2 * 60) || (count % 60 < 54)) {
					g.drawString(message[5] ,
							(390 - g.stringWidth(message[5]))
							>> 1 , baseY + lineHeight * 2);
				}
			}
			// The last line appears at frame 670, and phase 1 ends at 960.
			if (mCount >= 670) {
				g.drawString(message[6] ,
						(390 - g.stringWidth(message[6]))
						>> 1 , baseY + lineHeight * 4);
			}
			return;
		} else if (mPhase == 2) {
			//result
			paintResult(pG);
			return;
		} else if (mPhase == 3) {
			//staffroll
			SKMGraphics g =pG;
			g.drawImage(bufferImage, SKMUtil.toInt(scrollX - 100.0),
					SKMUtil.toInt(scrollY - 111.0));
			SKMI18N i18n = SKM.getI18N();
			g.setFont(new SKMFont(SKMFont.SERIF , SKMFont.BOLD , 32));
			g.setColor(new SKMColor(255 , 140 , 140));
			g.drawCenteringString(i18n.getString("staffroll_title"),
					195, 48);
			g.setFont(new SKMFont(SKMFont.SERIF , SKMFont.BOLD , 16));
			g.setColor(new SKMColor(140 , 140 , 255));
			// The two staff columns are centred at x 97 and 292, the middles of the two halves of
			// the 390-wide view.
			int xStep = 195;
			g.drawCenteringString(i18n.getString("staff0"),
					xStep >> 1, 97);
			g.drawCenteringString(i18n.getString("staff_name"),
					xStep >> 1, 117);
			g.drawCenteringString(i18n.getString("staff1"),
					xStep + (xStep >> 1), 97);
			g.drawCenteringString(i18n.getString("staff_name"),
					xStep + (xStep >> 1), 117);
			g.drawCenteringString(i18n.getString("staff2"),
					xStep >> 1, 156);
			g.drawCenteringString(i18n.getString("staff_name"),
					xStep >> 1, 176);
			g.drawCenteringString(i18n.getString("staff3"),
					xStep + (xStep >> 1), 156);
			g.drawCenteringString(i18n.getString("staff_name"),
					xStep + (xStep >> 1), 176);
			g.drawCenteringString(i18n.getString("staff4"),
					xStep >> 1, 214);
			g.drawCenteringString(i18n.getString("staff_name"),
					xStep >> 1, 234);
			g.drawCenteringString(i18n.getString("staff5"),
					xStep + (xStep >> 1), 214);
			g.drawCenteringString(i18n.getString("staff_name"),
					xStep + (xStep >> 1), 234);
			String backToTitle = i18n.getString("back_to_title_key");
			String toRegisterScore = i18n.getString("to_register_score_key");
			g.setFont(new SKMFont(SKMFont.MONOSPACED , SKMFont.BOLD , 16));
			g.setColor(new SKMColor(255 , 140 , 140));
			int len1 = g.stringWidth(backToTitle);
			int len2 = g.stringWidth(toRegisterScore);
			// Both key hints start at the same x, which puts the wider one centred at 195.
			int len = len1;
			if (len1 < len2) {
				len = len2;
			}
			g.drawString(backToTitle, xStep - len / 2, 301);
			g.drawString(toRegisterScore, xStep - len / 2, 331);
			
			String message = SKM.getI18NCommon().getString("thank_you_for_your_playing");
			((MainView) SKM.getManager()).showMessage(message);
		}
	}

	/**
	 * Draws the step count, then from frame 60 the score title, from frame 80 the rolling digits,
	 * and finally the rank with its message lines.
	 */
	private final void paintResult(SKMGraphics pG) {
		pG.setColor(SKMColor.BLACK);
		pG.fillRect(0, 0, 390 , 352);
		SKMFont f = new SKMFont(SKMFont.MONOSPACED , SKMFont.PLAIN , 12);
		pG.setFont(f);
		String message = SKM.getI18N().getString("walk_num_title") +
				((MainView)SKM.getManager()).getStepCount();
		pG.setColor(SKMColor.WHITE);
		int y = (352 >> 1) - lineHeight * 4 - 20;
		pG.drawString(message, (390 - pG.stringWidth(message)) >> 1 ,
				y);
		int score = ((MainView)SKM.getManager()).getScore();
		int digit = SKMIntFuncs.getDigit(score);
		if (mCount >= 60) {
			message = SKM.getI18N().getString("final_score_title");
			y = (352 >> 1) - lineHeight * 3;
			pG.drawString(message, (390 - pG.stringWidth(message)) >> 1 ,
					y);
			int len = 0;
			if (mCount >= 80) {
				int count = mCount - 80;
				message = "" + score;
	
				len = pG.stringWidth(message);
				int pScore = score;
				// Walks from the units digit (i equal to digit) leftward. Each digit starts 40
				// frames after the previous one, cycles count mod 10 for 40 frames, then settles
				// on pScore mod 10. For 325: units roll during 0–39 and settle on 5, tens roll
				// during 40–79, hundreds during 80–119.
				for (int i = digit; i > 0; i--) {
					if (count < (digit - i) * 40) {
						break;
					}
					int num;
					// digit still rolling, or settled to its final value
					if ((count - (digit - i) * 40) < 40) {
						num = (count - (digit - i) * 40) % 10;
					} else {
						num = pScore % 10;
					}
					// x is the start of the centred score plus the width of its first i-1
					// characters, which is where the i-th character sits.
					pG.drawString("" + num, ((390 - len) >> 1) +
							pG.stringWidth(message.substring(0, i - 1)),
							(352 >> 1) - lineHeight);
					pScore = pScore / 10;
				}
			}
		}
		// This is the same frame at which myRun refreshes the rank.
		int count =  80 + digit * 40 + 60;
		if (mCount >= count) {
			String rank = ((MainView)SKM.getManager()).getRankName();
			message = SKM.getI18N().getString("get_class");
			// %s is replaced by the localized rank name. The rank's message is split on newlines
			// and drawn 20 pixels apart.
			message = message.replace("%s", SKM.getI18N().getString(rank));
			y = (352 >> 1) + lineHeight * 2;
			pG.drawCenteringString(message, 195 , y);
			message = SKM.getI18N().getString(rank + "_message");
			String[] s = message.split("\n");
			y = (352 >> 1) + lineHeight * 3;
			for (int i = 0; i < s.length; i++) {
				pG.drawCenteringString(s[i], 195 , y + i * 20);
			}
		}
	}

	@Override
	public final void finish() {
		// The skip button is removed from the manager before the base class finishes the scene.
		SKM.getManager().removeButton(skipButton);
		super.finish();
	}
}
