/*
 * Runs the title sequence as a phase machine on the inherited mPhase and mCount. It shows a short
 * black pause, then story lines that rise one by one, then a title logo that zooms in and lifts,
 * and finally the title screen with start, resume and settings buttons over a scrolling tiled
 * background. Settings opens a language page; leaving it with a different language moves to a
 * restart phase that reloads the strings and resets the manager. mySetPhase sets button visibility
 * and prepares each phase, while myRun and myPaint act on the current phase and count. The input
 * handlers pick the next phase, or finish the scene after telling MainView whether to resume.
 */
package maze.scene;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFlowString;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMI18N;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.SKMUI;
import jp.ne.sk_mine.util.andr_applet.SKMUtil;
import jp.ne.sk_mine.util.andr_applet.game.FrameButton;
import jp.ne.sk_mine.util.andr_applet.game.event.EventBase;
import jp.ne.sk_mine.util.andr_applet.game.event.LangSettingPage;

import maze.MainView;
import maze.HiddenButton;

public final class OpeningScene extends EventBase {
    private SKMImage titleImage;
    private SKMImage backImage;
    private SKMImage bufferImage;
    /**
     * Slot i holds story line i, since the index comes from mCount / 90; 25 slots bound how many
     * lines can be shown.
     */
    private SKMFlowString[] storyLines;
    private SKMFont font;
    /**
     * The number of story keys, not counting trailing "." entries.
     */
    private int storyCount;
    private HiddenButton startButton;
    private HiddenButton resumeButton;
    private HiddenButton settingsButton;
    private HiddenButton skipButton;
    private FrameButton backButton;
    private LangSettingPage langPage;

    /**
     * Background offsets, wrapped at the tile size 100 by 111.
     */
    private double scrollX;
    private double scrollY;
    private MainView mainView;

    public OpeningScene(SKMImage pBufferImage) {
        bufferImage = pBufferImage;
        // mainView is set before init() is called; myInit reads it to check for a saved setting.
        mainView = (MainView) mGameManager;
        init();
    }

    @Override
    protected final void myInit() {
        titleImage = new SKMImage("title.gif");
        backImage = new SKMImage("title_back.gif");
        storyLines = new SKMFlowString[25];
        font = new SKMFont(SKMFont.MONOSPACED, SKMFont.PLAIN, 15);
        SKMI18N i18n = SKM.getI18N();
        SKMI18N i18Common = SKM.getI18NCommon();

        // Counts opening_story keys until one is missing or empty. For example, keys 0 to 11
        // present with 10 and 11 equal to "." give i = 12 and then storyCount = 10.
        int i = 0;
        String message = "";
        for (;; i++) {
            message = i18n.getString("opening_story" + i);
            if (message == null || message.equals("")) {
                break;
            }
        }
        storyCount = i;
        // trailing "." lines are not counted
        for (;; storyCount--) {
            message = i18n.getString("opening_story" + (storyCount - 1));
            if (!message.equals(".")) {
                break;
            }
        }
        SKMFont buttonFont = new SKMFont(12);
        startButton =
                new HiddenButton(i18n.getString("to_start"), 0, 0, buttonFont);
        resumeButton =
                new HiddenButton(i18n.getString("to_resume"), 0, 0, buttonFont);
        // Resume is enabled only when the "sdt" string setting exists.
        resumeButton
                .setEnabled(mainView.getStringSetting("sdt", null) != null);
        settingsButton =
                new HiddenButton(i18Common.getString("settings"), 0, 0,
                        buttonFont);
        backButton =
                new FrameButton(i18Common.getString("back"), 0, 0, buttonFont);
        backButton.setTextColor(SKMColor.WHITE);
        backButton.setFrameColor(SKMColor.WHITE);
        skipButton =
                new HiddenButton(i18n.getString("skip"), 0, 0, buttonFont);
        addUi(startButton);
        addUi(resumeButton);
        addUi(settingsButton);
        addUi(backButton);
        addUi(skipButton);

        // The language page is built with save and load turned off. Its buttons are laid out
        // together with the scene's own in myUpdateButtonPositions.
        langPage = new LangSettingPage();
        langPage.setSaveLoadEnabled(false);
        setPhase(PHASE_BEFORE_START);
    }

    @Override
    protected final void myUpdateButtonPositions() {
        // Start and resume sit side by side, centred on x 195 at y 272 with a 20-pixel gap, and
        // settings sits below them. Skip goes to the bottom-right of the 510x400 area.
        SKMUI.layoutHorizontalCenteringAt(195,
                272, 20, new SKMUI[] {
                        startButton, resumeButton });
        settingsButton.setCenterXY(195,
                322);
        skipButton.setXY(
                510
                        - skipButton.getWidth() - 10,
                400 - skipButton.getHeight() - 7);
        backButton.setCenterXY(255, 340);
        langPage.updateButtonPositions();
    }

    private static String getLangName() {
        return SKM.getI18NCommon().getString("lang");
    }

    @Override
    protected final void mySetPhase(int pPhase) {
        // Title buttons show only on the title and back only on the language page. Skip shows for
        // phases 0 to 2, which relies on the phase numbering order. The language page is
        // deactivated on every change and turned back on only for its own phase.
        startButton.setVisible(pPhase == PHASE_TITLE);
        resumeButton.setVisible(pPhase == PHASE_TITLE);
        settingsButton.setVisible(pPhase == PHASE_TITLE);
        backButton.setVisible(pPhase == PHASE_LANG_SETTING);
        skipButton.setVisible(pPhase < PHASE_TITLE);
        langPage.setActive(false);
        updateButtonPositions();
        switch (pPhase) {
            case PHASE_TITLE:
                mainView.setMessageVisible(true);
                // Leftover story lines are cleared so that skipping mid-story leaves none on the
                // title.
                for (int i = 0; i < storyLines.length; i++) {
                    storyLines[i] = null;
                }
                mainView.stopAllSounds();
                // Tiles the background into the buffer. 490x463 is the view plus one tile each
                // way, so a shifted draw still covers the view.
                SKMGraphics g = mainView.getDummyGraphics(bufferImage);
                for (int x = 0; x < 490; x += 100) {
                    for (int y = 0; y < 463; y += 111) {
                        g.drawImage(backImage, x, y);
                    }
                }
                mainView.releaseDummyGraphics(g, bufferImage);
                break;
            case PHASE_LANG_SETTING:
                mainView.setMessageVisible(false);
                langPage.setActive(true);
                break;
        }
    }

    @Override
    public final boolean mousePressed(double pX, double pY, int pPointer) {
        double scale = mainView.getViewScale();
        double x = pX / scale;
        double y = pY / scale;

        // The scene's own buttons are tested first. A click goes to the language page only in its
        // phase and only when none of them was hit.
        if (skipButton.isHit(x, y)) {
            setPhase(PHASE_TITLE);
            return true;
        } else if (startButton.isHit(x, y)) {
            mainView.setResumeOnStart(false);
            finish();
            return true;
        } else if (resumeButton.isHit(x, y)) {
            mainView.setResumeOnStart(true);
            finish();
            return true;
        } else if (settingsButton.isHit(x, y)) {
            setNextPhase(PHASE_LANG_SETTING);
            return true;
        } else if (backButton.isHit(x, y)) {
            // Leaving the page with a language other than the current one goes to the restart
            // phase; otherwise it returns to the title.
            if (!langPage.getLang().equals(getLangName())) {
                setNextPhase(PHASE_RESTART_FOR_IRREGULAR);
            } else {
                setNextPhase(PHASE_TITLE);
            }
            return true;
        } else if ((mPhase == PHASE_LANG_SETTING)
                && langPage.mousePressed(x, y, pPointer)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean keyPressed(int pKeyCode, boolean pIsShift, boolean pIsCtrl,
            boolean pIsAlt) {
        // On the title, the decide key starts a new game and the cancel key resumes. In any other
        // phase, the decide key jumps to the title.
        if (mainView.isDecideKey(pKeyCode)) {
            if (mPhase == PHASE_TITLE) {
                mainView.setResumeOnStart(false);
                finish();
            } else {
                setPhase(PHASE_TITLE);
            }
            return true;
        }
        if (mainView.isCancelKey(pKeyCode)) {
            if (mPhase == PHASE_TITLE) {
                mainView.setResumeOnStart(true);
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void myRun() {
        if (mPhase == PHASE_BEFORE_START) {
            if (mCount == 1) {
                // The base draw size is read on frame 1, before the buttons are positioned.
                mDw = mainView.getBaseDrawWidth();
                mDh = mainView.getBaseDrawHeight();
                updateButtonPositions();
            } else if (mCount == 80) {
                setPhase(PHASE_STORY);
            }
        } else if (mPhase == PHASE_STORY) {
            // Sound at frames 1, 361, 721 and so on.
            if (mCount % 360 == 1) {
                mainView.playSound("open");
            }
            if ((mCount < storyCount * 90 + 1) && (mCount % 90 == 1)) {
                int i = mCount / 90;
                String str = SKM.getI18N().getString("opening_story" + i);
                if (!str.equals(".")) {
                    int x = 195;
                    storyLines[i] =
                            new SKMFlowString(font, str, true, x,
                                    322);
                    storyLines[i].setSpeedXY(0.0, -0.3);
                    storyLines[i].setRGBGrad(7, 7, 7);
                }
            }
            for (int i = 0; i < storyLines.length; i++) {
                if (storyLines[i] != null) {
                    // Lines above y 77 get a black colour limit, and lines above the top edge are
                    // dropped.
                    if (storyLines[i].y < 60 + 17) {
                        storyLines[i].setRGBLim(0, 0, 0);
                    }
                    if (storyLines[i].y < 0) {
                        storyLines[i] = null;
                    }
                }
            }
            // All lines freeze 340 frames after the story's nominal end, and the fade-out begins
            // 80 frames later. With storyCount 10 that is frames 1240 and 1320.
            if (mCount == storyCount * 90 + 340) {
                for (int i = 0; i < storyLines.length; i++) {
                    if (storyLines[i] != null) {
                        storyLines[i].setSpeedXY(0.0, 0.0);
                    }
                }
            }
            if (mCount == storyCount * 90 + 420) {
                setPhase(PHASE_TITLE_FADING_OUT);
            }
        } else if (mPhase == PHASE_TITLE_FADING_OUT) {
            fadeOutStory();
        } else if (mPhase == PHASE_TITLE) {
            // Same scrolling as the ending's staff roll; open2 plays at frames 5, 525 and so on.
            scrollX += 1.0;
            if (scrollX == 100.0) {
                scrollX = 0.0;
            }
            scrollY += 0.5;
            if (scrollY == 111.0) {
                scrollY = 0.0;
            }
            if (mCount % 520 == 5) {
                mainView.playSound("open2");
            }
        } else if (mPhase == PHASE_LANG_SETTING) {
            langPage.run();
        } else if (mPhase == PHASE_RESTART_FOR_IRREGULAR) {
            // At frame 40 the strings are reloaded only if the language changed, then the manager
            // resets. The return skips the story-line moves below.
            if (mCount == 40) {
                String lang = langPage.getLang();
                if (!lang.equals(getLangName())) {
                    SKM.getManager().initI18N(lang);
                }
                SKM.getManager().reset();
                return;
            }
        }
        // Story lines are moved in every phase that reaches this loop.
        for (int i = storyLines.length - 1; i >= 0; i--) {
            if (storyLines[i] != null) {
                storyLines[i].move();
            }
        }
    }

    private final void fadeOutStory() {
        // Frame 60 matches the end of the logo zoom. Frame 180 clears all story lines as the logo
        // starts to rise, and frame 380 shows the title.
        if (mCount == 60) {
            for (int i = 0; i < storyLines.length; i++) {
                if (storyLines[i] != null) {
                    storyLines[i].setRGBLim(0, 0, 0);
                }
            }
        }
        if (mCount == 180) {
            for (int i = 0; i < storyLines.length; i++) {
                storyLines[i] = null;
            }
            mainView.playSound("stardust");
        }
        if (mCount == 380) {
            setPhase(PHASE_TITLE);
        }
    }

    @Override
    protected final void myPaint(SKMGraphics pG) {
        // A black screen with an early return, so no story lines are drawn yet.
        if (mPhase == PHASE_BEFORE_START) {
            pG.setColor(SKMColor.BLACK);
            pG.fillRect(0, 0, 390, 352);
            return;
        } else if (mPhase == PHASE_STORY) {
            pG.setColor(SKMColor.BLACK);
            pG.fillRect(0, 0, 390, 352);
        } else if (mPhase == PHASE_TITLE_FADING_OUT) {
            SKMGraphics g = pG;
            g.setColor(SKMColor.BLACK);
            g.fillRect(0, 0, 390, 352);
            if (mCount < 60) {
                // The logo scales from 0 to full size over 60 frames around (189, 240): half size
                // at frame 30.
                double s = mCount / 60.0;
                int w = titleImage.getWidth();
                int h = titleImage.getHeight();
                g.saveTransform();
                g.translate(189.0,
                        240.0);
                g.scale(s, s);
                g.drawImage(titleImage, -w / 2, -h / 2);
                g.translate(-189.0,
                        -240.0);
                g.restoreTransform();
            } else if (mCount < 180) {
                int w = titleImage.getWidth();
                int h = titleImage.getHeight();
                g.drawImage(titleImage, 189 - w / 2,
                        240 - h / 2);
            } else if (mCount < 320) {
                int w = titleImage.getWidth();
                int h = titleImage.getHeight();
                // 2*(mCount-180)/2 equals mCount-180, so the logo rises one pixel per frame,
                // reaching 140 at frame 320, and holds there until 380.
                g.drawImage(titleImage, 189 - w / 2,
                        240 - h / 2 - 2 * (mCount - 180) / 2);
            } else if (mCount < 380) {
                int w = titleImage.getWidth();
                int h = titleImage.getHeight();
                g.drawImage(titleImage, 189 - w / 2,
                        240 - h / 2 - 140);
            }
        } else if (mPhase == PHASE_TITLE) {
            SKMGraphics g = pG;
            g.drawImage(bufferImage, SKMUtil.toInt(scrollX - 100.0),
                    SKMUtil.toInt(scrollY - 111.0));
            int w = titleImage.getWidth();
            int h = titleImage.getHeight();
            // 195-w/2-6 equals 189-w/2 and 260-h/2-160 equals 100-h/2, the same place where the
            // fade-out leaves the logo (240-140), so it does not jump.
            g.drawImage(titleImage, 195 - w / 2 - 6,
                    260 - h / 2 - 140 - 20);
        } else if (mPhase == PHASE_LANG_SETTING) {
            langPage.paint(pG);
        } else if (mPhase == PHASE_RESTART_FOR_IRREGULAR) {
            paintPhaseChangeSettings(pG);
        }
        // Story lines are drawn over every phase's background except the before-start phase.
        for (int i = 0; i < storyLines.length; i++) {
            if (storyLines[i] != null) {
                storyLines[i].paint(pG);
            }
        }
    }

    @Override
    public final void finish() {
        // The language page is finished before the base class.
        langPage.finish();
        super.finish();
    }

    /**
     * Phase numbers; their order matters because skip is visible for any phase below PHASE_TITLE.
     */
    private static final int PHASE_BEFORE_START = 0;
    private static final int PHASE_STORY = 1;
    private static final int PHASE_TITLE_FADING_OUT = 2;
    private static final int PHASE_TITLE = 3;
    private static final int PHASE_LANG_SETTING = 4;
    private static final int PHASE_RESTART_FOR_IRREGULAR = 5;
}
