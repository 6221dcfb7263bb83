// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMArray;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFlowString;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMI18N;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.SKMUI;
import jp.ne.sk_mine.util.andr_applet.SKMUtil;
import jp.ne.sk_mine.util.andr_applet.game.event.EventManager;

/**
 * ゲーム画面の基底。
 * 窓を出すのは startApplication だけで、テストは窓無しで同じ入口（start, runFrame, repaint,
 * keyPressed, keyReleased, myMouse*）を呼ぶ。
 */
public class GameView {
	protected boolean mIsApplication;
	protected int mPhase;
	protected int mCount;
	protected double mViewScale = 1.0;
	protected SKMI18N mI18N;
	protected SKMFlowString[] mFlowStrings = new SKMFlowString[0];
	protected SKMArray mObjects = new SKMArray();
	protected EventManager mEvents = new EventManager();
	protected boolean mIsUpKeyPressed;
	protected boolean mIsDownKeyPressed;
	protected boolean mIsLeftKeyPressed;
	protected boolean mIsRightKeyPressed;

	private int mFps = 60;
	private int mResetKey = KeyEvent.VK_R;
	private String[] mSupportedLangs = { "en" };
	private String mAppId = "";
	private String mServer = "http://localhost/";
	private Properties mSettings = new Properties();
	private ArrayList<SKMUI> mButtons = new ArrayList<SKMUI>();
	private SoundPlayer mSoundPlayer = new SoundPlayer();
	private boolean mIsResetTriggered;
	private int mQuitCount = -1;	//終了中のフレーム数（負: 終了中でない）
	private int mWidth;
	private int mHeight;
	private SKMImage mScreen;
	private SKMGraphics mScreenGraphics;
	private JFrame mFrame;
	private JPanel mPanel;

	public GameView() {
		SKM.setManager(this);
	}

	/**
	 * 窓を開いてゲームを始める
	 */
	public static void startApplication(final String title, final GameView view, final int w, final int h) {
		view.mIsApplication = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				view.openWindow(title, w, h);
				view.start(w, h);
				new Timer(1000 / view.mFps, e -> {
					view.runFrame();
					view.repaint();
				}).start();
			}
		});
	}

	private void openWindow(String title, int w, int h) {
		mFrame = new JFrame(title);
		mPanel = new JPanel() {
			protected void paintComponent(Graphics g) {
				if (mScreen != null) {
					g.drawImage(mScreen.getImage(), 0, 0, getWidth(), getHeight(), null);
				}
			}
		};
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { myMousePressed(e.getX(), e.getY(), e.getButton()); }
			public void mouseDragged(MouseEvent e) { myMouseDragged(e.getX(), e.getY()); }
			public void mouseReleased(MouseEvent e) { myMouseReleased(e.getX(), e.getY(), e.getButton()); }
		};
		mPanel.addMouseListener(mouse);
		mPanel.addMouseMotionListener(mouse);
		mPanel.setFocusable(true);
		mPanel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GameView.this.keyPressed(e.getKeyCode(), e.isShiftDown(), e.isControlDown(), e.isAltDown());
			}
			public void keyReleased(KeyEvent e) { GameView.this.keyReleased(e.getKeyCode()); }
		});
		mFrame.add(mPanel);
		mFrame.setResizable(false);
		mFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mWidth = w;
		mHeight = h;
		adjustSize();
		mFrame.setVisible(true);
		mPanel.requestFocusInWindow();
	}

	/**
	 * w x h の画面で初期化する（窓の有無にかかわらず同じ順序）
	 */
	public void start(int w, int h) {
		mWidth = w;
		mHeight = h;
		mScreen = createSKMImage(w, h);
		mScreenGraphics = getDummyGraphics(mScreen);
		myInit();
		initBeforeLoop();
		initI18N(getMachineLang());
		initAfterLoading();
		reset();
	}

	//マシンの言語が対応言語にあればそれ、無ければ英語
	private String getMachineLang() {
		Locale loc = Locale.getDefault();
		String[] candidates = { loc.getLanguage() + "_" + loc.getCountry(), loc.getLanguage() };
		for (String lang : candidates) {
			for (String supported : mSupportedLangs) {
				if (supported.equals(lang)) {
					return lang;
				}
			}
		}
		return "en";
	}

	protected void myInit() {
	}

	protected void initBeforeLoop() {
	}

	protected void initAfterLoading() {
	}

	public void initI18N(String lang) {
		SKM.setLang(lang);
	}

	public String[] getSupportedLangs() { return mSupportedLangs; }
	public void setSupportedLangs(String[] langs) { mSupportedLangs = langs; }
	public void setRunFps(int fps) { mFps = fps; }
	public void setResetKey(int code) { mResetKey = code; }

	/**
	 * 1フレーム分の処理
	 */
	public void runFrame() {
		if (mQuitCount >= 0) {
			//終了画面を約1秒見せてから閉じる
			if (++mQuitCount == mFps && mFrame != null) {
				mFrame.dispose();
				if (mIsApplication) {
					System.exit(0);
				}
			}
			return;
		}
		if (mIsResetTriggered) {
			mIsResetTriggered = false;
			reset();
		}
		mCount++;
		switch (mPhase) {
		case 0:
			mEvents.runEvent();
			if (!mEvents.hasEvent()) {
				setPhase(1);
			}
			break;
		case 1:
			runStageStart();
			break;
		case 2:
			runGame();
			break;
		case 4:
			runEnding();
			break;
		case 5:
			runGameOver();
			break;
		}
		for (int i = 0; i < mFlowStrings.length; i++) {
			if (mFlowStrings[i] != null) {
				mFlowStrings[i].move();
			}
		}
		for (int i = mObjects.size() - 1; i >= 0; i--) {
			if (((GameCharacter) mObjects.get(i)).isKilled()) {
				mObjects.removeAt(i);
			}
		}
	}

	/**
	 * 今すぐ画面バッファに描いて窓に出す（毎回黒で消してから）
	 */
	public void repaint() {
		SKMGraphics g = mScreenGraphics;
		g.clearClip();
		g.setColor(SKMColor.BLACK);
		g.fillRect(0, 0, mWidth, mHeight);
		if (mQuitCount >= 0) {
			paintQuit(g);
		} else {
			switch (mPhase) {
			case 0:
				paintEvent(g);
				break;
			case 1:
				paintStageStart(g);
				break;
			case 2:
				paintGame(g);
				break;
			case 4:
				paintEnding(g);
				break;
			case 5:
				paintGameOver(g);
				break;
			}
			for (int i = 0; i < mFlowStrings.length; i++) {
				if (mFlowStrings[i] != null) {
					mFlowStrings[i].paint(g);
				}
			}
			for (int i = 0; i < mButtons.size(); i++) {
				if (mButtons.get(i).isVisible()) {
					mButtons.get(i).paint(g);
				}
			}
		}
		if (mPanel != null) {
			mPanel.paintImmediately(0, 0, mPanel.getWidth(), mPanel.getHeight());
		}
	}

	//古いフェーズのまま mySetPhase を呼んでから切り替える
	protected void setPhase(int phase) {
		mySetPhase(phase);
		mPhase = phase;
		mCount = 0;
	}

	protected void mySetPhase(int phase) {
	}

	public void reset() {
		clearObjects();
		mEvents.clear();
	}

	public void triggerReset() {
		mIsResetTriggered = true;
	}

	protected void runStageStart() {
	}

	protected void runGame() {
	}

	protected void runEnding() {
	}

	protected void runGameOver() {
	}

	protected void paintEvent(SKMGraphics g) {
		mEvents.paintEvent(g);
	}

	protected void paintStageStart(SKMGraphics g) {
	}

	protected void paintGame(SKMGraphics g) {
	}

	protected void paintEnding(SKMGraphics g) {
	}

	protected void paintGameOver(SKMGraphics g) {
	}

	protected void paintQuit(SKMGraphics g) {
	}

	protected void updateButtonPositions() {
	}

	/**
	 * キー入力: 移動キーの状態を覚え、イベントが取らなければ gameKeyPressed へ
	 */
	public void keyPressed(int code, boolean shift, boolean ctrl, boolean alt) {
		setMoveKey(code, true);
		if (!mEvents.keyPressed(code, shift, ctrl, alt)) {
			gameKeyPressed(code, shift, ctrl, alt);
		}
	}

	public void keyReleased(int code) {
		setMoveKey(code, false);
	}

	private void setMoveKey(int code, boolean pressed) {
		switch (code) {
		case KeyEvent.VK_UP:
		case KeyEvent.VK_I:
			mIsUpKeyPressed = pressed;
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_K:
			mIsDownKeyPressed = pressed;
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_J:
			mIsLeftKeyPressed = pressed;
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_L:
			mIsRightKeyPressed = pressed;
			break;
		}
	}

	protected boolean gameKeyPressed(int code, boolean shift, boolean ctrl, boolean alt) {
		if (code == mResetKey) {
			triggerReset();
			return true;
		} else if (code == KeyEvent.VK_ESCAPE) {
			quit();
			return true;
		}
		return false;
	}

	public boolean isDecideKey(int code) {
		return code == KeyEvent.VK_ENTER || code == KeyEvent.VK_SPACE || code == KeyEvent.VK_Z;
	}

	public boolean isCancelKey(int code) {
		return code == KeyEvent.VK_X;
	}

	//マウス（窓の画素座標）
	protected boolean myMousePressed(int x, int y, int button) {
		return mEvents.mousePressed(x, y, button);
	}

	protected boolean myMouseDragged(int x, int y) {
		return false;
	}

	protected boolean myMouseReleased(int x, int y, int button) {
		return false;
	}

	public double getViewScale() { return mViewScale; }
	public void setViewScale(double scale) { mViewScale = scale; }

	//窓を拡大後の大きさに合わせる
	public void adjustSize() {
		if (mFrame != null) {
			mPanel.setPreferredSize(new Dimension(SKMUtil.toInt(mWidth * mViewScale), SKMUtil.toInt(mHeight * mViewScale)));
			mFrame.pack();
		}
	}

	public int getBaseDrawWidth() { return mWidth; }
	public int getBaseDrawHeight() { return mHeight; }

	public void addButton(SKMUI ui) { mButtons.add(ui); }
	public void removeButton(SKMUI ui) { mButtons.remove(ui); }

	public void addObject(GameCharacter c) { mObjects.add(c); }
	public void clearObjects() { mObjects.clear(); }

	public void paintObjects(SKMGraphics g) {
		for (int i = 0; i < mObjects.size(); i++) {
			GameCharacter c = (GameCharacter) mObjects.get(i);
			if (!c.isOut()) {
				c.paint(g);
			}
		}
	}

	public SKMImage createSKMImage(int w, int h) {
		return new SKMImage(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
	}

	//画像に描くためのグラフィックス
	public SKMGraphics getDummyGraphics(SKMImage img) {
		return new SKMGraphics(img.getImage().createGraphics());
	}

	public void releaseDummyGraphics(SKMGraphics g, SKMImage img) {
		g.dispose();
	}

	public SKMGraphics getSKMGraphics() { return mScreenGraphics; }

	//設定: <アプリID>.properties（作業フォルダ）
	public void setAppId(String id) {
		mAppId = id;
		try (FileInputStream in = new FileInputStream(id + ".properties")) {
			mSettings.load(in);
		} catch (Exception e) {
			//まだ無い
		}
	}

	public String getStringSetting(String key, String def) {
		String value = mSettings.getProperty(key);
		if (value == null) {
			return def;
		}
		return isSecretSettingKey(key) ? new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8) : value;
	}

	public double getDoubleSetting(String key, double def) {
		String value = getStringSetting(key, null);
		return value == null ? def : Double.parseDouble(value);
	}

	public void setSetting(String key, String value) {
		mSettings.setProperty(key, isSecretSettingKey(key)
				? Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)) : value);
	}

	public void setSetting(String key, double value) {
		setSetting(key, "" + value);
	}

	public void removeSetting(String key) {
		mSettings.remove(key);
	}

	public void saveSettings() {
		try (FileOutputStream out = new FileOutputStream(mAppId + ".properties")) {
			mSettings.store(out, null);
		} catch (Exception e) {
			logging(e);
		}
	}

	protected boolean isSecretSettingKey(String key) {
		return false;
	}

	public void logging(Exception e) {
		e.printStackTrace();
	}

	//音: 音声装置が無いので鳴らさない
	public SoundPlayer getSoundPlayer() { return mSoundPlayer; }
	public void playSound(String name) { }
	public void playSoundImmediately(String name) { }
	public void stopAllSounds() { mSoundPlayer.stopAll(); }

	//スコアサーバー
	public String getServer() { return mServer; }
	public void setServer(String server) { mServer = server; }
	public String getRegisterScoreUrl() { return mServer + mAppId + "/register_score"; }
	public String getRegisterUserUrl() { return mServer + mAppId + "/register_user"; }
	public String getRankingUrl() { return mServer + mAppId + "/ranking"; }

	//設定を保存し、終了画面を見せてから閉じる
	public void quit() {
		saveSettings();
		mQuitCount = 0;
	}
}
