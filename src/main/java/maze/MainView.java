/*
 * Runs a tile maze game over eight floors held as a char grid that makeField builds. Each frame,
 * runGame moves the player one sub-step from the four direction flags, which keys or mouse drags
 * set. A completed step picks up lowercase items or triggers stairs, switches, holes and the goal.
 * makeFlush paints the current floor once into mapImage and registers overlay cells as MazeItem
 * objects, and paintMap scrolls that image by viewX/viewY and redraws block tops for depth. The
 * mode field routes input between walking, the item list, a direction picker and yes/no prompts.
 * Progress goes to the settings as checksummed JSON on floor changes and quit, and is restored
 * once when the stage-start animation ends.
 */
package maze;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMArray;
import jp.ne.sk_mine.util.andr_applet.SKMButton;
import jp.ne.sk_mine.util.andr_applet.SKMCharacterFuncs;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMDate;
import jp.ne.sk_mine.util.andr_applet.SKMEnvUtil;
import jp.ne.sk_mine.util.andr_applet.SKMFlowString;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMI18N;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.SKMImageLoader;
import jp.ne.sk_mine.util.andr_applet.SKMUI;
import jp.ne.sk_mine.util.andr_applet.SKMUtil;
import jp.ne.sk_mine.util.andr_applet.game.GameCharacter;
import jp.ne.sk_mine.util.andr_applet.game.GameView;
import jp.ne.sk_mine.util.andr_applet.game.ScoreFrame;

import maze.scene.EndingScene;
import maze.scene.OpeningScene;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainView extends GameView {
  /**
   * Point size of the italic monospaced letters that fly in for the ready message and the game
   * over message.
   */
  private static final int FONT_SIZE = 34;

  private String currentLanguage;
  /**
   * Set to 'Y' or 'N' by the yes/no prompt and to a direction letter by the direction picker, and
   * cleared back to 0 by endAction and cancelAction.
   */
  private char cmd; // Y, N, I, J, K, L
  private char facing; // I up, J left, K down, L right
  /**
   * Holds '#' after a fall and '6' after reaching the goal with all three goal items, otherwise 0;
   * runGame reads it at the end of the same frame.
   */
  private char result; // result of the last step
  /**
   * While true, gameKeyPressed returns before any menu or walking key is handled; it is set during
   * stage start, falls and the ending.
   */
  private boolean inputLocked;
  /**
   * Toggled by key '6'; when set, the sub-step offsets sy/sx advance by 2 per frame instead of 1,
   * so a tile takes 4 frames instead of 8.
   */
  private boolean fast;
  /**
   * Consumed once: when the stage-start burst finishes and this is true, it is cleared and
   * loadProgress restores the saved run.
   */
  private boolean startFromSave;
  /**
   * Only paintEvent honours this flag; the other paint methods always draw the message panel.
   */
  private boolean showMessage;
  private int index; // yes / no selection
  /**
   * Offset into the usable items, so the item is itemIds[9 + itemIndex]; the value 9 stands for
   * the empty slot after the list in the keyboard item menu.
   */
  private int itemIndex;
  /**
   * Matches the order of directionButtons and of the rotated arrows drawn in paintGame.
   */
  private int selectedDirection; // 0 right, 1 down, 2 left, 3 up
  private SKMImage mapImage;
  private MessagePanel messageView;
  private StatusPanel sidePanel;
  /**
   * Incremented twice per tile (at half and full step); paintMap picks the walking frame from leg
   * % 4, and hitting a wall resets it to the standing frame.
   */
  private int leg;
  /**
   * Indexed by item letter minus 'a', parallel to itemIds; slots 9..14 are usable items and 15..17
   * are the three items the goal checks.
   */
  private int[] itemCounts;
  /**
   * 0 walking, 1 item menu, 2 direction picker, 3 yes/no prompt; it is assigned only inside
   * setMenuMode, which also updates button visibility.
   */
  private int mode;
  private String rankName;
  private SKMImage[][] characters; // facing up, right, down, left
  private SKMImage[][] tileImages;
  private SKMImage[] blockImages;
  private SKMImage[][] itemImages;
  private SKMImage lightImage;
  private SKMImage lightImage2;
  private SKMImage blockImage;
  private SpinningBurst burst;
  /**
   * Once set, makeFlush turns every '7' tile into floor when it next redraws a floor; sixKeysUsed
   * does the same for '5' tiles.
   */
  private boolean threeKeysUsed;
  private boolean sixKeysUsed;
  /**
   * Enables drawing of '0' tiles; runGame clears it and scope whenever the floor changes or the
   * player falls.
   */
  private boolean eye;
  /**
   * While set, '2' overlay tiles are neither drawn nor redrawn over the player, and objects of
   * item type 50 were removed when it was set.
   */
  private boolean scope;
  /**
   * Once set, decreaseFood stops lowering food, and further 'f' pickups add nothing.
   */
  private boolean endlessBread;
  /**
   * Makes paintGame fill the play area yellow for exactly one frame, then clears itself.
   */
  private boolean isFlash;
  /**
   * True while makeFlush repaints mapImage; mouse presses are ignored and paintGame skips the map
   * during that time.
   */
  private boolean isWorking;
  /**
   * Set by stairs(); the next runGame call rebuilds the map for the new floor and autosaves, so
   * the floor change takes effect one frame later.
   */
  private boolean floorChanged;
  /**
   * One flag per floor, toggled by the 'S' switch; when on, the view is not clipped to the light
   * square and no light mask is drawn.
   */
  private boolean[] lightsOn;
  private int score;
  /**
   * Committed steps, capped at 100000000; the ending bonus divides by it.
   */
  private int count;
  private int playerRow;
  private int playerCol;
  /**
   * Sub-tile offset of the step in progress, 0 at rest; sy is positive while moving up and
   * negative while moving down, and sx likewise for left and right.
   */
  private int sy;
  private int sx;
  /**
   * Pixel offset at which mapImage is drawn so the player's cell sits at screen column 7, row 6;
   * updateView recomputes it.
   */
  private int viewX;
  private int viewY;
  /**
   * Light radius in tiles: 3 normally, 5 while the fire item is active; paintMap clips to a square
   * of 2 * 26 * lightRadius pixels.
   */
  private int lightRadius;
  /**
   * Counts up by one per step while below 75; reaching 75 drops lightRadius back to 3.
   */
  private int firelevel;
  /**
   * Decreases by one per committed step; runGame ends the game at exactly 0, and checkHungry warns
   * at 49 and 9.
   */
  private int food;
  /**
   * Index of the current floor, 0..7; a fall from floor 0 leaves it at -1, which runGame treats as
   * game over.
   */
  private int floor;
  private int keyCount;
  /**
   * True only during the depth pass in paintMap; it makes paintTile skip far tiles and use the
   * block-cover images.
   */
  private boolean drawAll;
  /**
   * Indexed as [floor][row][col] with 8 floors, 26 rows and 34 columns; pickups, keys and ropes
   * edit it in place.
   */
  private char[][][] world;
  /**
   * Position in this list picks the sprite from tileImages, three per row; getTileImage scans from
   * the end, so the duplicated ' ' and '^' resolve to the later indexes 13 and 14.
   */
  private char tileIds[] = {'^', ' ', '#', '9', '8', 'S', 'B', 'K', 'I', '-', '6', '|', '0', ' ', '^', '1', '2', '3' };
  /**
   * Letter position is the index into itemCounts, the pickup points table and the item image sheet
   * (six per row).
   */
  private char itemIds[] = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',};
  private String registerUrl;
  /**
   * Each entry is {floor, row, col} for a cell emptied during play, or {floor, row, col, ±1} for a
   * rope cell, so loadProgress can replay the edits onto a fresh grid.
   */
  private SKMArray changedTiles;
  private ScoreFrame sframe;
  private HiddenButton resetButton;
  private HiddenButton quitButton;
  private HiddenButton registerButton;
  private HiddenButton itemButton;
  private HiddenButton yesButton;
  private HiddenButton noButton;
  private HiddenButton prohibitButton;
  private HiddenButton[] itemButtons;
  private HiddenButton[] directionButtons;
  /**
   * Set when a press during play starts a virtual joystick; oldX/oldY hold the unscaled press
   * point the drag is measured from.
   */
  private boolean dragLine;
  private int oldX;
  private int oldY;

  /**
   * Runs at 60 frames per second; the base class resets on key code 82.
   */
  public MainView() {
    setRunFps(60);
    setResetKey(82); // 'R'
    setSupportedLangs(new String[] { "ja", "en", "ko", "ru", "pt", "zh", "zh_TW" });
  }

  /**
   * Reads the view scale and score server from the settings only when running as a standalone
   * application.
   */
  protected void myInit() {
    setAppId("maze");
    String server = getServer();
    if (mIsApplication) {
      setViewScale(getDoubleSetting("VIEW_SCALE", 2.0));
      setServer(getStringSetting("SCORE_SERVER", server));
    }
    if (mIsApplication) {
      adjustSize();
    }
    // Each flowing letter of the ready and game over messages takes slot i for character i, so
    // those messages may be at most 41 characters long.
    mFlowStrings = new SKMFlowString[41];
    // Created here rather than in reset so reset and loadProgress can clear and refill the same
    // list.
    changedTiles = new SKMArray();
  }

  @Override
  protected void initBeforeLoop() {
    super.initBeforeLoop();
    SKMImage.setBasePath("maze/image/");
    // Character sheet is cut into 26x30 cells, one row per facing; tiles and items use 26x26
    // cells, matching the 26-pixel grid.
    characters = SKMImageLoader.getInstance().loadImages("maze_man.gif", 0, 0, 26, 30);
    tileImages = SKMImageLoader.getInstance().loadImages("map.png", 0, 0, 26, 26);
    // Only the first row of the 26x32 block sheet is kept; the extra height is why block faces are
    // drawn 6 pixels above their cell.
    blockImages = SKMImageLoader.getInstance().loadImages("block.png", 0, 0, 26, 32)[0];
    itemImages = SKMImageLoader.getInstance().loadImages("item.gif", 0, 0, 26, 26);
    lightImage = new SKMImage("light.gif");
    lightImage2 = new SKMImage("light2.gif");
    blockImage = new SKMImage("block_cover.png");
    getSoundPlayer().loadFromList("maze/sound/list.txt", "maze/sound/");
    // The grid must exist before mapImage or any painting uses it; reset builds it again for each
    // new game.
    makeField();
    // 884 is 34 columns times 26 pixels, wide enough for a whole floor drawn at world positions.
    mapImage = createSKMImage(884, 690);
    // The play area is 390x352; the message panel sits below it and the status panel to its right.
    messageView = new MessagePanel(0, 352, 510, 48);
    sidePanel = new StatusPanel(390, 0, 120, 352);
  }

  @Override
  public void initI18N(String lang) {
    if (lang.equals(currentLanguage)) {
      return;
    }
    currentLanguage = lang;
    super.initI18N(lang);
    mI18N = new SKMI18N("maze.message.message");
    SKM.setI18N(mI18N);
    // The old buttons are removed first so a language switch does not leave two sets registered.
    if (resetButton != null) {
      removeButton(resetButton);
      removeButton(quitButton);
      removeButton(registerButton);
      removeButton(itemButton);
      removeButton(prohibitButton);
      for (int j = 0; j < itemButtons.length; j++) {
        removeButton(itemButtons[j]);
      }
      removeButton(yesButton);
      removeButton(noButton);
    }
    SKMFont font = new SKMFont(10);
    resetButton = new HiddenButton(mI18N.getString("reset"), 0, 0, font);
    quitButton = new HiddenButton(mI18N.getString("quit"), 0, 0, font);
    registerButton = new HiddenButton(mI18N.getString("register_score"), 0, 0, font);
    SKMButton.setSameWidth(0, new SKMButton[] { resetButton, quitButton });
    // Only reset gets a callback; the other buttons are hit-tested by hand in myMousePressed.
    resetButton.setButtonCallback(new ResetCallback());
    addButton(resetButton);
    addButton(quitButton);
    addButton(registerButton);

    itemButton = new HiddenButton(mI18N.getString("item"), 0, 0, font);
    addButton(itemButton);
    prohibitButton = new HiddenButton(mI18N.getString("not_use"), 0, 0, font);
    addButton(prohibitButton);

    itemButtons = new HiddenButton[6];
    for (int i = 0; i < itemButtons.length; i++) {
      // Labels item_name9..item_name14 match the usable items j..o at itemIds[9..14].
      HiddenButton hb = new HiddenButton(mI18N.getString("item_name" + (i + 9)), 0, 0, font);
      itemButtons[i] = hb;
      addButton(hb);
    }

    yesButton = new HiddenButton(SKM.getI18NCommon().getString("yes"), 0, 0, font);
    noButton = new HiddenButton(SKM.getI18NCommon().getString("no"), 0, 0, font);
    SKMButton.setSameWidth(0, new SKMButton[] { yesButton, noButton });
    addButton(yesButton);
    addButton(noButton);
    // Fonts, panel and layout are redone because the new labels may have different widths.
    messageView.prepareFont();
    sidePanel.init();
    updateButtonPositions();
  }

  @Override
  protected void initAfterLoading() {
    super.initAfterLoading();
    directionButtons = new HiddenButton[4];
    SKMImage[] dirImages = SKMImageLoader.getInstance().loadImages("dir.png", 0, 0, 20, 20)[0];
    for (int i = 0; i < directionButtons.length; i++) {
      HiddenButton button = new HiddenButton(dirImages[i], 0, 0);
      button.setPadSize(16, 16);
      button.setDrawBackground(true);
      directionButtons[i] = button;
      addButton(button);
    }
    updateButtonPositions();
  }

  /**
   * Places every button for the current mPhase; both null checks let it run before the text
   * buttons or the direction buttons exist.
   */
  protected void updateButtonPositions() {
    if (resetButton != null) {
      // Reset, register and quit sit in a row centred at x 195, lower (y 293) in the ending phase
      // than on game over (y 234).
      SKMUI.layoutHorizontalCenteringAt(195, mPhase == 4 ? 293 : 234, 20, new SKMUI[] {
          resetButton, registerButton, quitButton });
      itemButton.setCenterXY(450, 352 - itemButton.getHeight());
      int messageHeight = sidePanel.getLineHeight();
      prohibitButton.setCenterXY(450, 400 - itemButton.getHeight() + 4);
      for (int i = 0; i < itemButtons.length; i++) {
        // Item buttons stack down the status panel, one per line height plus 15 pixels, starting
        // below y 50.
        itemButtons[i].setCenterXY(392 + itemButtons[i].getWidth() / 2, 50 + (i + 1) * messageHeight + i * 15);
      }
      yesButton.setCenterXY(450, messageHeight + 70);
      noButton.setCenterXY(450, 70 + 2 * messageHeight + 30);
    }
    if (directionButtons != null) {
      for (int i = 0; i < directionButtons.length; i++) {
        // Button i sits 60 pixels from the centre (195, 176) at angle i * 90 degrees with y
        // pointing down: i=0 gives (255, 176) right, i=1 gives (195, 236) below, then left and
        // above.
        int dx = 195 + SKMUtil.toInt(60.0 * Math.cos(i * Math.PI / 2.0));
        int dy = 176 + SKMUtil.toInt(60.0 * Math.sin(i * Math.PI / 2.0));
        directionButtons[i].setCenterXY(dx, dy);
      }
    }
  }

  /**
   * Also zeroes the frame counter mCount, so the next animation counts its frames from 0.
   */
  private final void clearMessages() {
    for (int i = 0; i < mFlowStrings.length; i++) {
      mFlowStrings[i] = null;
    }
    mCount = 0;
  }

  /**
   * Puts every field back to a new-game state and returns to phase 0; lightsOn and itemCounts must
   * be allocated before setMenuMode, which reads itemCounts.
   */
  @Override
  public void reset() {
    super.reset();
    inputLocked = true;
    dragLine = false;
    showMessage = true;
    score = 0;
    count = 0;
    itemIndex = 0;
    index = 0;
    sy = 0;
    sx = 0;
    keyCount = 0;
    result = 0;
    threeKeysUsed = false;
    sixKeysUsed = false;
    eye = false;
    scope = false;
    endlessBread = false;
    isFlash = false;
    isWorking = false;
    floorChanged = false;
    burst = null;
    changedTiles.clear();
    clearMessage();
    // Restarting during play discards the save, so the abandoned run cannot be resumed later.
    if (mPhase == 2) {
      clearSavedProgress();
    }
    if (sframe != null) {
      sframe.close();
      sframe = null;
    }
    clearMessages();
    clearMoveKeys();
    lightsOn = new boolean[8];
    itemCounts = new int[itemIds.length];
    setMenuMode(0);
    // A new game starts on floor 2 at row 2, column 16, facing down with 250 food and full fire
    // level.
    playerRow = 2;
    playerCol = 16;
    updateView();
    lightRadius = 3;
    floor = 2;
    food = 250;
    facing = 'K';
    firelevel = 75;
    // Rebuilt because pickups, keys and ropes changed the grid during the last game.
    makeField();
    setPhase(0);
  }

  public final void setResumeOnStart(boolean b) {
    startFromSave = b;
  }

  /**
   * Hides the four shared buttons, then each phase shows only what it needs.
   */
  protected void mySetPhase(int phase) {
    resetButton.setVisible(false);
    quitButton.setVisible(false);
    registerButton.setVisible(false);
    itemButton.setVisible(false);
    // mPhase is briefly set to the incoming phase so the layout uses that phase's button row, then
    // put back unchanged.
    int old = mPhase;
    mPhase = phase;
    updateButtonPositions();
    mPhase = old;
    if (phase == 0) {
      sidePanel.setMode(0);
      mEvents.setEvent(new OpeningScene(mapImage));
    } else if (phase == 1) {
      clearMessages();
      getSoundPlayer().stopAll();
      makeFlush();
    } else if (phase == 2) {
      sidePanel.setMode(1);
      itemButton.setVisible(true);
    } else if (phase == 5) {
      clearSavedProgress();
      checkHungry();
      inputLocked = false;
    } else if (phase == 4) {
      clearSavedProgress();
      mEvents.setEvent(new EndingScene(burst, mapImage, new HiddenButton[] { resetButton, quitButton, registerButton }));
      inputLocked = true;
      clearMessage();
      if (score > 0) {
        // The division happens first and truncates: 1000 steps add 3000 * 1000 = 3,000,000, while
        // 4000 steps add 750 * 1000 = 750,000. Over 3,000,000 steps add nothing.
        score += 3000000 / count * 1000;
      }
      // Higher scores give lower rank numbers: for example 5,000,000 is above 4,500,000 but not
      // 5,500,000, so rank 3 and the key "class3"; a score of 0 or 1 gives rank 9.
      int rank;
      if (6500000 < score) {
        rank = 0;
      } else if (6200000 < score) {
        rank = 1;
      } else if (5500000 < score) {
        rank = 2;
      } else if (4500000 < score) {
        rank = 3;
      } else if (2200000 < score) {
        rank = 4;
      } else if (1000000 < score) {
        rank = 5;
      } else if (700000 < score) {
        rank = 6;
      } else if (300000 < score) {
        rank = 7;
      } else if (1 < score) {
        rank = 8;
      } else {
        rank = 9;
      }
      rankName = "class" + rank;
    }
  }

  /**
   * Item buttons show only in mode 1 and only for items held; the side panel shows the item list
   * in mode 1, the prompt in mode 3, and status otherwise.
   */
  private final void setMenuMode(int mode) {
    this.mode = mode;
    prohibitButton.setVisible(mode == 1 || mode == 2);
    for (int i = 0; i < itemButtons.length; i++) {
      itemButtons[i].setVisible(mode == 1 && itemCounts[9 + i] > 0);
    }
    for (int i = 0; i < directionButtons.length; i++) {
      directionButtons[i].setVisible(mode == 2);
    }
    yesButton.setVisible(mode == 3);
    noButton.setVisible(mode == 3);
    if (mode == 1) {
      sidePanel.setMode(2);
    } else if (mode == 3) {
      sidePanel.setMode(3);
    } else {
      sidePanel.setMode(1);
    }
  }

  public final void setMessageVisible(boolean visible) {
    showMessage = visible;
  }

  /**
   * Drops any held direction so a key held while a menu opens or closes does not carry into
   * walking.
   */
  private final void clearMoveKeys() {
    mIsRightKeyPressed = false;
    mIsLeftKeyPressed = false;
    mIsDownKeyPressed = false;
    mIsUpKeyPressed = false;
  }

  public final int getScore() {
    return score;
  }

  public final int getStepCount() {
    return count;
  }

  public final String getRankName() {
    return rankName;
  }

  public final void refreshRank() {
    sidePanel.setMessage(rankName);
  }

  public final int getFloorIndex() {
    return floor;
  }

  /**
   * Returns the live array, so callers see later pickups and can change the counts.
   */
  public final int[] getItemCounts() {
    return itemCounts;
  }

  /**
   * Writes the run as JSON under the "sdt" setting. The checksum is taken before "wlk" and "dt"
   * are added, matching what computeChecksum reads on load. The same time value goes into "dt" and
   * into the side file, and isSaveValid needs the two to agree.
   */
  private void saveProgress() {
    JSONObject data = new JSONObject().put("v", 1).put("sc", score).put("ni", playerRow).put("nj", playerCol).put("wn", count).put("uky", keyCount)
        .put("is_3", threeKeysUsed).put("is_6", sixKeysUsed).put("en_ey", eye).put("en_sc", scope).put("en_ma", endlessBread).put("fir", lightRadius).put("ory", floor)
        .put("sto", food).put("d", facing).put("fc", firelevel);

    JSONArray lgts = new JSONArray();
    for (int i = 0; i < lightsOn.length; i++) {
      lgts.put(i, lightsOn[i]);
    }
    data.put("lgts", lgts);

    JSONArray its = new JSONArray();
    for (int i = 0; i < itemCounts.length; i++) {
      its.put(i, itemCounts[i]);
    }
    data.put("its", its);

    // Each changed cell is stored as an array of three ints, or four for rope cells.
    JSONArray dc = new JSONArray();
    for (int i = 0; i < changedTiles.size(); i++) {
      dc.put(new JSONArray(changedTiles.get(i)));
    }
    data.put("dc", dc);
    data.put("wlk", computeChecksum(data));
    long time = new SKMDate().getTime();
    data.put("dt", time);
    PrintWriter pw = null;
    try {
      // A failed write is only logged; the settings are still saved below.
      pw = new PrintWriter(new FileWriter("maze/copyright.png"));
      pw.println(time);
    } catch (Exception e) {
      logging(e);
    } finally {
      if (pw != null) {
        try {
          pw.close();
        } catch (Exception e1) {
        }
      }
    }
    // The whole JSON string is one setting value and is flushed right away.
    setSetting("sdt", data.toString());
    saveSettings();
  }

  /**
   * Returns false when the side file is missing or unreadable, when its first line is not a
   * number, when "dt" is absent, or when the two times differ.
   */
  private static boolean isSaveValid(JSONObject data) {
    File file = new File("maze/copyright.png");
    if (!file.exists()) {
      return false;
    }
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String line = reader.readLine();
      long time1 = data.getLong("dt");
      long time2 = Long.parseLong(line);
      if (time1 != time2) {
        return false;
      }
    } catch (Exception e) {
      return false;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception f) {
        }
      }
    }
    return true;
  }

  /**
   * Sums score, row, column, steps, light radius, food, fire level and the floor/row/col of each
   * changed cell, then takes % 13. Example: 1000+2+16+0+3+250+75 = 1346, and 1346 % 13 = 7. A
   * negative sum (food is -1000 after 'a') gives a negative result, since Java's % keeps the
   * dividend's sign.
   */
  private static int computeChecksum(JSONObject data) {
    int crc = data.getInt("sc") + data.getInt("ni") + data.getInt("nj") + data.getInt("wn") + data.getInt("fir") + data.getInt("sto")
        + data.getInt("fc");
    JSONArray dc = data.getJSONArray("dc");
    for (int i = 0; i < dc.length(); i++) {
      JSONArray arr = dc.getJSONArray(i);
      crc += arr.getInt(0) + arr.getInt(1) + arr.getInt(2);
    }
    return crc % 13;
  }

  /**
   * Does nothing when no save exists; a save that fails either check is deleted instead of loaded.
   * Otherwise it restores the fields and replays the changed cells onto the grid makeField built.
   */
  private void loadProgress() {
    String str = getStringSetting("sdt", null);
    if (str == null) {
      return;
    }
    JSONObject data = new JSONObject(str);
    if (!isSaveValid(data) || data.getInt("wlk") != computeChecksum(data)) {
      clearSavedProgress();
      return;
    }
    score = data.getInt("sc");
    playerRow = data.getInt("ni");
    playerCol = data.getInt("nj");
    count = data.getInt("wn");
    keyCount = data.getInt("uky");
    threeKeysUsed = data.getBoolean("is_3");
    sixKeysUsed = data.getBoolean("is_6");
    eye = data.getBoolean("en_ey");
    scope = data.getBoolean("en_sc");
    endlessBread = data.getBoolean("en_ma");
    lightRadius = data.getInt("fir");
    floor = data.getInt("ory");
    food = data.getInt("sto");
    facing = (char) data.getInt("d");
    firelevel = data.getInt("fc");
    updateView();
    // New arrays are allocated so a shorter saved array leaves the remaining slots at false or 0.
    lightsOn = new boolean[8];
    JSONArray lgts = data.getJSONArray("lgts");
    for (int i = 0; i < lgts.length(); i++) {
      lightsOn[i] = lgts.getBoolean(i);
    }
    itemCounts = new int[itemIds.length];
    JSONArray its = data.getJSONArray("its");
    for (int i = 0; i < its.length(); i++) {
      itemCounts[i] = its.getInt(i);
    }
    changedTiles.clear();
    JSONArray dc = data.getJSONArray("dc");
    for (int i = 0; i < dc.length(); i++) {
      JSONArray intArray = dc.getJSONArray(i);
      int[] ia = new int[intArray.length()];
      for (int j = 0; j < intArray.length(); j++) {
        ia[j] = intArray.getInt(j);
      }
      int z = ia[0];
      int x = ia[1];
      int y = ia[2];
      // A recorded cell that is '#' on the fresh grid can only be a rope cell, so its fourth value
      // picks the orientation: -1 horizontal, anything else vertical. Every other recorded cell
      // had been emptied.
      if (world[z][x][y] == '#') {
        // rope entries carry their direction as a fourth value
        if (ia[3] == -1) {
          world[z][x][y] = '-';
        } else {
          world[z][x][y] = '|';
        }
      } else {
        world[z][x][y] = ' ';
      }
      changedTiles.add(ia);
    }
    // The save is deleted once loaded, so each save resumes a single time; a new one is written on
    // the next floor change or quit during play.
    clearSavedProgress();
  }

  /**
   * Removes the saved JSON and the side file together, so neither half is left behind.
   */
  private final void clearSavedProgress() {
    removeSetting("sdt");
    saveSettings();
    new File("maze/copyright.png").delete();
  }

  /**
   * Only the saved-progress key answers true.
   */
  protected boolean isSecretSettingKey(String key) {
    return key.equals("sdt");
  }

  @Override
  protected boolean myMousePressed(int x1, int y1, int button) {
    if (isWorking) {
      return false;
    }
    if (super.myMousePressed(x1, y1, button)) {
      return true;
    }
    int x = SKMUtil.toInt(x1 / mViewScale);
    int y = SKMUtil.toInt(y1 / mViewScale);
    if (resetButton.isHit(x, y)) {
      resetButton.pressed();
      return true;
    } else if (quitButton.isHit(x, y)) {
      quit();
      return true;
    } else if (registerButton.isHit(x, y)) {
      openScoreRegister();
      return true;
    } else if (itemButton.isHit(x, y)) {
      // The item menu opens only while walking and between steps.
      if (mode == 0 && sy == 0 && sx == 0) {
        clearMoveKeys();
        openItemMenu();
      }
      return true;
    } else if (prohibitButton.isHit(x, y)) {
      setMenuMode(0);
      clearMessage();
      return true;
    } else if (yesButton.isHit(x, y)) {
      clearMoveKeys();
      setMenuMode(0);
      index = 0;
      cmd = 'Y';
      stairs();
    } else if (noButton.isHit(x, y)) {
      clearMoveKeys();
      setMenuMode(0);
      index = 1;
      cmd = 'N';
      stairs();
    } else {
      for (int i = 0; i < itemButtons.length; i++) {
        if (itemButtons[i].isHit(x, y)) {
          itemIndex = i;
          setMenuMode(0);
          clearMessage();
          // A nonzero result means the item was spent; the rope items return 0 here and are
          // charged later when a direction is picked.
          int z = useItem(itemIds[9 + itemIndex]);
          if (z != 0) {
            itemCounts[9 + itemIndex]--;
          }
          return true;
        }
      }
      // Same order as directionButtons: index 0 right, 1 down, 2 left, 3 up.
      char[] directions = { 'L', 'K', 'J', 'I' };
      for (int i = 0; i < directionButtons.length; i++) {
        if (directionButtons[i].isHit(x, y)) {
          selectedDirection = i;
          cmd = directions[i];
          clearMoveKeys();
          clearMessage();
          setMenuMode(0);
          int z = useSelectedItem();
          if (z == 1) {
            itemCounts[9 + itemIndex]--;
          }
          return true;
        }
      }
      // A press on empty space during play starts a virtual joystick anchored at the raw press
      // point.
      if (mPhase == 2) {
        oldX = x1;
        oldY = y1;
        dragLine = true;
      }
    }
    return false;
  }

  @Override
  protected boolean myMouseDragged(int x, int y) {
    if (dragLine) {
      int dx = x - oldX;
      int dy = y - oldY;
      if (dx * dx + dy * dy > 25) {
        mIsUpKeyPressed = false;
        mIsDownKeyPressed = false;
        mIsLeftKeyPressed = false;
        mIsRightKeyPressed = false;
        double rad = Math.atan2(dy, dx);
        if (rad < -Math.PI * 3 / 4 || rad > Math.PI * 3 / 4) {
          mIsLeftKeyPressed = true;
        } else if (rad < -Math.PI / 4) {
          mIsUpKeyPressed = true;
        } else if (rad > Math.PI / 4) {
          mIsDownKeyPressed = true;
        } else {
          mIsRightKeyPressed = true;
        }
        return true;
      }
    }
    return super.myMouseDragged(x, y);
  }

  @Override
  protected boolean myMouseReleased(int x, int y, int button) {
    dragLine = false;
    mIsUpKeyPressed = false;
    mIsDownKeyPressed = false;
    mIsLeftKeyPressed = false;
    mIsRightKeyPressed = false;
    return super.myMouseReleased(x, y, button);
  }

  @Override
  protected boolean gameKeyPressed(int keyCode, boolean metaL, boolean metaR, boolean isMetaDown) {
    if (super.gameKeyPressed(keyCode, metaL, metaR, isMetaDown)) {
      return true;
    }

    switch (keyCode) {
    case 54: // '6'
      fast = !fast;
      break;
    }
    if (keyCode == 83) { // 'S'
      if (mPhase == 5 || mPhase == 4) {
        openScoreRegister();
      }
    }
    if (mPhase == 5 || inputLocked) {
      return true;
    }
    switch (mode) {
    case 1: // item menu
      switch (keyCode) {
      // Enter, Space, A and Z confirm; the empty slot 9 uses nothing and just closes the menu.
      case 10:
      case 32:
      case 65:
      case 90:
        setMenuMode(0);
        clearMessage();
        if (itemIndex != 9 && useItem(itemIds[9 + itemIndex]) != 0) {
          itemCounts[9 + itemIndex]--;
        }
        break;
      case 38:
      case 73:
        do {
          itemIndex--;
        } while (itemIndex >= 0 && itemCounts[9 + itemIndex] <= 0);
        if (itemIndex < 0) {
          itemIndex = 9;
        }
        break;
      case 40:
      case 75:
        // Down or K from the empty slot starts again at slot 0, then skips items not held.
        if (itemIndex == 9) {
          itemIndex = -1;
        }
        do {
          itemIndex++;
        } while (itemIndex < 9 && itemCounts[9 + itemIndex] <= 0);
        break;
      }
      break;
    case 2: // direction selection
      switch (keyCode) {
      case 10:
      case 32:
      case 65:
      case 90:
        clearMoveKeys();
        clearMessage();
        setMenuMode(0);
        int z = useSelectedItem();
        if (z == 1) {
          itemCounts[9 + itemIndex]--;
        }
        break;
      // Arrow keys or L, I, J, K only change the pending direction; confirming runs
      // useSelectedItem with it.
      case 39:
      case 76:
        selectedDirection = 0;
        cmd = 'L';
        break;
      case 38:
      case 73:
        selectedDirection = 3;
        cmd = 'I';
        break;
      case 37:
      case 74:
        selectedDirection = 2;
        cmd = 'J';
        break;
      case 40:
      case 75:
        selectedDirection = 1;
        cmd = 'K';
        break;
      }
      break;
    case 0: // walking
      switch (keyCode) {
      // Key code 46 spends a turn in place: the fire level and food advance as for a step, without
      // moving.
      case 46:
        if (sy == 0 && sx == 0) {
          decreaseFood();
        }
        break;
      case 65:
        if (sy == 0 && sx == 0) {
          clearMoveKeys();
          openItemMenu();
        }
        break;
      }
      break;
    case 3: // yes / no question
      switch (keyCode) {
      case 10:
      case 32:
      case 65:
      case 90:
        clearMoveKeys();
        setMenuMode(0);
        if (index == 0) {
          cmd = 'Y';
        } else {
          cmd = 'N';
        }
        stairs();
        break;
      // Up and Down toggle between yes (0) and no (1), wrapping in both directions.
      case 38:
      case 73:
        index--;
        if (index < 0) {
          index = 1;
        }
        break;
      case 40:
      case 75:
        index++;
        if (index > 1) {
          index = 0;
        }
        break;
      }
      break;
    }
    return true;
  }

  /**
   * Closes any open registration window first so only one is shown at a time; the user URL is
   * fetched once and reused.
   */
  public final void openScoreRegister() {
    if (sframe != null) {
      sframe.close();
    }
    if (registerUrl == null) {
      registerUrl = getRegisterUserUrl();
    }
    sframe = new ScoreFrame(getRegisterScoreUrl(), registerUrl, "19.33017", score, "");
    sframe.setRankingUrl(getRankingUrl());
    sframe.setEncType(2);
    sframe.setImpressionEnabled(true);
    sframe.setup();
    sframe.setVisible(true);
  }

  /**
   * Every cell starts as '^', which paintTile never draws, and each floor's strings then overwrite
   * from the top-left, so shorter floors keep '^' beyond their rows and columns.
   */
  private final void makeField() {
    world = new char[8][26][34];
    for (int i = 0; i < world.length; i++) {
      for (int j = 0; j < world[i].length; j++) {
        for (int k = 0; k < world[i][j].length; k++) {
          world[i][j][k] = '^';
        }
      }
    }

    // Eight floors, one string per row and one character per column, copied as
    // world[floor][row][col].
    String[][] floors = new String[][] {
        new String[] { "11111111111111111111111111", "11111111111111111111111111", "11111111111111111111111111",
            "11111111111111111111111111", "1            I###I       1", "1 1111111111111111111111 1",
            "1 1                    1 1", "1 1                    1 1", "131                    1 1",
            "1 1         b          1 1", "1 1                  1115111", "1 1                  1     1",
            "1 1                  1     1", "1 1                  1     1", "1 11111112111111111111     1",
            "1 1              1^^^1     1", "1 1              1^^^1     1", "1 1 gggggggggggc 1^^^1  9  1",
            "1 1              1^^^1     1", "1 1 eeeeeeeeeeec 1^^^1     1", "1 1              1^^^1     1",
            "1 1 dddddddddddc 1^^^1     1", "131              1^^^1     1", "1 1111111131111111^^^1111111",
            "1                1", "111111111111111111" },
        new String[] { "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^",
            "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^",
            "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^",
            "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^1111111",
            "^^^^^^^^^^^^^^^^^^^^^1     1", "^^^^^^^^^^^^^^^^^^^^^1  9  1", "^^^^^^^^^^^^^^^^^^^^^1     1",
            "^^^^^^^^^^^^^^^^^^^^^111 111", "^^^^^^^^^^^^^^^^^^^^^1     1", "^^^^^^^^^^^^^^^^^^^^^1  8  1",
            "^^^^^^^^^^^^^^^^^^^^^1     1", "^^^^^^^^^^^^^^^^^^^^^11KKK11", "^^^^^^^^^^^^^^^^^^^^^1111111" },
        new String[] { "1111111111111111111111111111111111", "1           111 6 111           f1",
            "1 111111111            11111111111", "1 1         1111112111           1",
            "1 1 1111111 1111j1   1 111111111 1", "1 1  111111 1111 2   1 1111d1111 1",
            "1 11  1111   111 1 e 1 1       1 1", "1 111  111 1 111 1   1 1   j   1 1",
            "1 1111  11 1 111 1   1 1       1 1", "1 11111 11f1 111 11 11 1       1 1",
            "1       nd11 111 11 11 1111 1111 1", "1 11111 1111 111 11 11 1111 1111 1",
            "1 11111 1111 111 11 11 1  1 1111 1", "1 11d11 1111 111 11 11 18 7      1",
            "1  1 11 11f  f11 11 11 11111111111", "1    f1 111 1111 11 11 11111111111",
            "1111111 111 1111 11 11 1f       f1", "1     3 111 1111 11 11 1         1",
            "1 11111 111 1111 11 91 1         1", "1     1 111f1111 11111 1    j    1",
            "11111 1   111111 11111 1         1", "1     111        11111           1",
            "1 1111  111111 11111   1         1", "1      911d       d19  1f       f1",
            "1111111111111111111111111111111111" },
        new String[] { "1111111111111^^^^^^111111111111111", "1S          111111111           r1",
            "11111111111           111111112111", "11111 11111111 111 111111111112111",
            "1111   1111111 1e1 111111111112111", "111  p  111111 1 1 111111111112111",
            "1111   1111111 1 1 111111111119111", "111119111111 1 1 1 111111111111111",
            "111111111111 1 1 1 111111111111111", "1   1   1e11 1 1 1 111111111111111",
            "1 1   1   11 1 1 1 11jjj1jjj1dddd1", "1 1111111111   1    1   1   1dddd1",
            "1 1          111111 1   1    dddd1", "1 1 1  11111 111111 19      1dddd1",
            "1 1 1  11111    111 11111111111111", "1 1 1ff11111111  d1 11111111111111",
            "1 1 1111111d1111111 111111f1111d11", "1 1     11j                     j1",
            "1 11111 111d1111111181111111111d11", "1     1 11111111111111111111111111",
            "11111 1 1111111111     11111111111", "1     1 1111       111           1",
            "1 1111            11 11   111111 1", "1      8   11111111 8 11 111111191",
            "111111111111^^^^^^1111111111111111" },
        new String[] { "111111111111^^^^^^^^^1111111111111", "1          11111111111  d     j  1",
            "1211111111          f1 dhd   jej 1", "12111911111     9   j1  d     j  1",
            "1211   1111         f1           1", "121     111dddddddddd1           1",
            "1211   1122          1        8  1", "12211811221          1           1",
            "112211122111        21111111111111", "^112222211111      12          n1",
            "^1n11111111m121  111 k          1", "^1  f       121ee1111111111111  1",
            "^1          121  1111111111111  1", "^1       9  1      1 8          1",
            "^1S        11      11          o1", "111111111111  1111  11111111111111",
            "1          1  1c 1   1f         d1", "1        9 1  1131   1           1",
            "1  9       1         1          #1", "1          1         1         ##1",
            "1B     e   1    9               #1", "111        1         1          B1",
            "1#1111111111         1           1", "1##       b11111111111d         81",
            "111111111111^^^^^^^^^1111111111111" },
        new String[] { "1111111111111111111111111111111111", "1         1o1   1   1 e   e   1 11",
            "1 1111111 1   1   1     e   e 1 o1", "1 1118111 1     8   11111111  2 11",
            "1 11   11 1 f 1   1      B1e e1111", "1 1     1 1f1f  1   11117111  1  1",
            "1 11   11 1 f 1   f  1ddddd1e 1 91", "1 1119111 1 1   1    1deeed1  1  1",
            "1 1111111 1   e   1  1deged1 e11 1", "1 fff1 l1   1        1deeed1   1 1",
            "1 11   1111  1 111  f1ddddd1 9 1c1", "1    111 e1f   1111###########1111",
            "111111    111111111###########1111", "1      1 81      1f          1   1",
            "1 111111 g1 eee1 1 111111111    g1", "1      1111    171 1111      1   1",
            "111111    1ggg 1 1 111  11  111121", "11  f11f 81q   1 1     11  1111121",
            "1  8  1111111111 1111111  11 f1121", "1     1   1   1   1   1  11  11121",
            "1 11111e1   1   8   1   11  111121", "1 1   111111111   1111111  1111121",
            "1 1 1 #   #   11 11   11  11111121", "1   1   #   #       1    1111111a1",
            "1111111111111111111111111111111111" },
        new String[] { "11111111111111^^^^^111111111111111", "1K1          1111111          1 K1",
            "1 1111111    3           B    1 11", "1 1119111    1111111             1",
            "1 11   11    1^^^^^111111311111111", "1 1     1l   1^^^^^1  o1 c 1111  1",
            "1 11   11    1^^^^^1 1111111111 81", "1 1118111    1^^^^^1     1       1",
            "1 1111111    1^^^^^1 1 1   1 1   1", "1 1          1^^^^^1             1",
            "1 1     f    1^^^^^1  1  1  18   1", "1 1          1111111             1",
            "1             I###I  0           1", "1111   141   1111111      g      1",
            "1  1   1b1   1^^^^^1        111211", "19S3   111B  1^^^^^1        111221",
            "1  1         1^^^^^1        111121", "1111         1^^^^^1        111121",
            "1            1^^^^^1   f   I###g21", "1       f    1^^^^^1       I### 21",
            "1            1^^^^^1       I###IK1", "1            1^^^^^1       1111111",
            "1         n  1^^^^^1       1111111", "19           1^^^^^1       ffffff1",
            "11111111111111^^^^^111111111111111" },
        new String[] { "1111111111111111111111111111111111", "1  #11111        #          111111",
            "1 1111111                   1111h1", "1 1  8  1                   1111h1",
            "1       1 g      0      g   2222o1", "111     1                   1111h1",
            "1g1111111                   1111h1", "1f               f          111111",
            "1g111 1111211111111111111111111111", "111     3     1 f        1     jj1",
            "1#13333333333 1          1      01", "1 1           1    0     1     jj1",
            "1 1           1          1       1", "1 1112111 111111111111111111 11111",
            "1  1    1     1f                 1", "18 1 i  1     1f        g        1",
            "1  1    1  f  1f                n1", "1 1111111     11111 11111111111111",
            "1       1  0  10       1     j0j 1", "111111111     1        1     j j 1",
            "1       1g131g1        1         1", "1       111c111f       1        g1",
            "1         11111111111111 111111111", "18     o1                       B1",
            "1111111111111111111111111111111111" }, };

    for (int z = 0; z < 8; z++) {
      for (int i = 0; i < floors[z].length; i++) {
        for (int j = 0; j < floors[z][i].length(); j++) {
          char id = floors[z][i].charAt(j);
          world[z][i][j] = id;
        }
      }
    }
  }

  /**
   * Runs once per frame during play. It first applies a pending floor change, then advances the
   * current step by one sub-step, checks the target cell, and on a completed step handles pickups
   * and cell events. Last, it checks the goal, starvation and falls.
   */
  protected void runGame() {
    // Redraws the new floor and autosaves; eye and scope last only until the floor changes.
    if (floorChanged) {
      floorChanged = false;
      inputLocked = true;
      makeFlush();
      inputLocked = false;
      eye = false;
      scope = false;
      if (mPhase == 2) {
        saveProgress();
      }
    }
    char stepResult = 0;
    boolean stop = !mIsUpKeyPressed && !mIsDownKeyPressed && !mIsLeftKeyPressed && !mIsRightKeyPressed;
    // Nothing moves inside a menu, nor when no direction is held and no step is under way; a step
    // already started finishes even after the key is released, because a nonzero sy or sx keeps it
    // going.
    if (!((stop && sy == 0 && sx == 0) || mode != 0)) {
      int nextRow = playerRow;
      int nextCol = playerCol;
      // Up is tested first, so it wins when several keys start a step at once; once started, only
      // the axis with a nonzero offset continues.
      if ((mIsUpKeyPressed && sy == 0 && sx == 0) || sy > 0) {
        // Trace at normal speed: the first frame sets facing and sy 1, the next frames raise it to
        // 7, and reaching 8 wraps to 0, which commits on the 8th frame. Fast mode goes 2, 4, 6,
        // then 8 wraps on the 4th frame.
        if (sy == 0) {
          facing = 'I';
          if (fast) {
            sy = 2;
          } else {
            sy = 1;
          }
        } else {
          if (fast) {
            sy += 2;
          } else {
            sy += 1;
          }
          if (sy >= 8) {
            sy = 0;
          }
        }
        nextRow = playerRow - 1;
        if (sy == 0 || sy == 4) {
          leg++;
        }
      } else if ((mIsDownKeyPressed && sy == 0 && sx == 0) || sy < 0) {
        if (sy == 0) {
          facing = 'K';
          if (fast) {
            sy = -2;
          } else {
            sy = -1;
          }
        } else {
          if (fast) {
            sy -= 2;
          } else {
            sy -= 1;
          }
          if (sy <= -8) {
            sy = 0;
          }
        }
        nextRow = playerRow + 1;
        if (sy == 0 || sy == -4) {
          leg++;
        }
      } else if ((mIsLeftKeyPressed && sy == 0 && sx == 0) || sx > 0) {
        if (sx == 0) {
          facing = 'J';
          if (fast) {
            sx = 2;
          } else {
            sx = 1;
          }
        } else {
          if (fast) {
            sx += 2;
          } else {
            sx += 1;
          }
          if (sx >= 8) {
            sx = 0;
          }
        }
        nextCol = playerCol - 1;
        if (sx == 0 || sx == 4) {
          leg++;
        }
      } else if ((mIsRightKeyPressed && sy == 0 && sx == 0) || sx < 0) {
        if (sx == 0) {
          facing = 'L';
          if (fast) {
            sx = -2;
          } else {
            sx = -1;
          }
        } else {
          if (fast) {
            sx -= 2;
          } else {
            sx -= 1;
          }
          if (sx <= -8) {
            sx = 0;
          }
        }
        nextCol = playerCol + 1;
        if (sx == 0 || sx == -4) {
          leg++;
        }
      }
      // The target cell is checked on every frame of the step, so a wall stops the player on the
      // first frame, before any visible movement.
      char c = world[floor][nextRow][nextCol];
      // A '4' cell halts vertical movement once the score is nonzero, unless the player faces up.
      if (c == '4' && score != 0 && facing != 'I') {
        sy = 0;
        updateView();
      } else if (c == '1' || c == '7' || c == '3' || c == '5') { // block
        sx = 0;
        sy = 0;
        updateView();
        leg = 0;
      } else if (sy == 0 && sx == 0) {
        if (count < 100000000) {
          count++;
        }
        playerRow = nextRow;
        playerCol = nextCol;
        // The letter minus 'a' indexes both the points table and itemCounts; for example 'c' gives
        // index 2 and 10000 points.
        if (SKMCharacterFuncs.isLowerCase(c)) { // Get Item
          int id = c - 'a';
          int[] points = { 0, 0, 10000, 500, 1000, 5, 5000, 50000, 30000, 100, 1000, 0, 1000, 0, 0, 0, 0, 0, };
          score += points[id];
          itemCounts[id]++;

          // 'a', 'b' and the three goal items 'p', 'q', 'r' play the special sound.
          boolean special = c > 'o' || c == 'b' || c == 'a';
          switch (c) {
          case 'a':
            food = -1000;
            endlessBread = true;
            break;
          case 'b':
            if (score > 0) {
              score <<= 1;
            } else {
              score = 1000000;
            }
            break;
          case 'f':
            if (!endlessBread) {
              food += 200;
            }
            break;
          }
          if (special) {
            playSound("ouke");
          } else if (c != 'f' && 9 > id) {
            playSound("money");
          } else {
            playSound("item_get");
          }
          if (c == 'a') {
            showMessage(mI18N.getString("item_name" + id) + " " + mI18N.getString("mash"));
          } else {
            showMessage(mI18N.getString("item_name" + id));
          }
          // The cell is emptied, recorded for saves, and its sprite killed, so the pickup survives
          // a reload.
          world[floor][nextRow][nextCol] = ' ';

          changedTiles.add(new int[] { floor, nextRow, nextCol });
          removeTileObject(nextRow, nextCol);
        }

        decreaseFood();
        // A hole drops the player one floor after a blocking 800 ms pause; repaint first so the
        // fall message is on screen during the pause.
        if (c == '#') { // fall
          updateView();
          inputLocked = true;
          playSoundImmediately("fall");
          showMessage(mI18N.getString("fall_down"));
          repaint();
          SKMUtil.sleep(800L);
          floor--;
          stepResult = '#';
        } else if (!SKMCharacterFuncs.isLowerCase(c)) {
          char event = 0;
          switch (world[floor][playerRow][playerCol]) {
          case '0':
            // A '0' cell shifts the player 10 columns left and flashes the screen.
            playerCol -= 10;
            updateView();
            isFlash = true;
            playSound("item_effect");
            break;
          case '6':
            // The goal ends the game only when all three goal items ('p', 'q', 'r') are held;
            // otherwise it shows a message.
            if (0 < itemCounts[15] && 0 < itemCounts[16] && 0 < itemCounts[17]) {
              event = '6';
              break;
            }
            showMessage(mI18N.getString("goal"));
            break;
          case '8':
            showStairMessage(mI18N.getString("downstair"));
            break;
          case '9':
            showStairMessage(mI18N.getString("upstair"));
            break;
          case 'B':
            showMessage(mI18N.getString("hint" + playerRow));
            break;
          case 'I':
            showMessage(mI18N.getString("KUI"));
            break;
          case 'K':
            showMessage(mI18N.getString("keyhole"));
            break;
          case 'S':
            showStairMessage(mI18N.getString("switch_s"));
            break;
          }
          if (event == '6' || event == 1) {
            stepResult = event;
          } else {
            updateView();
          }
        } else {
          updateView();
        }
      } else {
        updateView();
      }
    }

    result = stepResult;
    if (result == '6') { // goal
      facing = 'K';
      updateView();
      setPhase(4);
      return;
    }
    // Checked after every frame, so the game ends on the step that brings food to exactly 0.
    if (food == 0) {
      setPhase(5);
      return;
    }
    if (result == '#') { // fall
      // The player keeps the same row and column on the floor below; landing on a solid cell or
      // leaving the bottom floor ends the game, otherwise the new floor is drawn and input
      // unlocked.
      if (floor == -1 || isSolidTile(world[floor][playerRow][playerCol])) {
        setPhase(5);
      } else {
        makeFlush();
        inputLocked = false;
      }
      eye = false;
      scope = false;
    }
  }

  /**
   * Scans from the newest object and kills only the first MazeItem on that cell.
   */
  private final void removeTileObject(int row, int col) {
    for (int i = mObjects.size() - 1; i >= 0; i--) {
      GameCharacter obj = (GameCharacter) mObjects.get(i);
      if (obj instanceof MazeItem && ((MazeItem) obj).isAt(row, col)) {
        obj.kill();
        return;
      }
    }
  }

  /**
   * Example: playerCol 16 at rest gives viewX 26 * (7 - 16) = -234, so column 16 lands at screen x
   * 182..208, centred on 195; each sub-step shifts the map by 3 pixels.
   */
  private final void updateView() {
    viewX = 26 * (7 - playerCol) + 3 * sx;
    viewY = 26 * (6 - playerRow) + 3 * sy;
  }

  /**
   * Negated pixel centre of the player's cell (13 is half a tile), in mapImage coordinates.
   */
  public final int getPlayerX() {
    return -(playerCol * 26 + 13);
  }

  public final int getPlayerY() {
    return -(playerRow * 26 + 13);
  }

  /**
   * With the floor's lights on, this is half the 390-pixel play width times the view scale;
   * otherwise the light radius in tiles times 26 times the view scale. getLightHeight works the
   * same with 352.
   */
  public final int getLightWidth() {
    if (lightsOn[floor]) {
      return SKMUtil.toInt(mViewScale * 390.0 / 2.0);
    }
    return SKMUtil.toInt(mViewScale * lightRadius * 26.0);
  }

  public final int getLightHeight() {
    if (lightsOn[floor]) {
      return SKMUtil.toInt(mViewScale * 352.0 / 2.0);
    }
    return SKMUtil.toInt(mViewScale * lightRadius * 26.0);
  }

  /**
   * Runs once per committed or idle step. Example: the fire item sets firelevel to -76, so 151
   * steps later it reaches 75 and the radius drops back to 3.
   */
  private final void decreaseFood() {
    if (firelevel < 75) {
      firelevel++;
      if (firelevel == 75) {
        lightRadius = 3;
      }
    }
    if (!endlessBread) {
      food--;
    }
  }

  /**
   * The cursor starts on the first held usable item, or on the empty slot 9 when none is held.
   */
  private final void openItemMenu() {
    setMenuMode(1);
    itemIndex = 0;
    while (itemIndex < 9 && itemCounts[9 + itemIndex] <= 0) {
      itemIndex++;
    }
    showMessage(mI18N.getString("use_item"));
  }

  /**
   * Returns 1 when the item is spent and the caller lowers its count, 0 otherwise; 'l' and 'n'
   * open the direction picker and return 0, and useSelectedItem charges them later.
   */
  private final int useItem(char id) {
    switch (id) {
    case 'j':
      lightRadius = 5;
      firelevel = -76;
      showMessage(mI18N.getString("use_FIRE"));
      return 1;
    case 'k':
      eye = true;
      playSound("item_effect");
      // Reveals every '0' cell on the floor as an object; the row width is taken from the player's
      // row.
      for (int i = world[floor].length - 1; i >= 0; i--) {
        for (int j = world[floor][playerRow].length - 1; j >= 0; j--) {
          char c = world[floor][i][j];
          if (c == '0') {
            addObject(new MazeItem(i, j, c, getTileImage(c)));
          }
        }
      }
      showMessage(mI18N.getString("use_EYE"));
      return 1;
    case 'l':
      // The long rope can only be started while standing on an 'I' cell.
      if (world[floor][playerRow][playerCol] != 'I') {
        showMessage(mI18N.getString("not_KUI"));
        return 0;
      }
      startUseRope();
      break;
    case 'm':
      scope = true;
      for (int i = mObjects.size() - 1; i >= 0; i--) {
        if (((GameCharacter) mObjects.get(i)).getItemType() == 50) {
          mObjects.removeAt(i);
        }
      }
      playSound("item_effect");
      showMessage(mI18N.getString("use_SCOPE"));
      return 1;
    case 'n':
      startUseRope();
      break;
    case 'o':
      // A key works only on a 'K' cell, which becomes floor permanently; the third key sets
      // threeKeysUsed and the sixth sets sixKeysUsed.
      if (world[floor][playerRow][playerCol] != 'K') {
        showMessage(mI18N.getString("not_KEYHOLE"));
        return 0;
      }
      changedTiles.add(new int[] { floor, playerRow, playerCol });
      world[floor][playerRow][playerCol] = ' ';
      removeTileObject(playerRow, playerCol);
      keyCount++;
      if (keyCount == 3) {
        threeKeysUsed = true;
        playSound("boon");
        showMessage(mI18N.getString("open_block"));
      } else if (keyCount == 6) {
        sixKeysUsed = true;
        playSound("boon");
        showMessage(mI18N.getString("open_block"));
      } else {
        showMessage(mI18N.getString("use_key"));
        playSound("switch");
      }
      return 1;
    default:
      showMessage(mI18N.getString("useless"));
      break;
    }
    return 0;
  }

  /**
   * Runs the item chosen in the item menu toward the direction in cmd, using the same 1/0 return
   * rule as useItem.
   */
  private final int useSelectedItem() {
    char id = itemIds[9 + itemIndex];
    int y = playerRow;
    int x = playerCol;
    switch (id) {
    case 'l':
      switch (cmd) {
      case 'I':
        y -= 4;
        break;
      case 'J':
        x -= 4;
        break;
      case 'K':
        y += 4;
        break;
      case 'L':
        x += 4;
        break;
      default:
        return 0;
      }
      // The long rope needs another 'I' cell exactly four cells away inside the grid. Example:
      // standing at column c facing right with 'I' at c + 4, cells c + 1 to c + 3 become rope.
      if (y < 0 || y >= world[floor].length || x < 0 || x >= world[floor][y].length || world[floor][y][x] != 'I') {
        showMessage(mI18N.getString("not_KUI"));
        return 0;
      }
      int i = playerRow;
      int j = playerCol;
      for (int r = 0; r < 3; r++) {
        switch (cmd) {
        case 'I':
          i--;
          world[floor][i][j] = '|';
          addObject(new MazeItem(i, j, '|', getTileImage('|')));
          // The fourth value is 1 for vertical rope and -1 for horizontal rope, which loadProgress
          // reads back.
          changedTiles.add(new int[] { floor, i, j, 1 });
          break;
        case 'J':
          j--;
          world[floor][i][j] = '-';
          addObject(new MazeItem(i, j, '-', getTileImage('-')));
          changedTiles.add(new int[] { floor, i, j, -1 });
          break;
        case 'K':
          i++;
          world[floor][i][j] = '|';
          addObject(new MazeItem(i, j, '|', getTileImage('|')));
          changedTiles.add(new int[] { floor, i, j, 1 });
          break;
        case 'L':
          j++;
          world[floor][i][j] = '-';
          addObject(new MazeItem(i, j, '-', getTileImage('-')));
          changedTiles.add(new int[] { floor, i, j, -1 });
          break;
        }
      }
      showMessage(mI18N.getString("use_ROPE"));
      playSound("item_effect");
      cancelAction();
      return 1;
    // This item clears a '3' block in the adjacent cell in the chosen direction; any other cell
    // shows the useless message and the item is kept.
    case 'n':
      switch (cmd) {
      case 'I':
        y -= 1;
        break;
      case 'J':
        x -= 1;
        break;
      case 'K':
        y += 1;
        break;
      case 'L':
        x += 1;
        break;
      default:
        return 0;
      }
      if (world[floor][y][x] == '3') {
        playSound("boon");
        changedTiles.add(new int[] { floor, y, x });
        world[floor][y][x] = ' ';
        removeTileObject(y, x);
        showMessage(mI18N.getString("use_TURUHASHI"));
        cancelAction();
        return 1;
      }
      showMessage(mI18N.getString("useless"));
      cancelAction();
      break;
    }
    return 0;
  }

  /**
   * The picker opens pointing the way the player faces, so confirming right away uses that
   * direction.
   */
  private final void startUseRope() {
    setMenuMode(2);
    if (facing == 'I') {
      selectedDirection = 3;
    } else if (facing == 'K') {
      selectedDirection = 1;
    } else if (facing == 'J') {
      selectedDirection = 2;
    } else {
      selectedDirection = 0;
    }
    cmd = facing;
    showMessage(mI18N.getString("dir"));
  }

  private final void cancelAction() {
    setMenuMode(0);
    cmd = 0;
  }

  /**
   * Acts on the cell under the player after the yes/no prompt: '8' goes down a floor, '9' up, and
   * 'S' toggles this floor's lights. The floor change takes effect on the next runGame call.
   */
  private final void stairs() {
    switch (world[floor][playerRow][playerCol]) {
    case '8':
      if (cmd == 'Y') {
        floor--;
        playSound("kaidann");
        floorChanged = true;
      }
      endAction();
      break;
    case '9':
      if (cmd == 'Y') {
        floor++;
        playSound("kaidann");
        floorChanged = true;
      }
      endAction();
      break;
    case 'S':
      if (cmd == 'Y') {
        lightsOn[floor] = !lightsOn[floor];
        playSound("switch");
      }
      endAction();
      break;
    }
  }

  /**
   * Opens the yes/no prompt with yes preselected and no direction pending.
   */
  private final void showStairMessage(String message) {
    setMenuMode(3);
    showMessage(message);
    index = 0;
    cmd = 0;
  }

  private final void endAction() {
    cmd = 0;
    clearMessage();
  }

  /**
   * A flash frame replaces the whole picture; otherwise the map, then the direction arrows in mode
   * 2, the panel with its selection arrow, and the joystick while dragging.
   */
  protected void paintGame(SKMGraphics g) {
    if (isFlash) {
      g.setColor(SKMColor.YELLOW);
      g.fillRect(0, 0, 390, 352);
      isFlash = false;
      return;
    }
    if (!isWorking) {
      paintMap(g);
    }
    if (mode == 2) {
      // A triangle pointing right from (16, -10), (32, 0), (16, 10), copied and rotated by i * 90
      // degrees about the play-area centre, so index i matches selectedDirection.
      int[][] arrow = new int[][] { { 16, 32, 16 }, { -10, 0, 10 } };
      int[][] rotated = new int[2][3];
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 2; j++) {
          for (int k = 0; k < 3; k++) {
            rotated[j][k] = arrow[j][k];
          }
        }
        RotatableShape.rotate(rotated[0], rotated[1], 195, 176, i * Math.PI / 2.0);
        if (i == selectedDirection) {
          sidePanel.pulseColor(g);
        } else {
          g.setColor(new SKMColor(120, 120, 120));
        }
        g.fillPolygon(rotated);
      }
    }
    sidePanel.drawScreen(g);
    if (mode == 1 || mode == 3) {
      if (mode == 1) {
        sidePanel.drawArrow(g, itemIndex, itemIndex * 3);
      } else if (mode == 3) {
        sidePanel.drawArrow(g, index, index * 3);
      }
    }
    // Called on every paint, so a hunger warning stays up while food sits at 49, 9 or 0.
    checkHungry();
    messageView.draw(g);
    if (dragLine && (mIsUpKeyPressed || mIsDownKeyPressed || mIsLeftKeyPressed || mIsRightKeyPressed)) {
      // The joystick is drawn larger on non-PC devices: dot radius 30 and length 240 instead of 10
      // and 60. The ring radius is two thirds of the length, and the arrowhead is one third long.
      int r = 10;
      int max = 60;
      if (!SKMEnvUtil.isPc()) {
        r = 30;
        max = 240;
      }
      int x = SKMUtil.toInt(oldX / mViewScale);
      int y = SKMUtil.toInt(oldY / mViewScale);
      int small = max / 3;
      int big = max / 6;
      int bigR = max - small;
      double angle = 0;
      if (mIsUpKeyPressed) {
        angle = -Math.PI / 2;
      } else if (mIsDownKeyPressed) {
        angle = Math.PI / 2;
      } else if (mIsLeftKeyPressed) {
        angle = Math.PI;
      }
      g.setColor(SKMColor.RED);
      g.fillOval(x - r, y - r, 2 * r, 2 * r);
      g.saveTransform();
      g.rotate(angle, x, y);
      g.saveStroke();
      g.setStroke(2.0F);
      g.drawLine(x, y, x + 60, y);
      g.drawOval(x - bigR, y - bigR, 2 * bigR, 2 * bigR);
      g.restoreStroke();
      int[][] tip = new int[][] { { x + max, x + max - small, x + max - small }, { y, y - big, y + big } };
      g.fillPolygon(tip);
      g.restoreTransform();
    }
  }

  @Override
  protected void paintEvent(SKMGraphics g) {
    super.paintEvent(g);
    for (int i = 0; i < mFlowStrings.length; i++) {
      if (mFlowStrings[i] != null) {
        mFlowStrings[i].paint(g);
      }
    }
    sidePanel.drawScreen(g);
    if (showMessage) {
      messageView.draw(g);
    }
  }

  public final void showMessage(String str) {
    messageView.setText(str);
  }

  private final void clearMessage() {
    messageView.setText("");
  }

  /**
   * Clears the objects and redraws the whole floor into mapImage. For the duration, the player is
   * placed at row 6, column 7, which cancels paintTile's screen offset so each cell lands at its
   * world position. Unlocked '7' and '5' cells are opened in the grid itself.
   */
  private final void makeFlush() {
    clearObjects();
    isWorking = true;
    SKMGraphics g = getDummyGraphics(mapImage);
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, 884, 690);
    int savedRow = playerRow;
    int savedCol = playerCol;
    playerRow = 6;
    playerCol = 7;
    for (int j = 0; j < world[floor].length; j++) {
      for (int k = 0; k < world[floor][j].length; k++) {
        char c = world[floor][j][k];
        if (c == '7' && threeKeysUsed) { // open
          world[floor][j][k] = ' ';
          c = ' ';
        } else if (c == '5' && sixKeysUsed) { // open
          world[floor][j][k] = ' ';
          c = ' ';
        } else if (isSolidTile(c) && c != '1') {
          c = ' ';
        } else if (c == 'K') {
          c = ' ';
        }
        paintTile(g, j, k, c);
        if (SKMCharacterFuncs.isLowerCase(c)) {
          addObject(new MazeItem(j, k, c, getItemImage(c)));
        } else if (isSolidTile(world[floor][j][k]) && world[floor][j][k] != '1') {
          // A '3' block uses the third block image, the others the first.
          addObject(new MazeItem(j, k, world[floor][j][k], world[floor][j][k] != '3' ? blockImages[0] : blockImages[2]));
        } else if (world[floor][j][k] == 'K') {
          addObject(new MazeItem(j, k, world[floor][j][k], getTileImage(world[floor][j][k])));
        }
      }
    }
    playerRow = savedRow;
    playerCol = savedCol;
    isWorking = false;
    releaseDummyGraphics(g, mapImage);
  }

  /**
   * Items sit six per row in the sheet: 'j' at index 9 gives row 1, column 3.
   */
  private final SKMImage getItemImage(char id) {
    int i = itemIds.length - 1;
    while (i >= 0 && itemIds[i] != id) {
      i--;
    }
    int x = i / 6;
    int y = i % 6;
    return itemImages[x][y];
  }

  /**
   * Tiles sit three per row. '#' at index 2 gives row 0, column 2; ' ' resolves to index 13,
   * giving row 4, column 1; characters not in the list ('4', '5', '7') fall back to index 15, the
   * '1' wall sprite.
   */
  private final SKMImage getTileImage(char id) {
    int i = tileIds.length - 1;
    while (i >= 0 && tileIds[i] != id) {
      i--;
    }
    if (i == -1) {
      i = tileIds.length - 3;
    }
    int x = i / 3;
    int y = i % 3;
    return tileImages[x][y];
  }

  /**
   * Draws the scrolled floor image and its objects, then the player, then a depth pass that
   * redraws block cells so walls in front cover the sprite, and finally the light mask.
   */
  public final void paintMap(SKMGraphics g) {
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, 884, 690);
    int width = 26 * lightRadius;
    boolean clip = false;
    if (!lightsOn[floor]) {
      // With the lights off, drawing is clipped to a square of side 2 * 26 * lightRadius centred
      // on the play area: 156 pixels for radius 3.
      g.clipRect(195 - width, 176 - width, 2 * width, 2 * width);
      clip = true;
    }
    g.drawImage(mapImage, viewX, viewY);
    g.translate(viewX, viewY);
    paintObjects(g);
    g.translate(-viewX, -viewY);
    if (mPhase != 1) { // paint man
      int k;
      // Sheet row by facing: up 0, right 1, down 2, left 3, matching the order noted on
      // characters.
      switch (facing) {
      case 'I':
        k = 0;
        break;
      case 'K':
        k = 2;
        break;
      case 'L':
        k = 1;
        break;
      default:
        k = 3;
        break;
      }
      int i;
      // leg % 4 runs 0, 1, 2, 3 and selects frames 1, 0, 1, 2: standing, one step, standing, the
      // other step.
      switch (leg % 4) {
      case 0:
      case 2:
        i = 1;
        break;
      case 1:
        i = 0;
        break;
      default:
        i = 2;
        break;
      }
      g.drawCenteringImage(characters[k][i], 195, 181);
      // '2' cells beside or under the player are redrawn on top so the sprite appears behind them;
      // the row above is included only while stepping vertically.
      if (!scope) {
        int l1;
        if (sy == 0) {
          l1 = 0;
        } else {
          l1 = -1;
        }
        for (int m1 = l1; m1 <= 1; m1++) {
          if (world[floor][playerRow + m1][playerCol] == '2') {
            paintTile(g, playerRow + m1, playerCol, '2');
          }
        }
        for (int m1 = -1; m1 <= 1; m1++) {
          if (world[floor][playerRow][playerCol + m1] == '2') {
            paintTile(g, playerRow, playerCol + m1, '2');
          }
        }
      }
    }
    // fi is the row just below the player, or two below while stepping down; the three columns
    // around the player in that row and the next get redrawn over the sprite.
    int fi = playerRow + 1;
    if (sy < 0) {
      fi = playerRow + 2;
    }
    drawAll = true;
    // Starts at row 1 because each cell looks at the cell above it, j - 1.
    for (int j = 1; j < world[floor].length; j++) {
      for (int k = 0; k < world[floor][j].length; k++) {
        char c = world[floor][j][k];
        if (c == '2' && scope) {
          continue;
        }
        if ((k >= playerCol - 1) && (k <= playerCol + 1)) {
          if (fi < world[floor].length && (isSolidTile(world[floor][fi][k]) || isSpecialTile(world[floor][fi][k]))) {
            paintTile(g, fi, k, world[floor][fi][k]);
          }
          if (fi + 1 < world[floor].length && (isSolidTile(world[floor][fi + 1][k]) || isSpecialTile(world[floor][fi + 1][k]))) {
            paintTile(g, fi + 1, k, world[floor][fi + 1][k]);
          }
        }
        if (isSolidTile(c) || isSpecialTile(c)) {
          char c2 = world[floor][j - 1][k];
          // A block is redrawn when the cell above it is not plain floor, or when it is a '2' or
          // '4' cell under the player.
          if ((c == '2' && j == playerRow && k == playerCol) || (c == '4' && j == playerRow && k == playerCol) || c2 != ' ') {
            paintTile(g, j, k, c);
          }
        }
      }
    }
    drawAll = false;
    if (clip) {
      g.clearClip();
    }
    // The light image is drawn with its top-left at the clip square's corner; the black strip
    // fills 104x52 pixels just below it.
    if (!lightsOn[floor]) {
      g.setColor(SKMColor.BLACK);
      g.fillRect(143, width + 176, 104, 52);
      if (lightRadius == 3) {
        g.drawImage(lightImage, 195 - width, 176 - width);
      } else {
        g.drawImage(lightImage2, 195 - width, 176 - width);
      }
    }
  }

  /**
   * Converts a grid cell to screen pixels relative to the player at screen cell (7, 6), plus the
   * sub-step scroll and a 14-pixel downward shift. Example: the player's own cell gives x 182 + 3
   * * sx.
   */
  private final void paintTile(SKMGraphics g, int row, int col, char c) {
    int screenRow = row + 6 - playerRow;
    int screenCol = col + 7 - playerCol;
    int x = 26 * screenCol + 3 * sx;
    int y = (26 * screenRow + 3 * sy) + 14;
    if (c == '^') {
      return;
    }
    if (drawAll) {
      int w = getLightWidth() + 1;
      int h = getLightHeight() + 1;
      // During the depth pass, cells farther than getLightWidth() + 1 columns or getLightHeight()
      // + 1 rows from the player are skipped.
      if (col < playerCol - w || playerCol + w < col) {
        return;
      }
      if (row < playerRow - h || playerRow + h < row) {
        return;
      }
    }
    // Items, hidden '0' cells, and '2' cells under scope are drawn as floor.
    if (SKMCharacterFuncs.isLowerCase(c) || (c == '0' && !eye) || (c == '2' && scope)) {
      c = ' ';
    }
    if (c == '2') {
      // A '2' cell away from the player is drawn as a plain wall.
      if (row != playerRow || col != playerCol) {
        c = '1';
      }
    }
    if (c != '@') {
      SKMImage image = getTileImage(c);
      if (isSolidTile(c) || isSpecialTile(c)) {
        // In the depth pass, a '4' cell is drawn with the '2' sprite while the score is 0 or the
        // player stands on it, and other blocks except '2' and '3' use the cover image; block
        // images are drawn 6 pixels up.
        if (drawAll) {
          if (c == '4' && (score == 0 || (playerRow == row && playerCol == col))) {
            image = getTileImage('2');
          } else if (c != '3' && c != '2') {
            image = blockImage;
          }
          g.drawImage(image, x, y - 6);
        } else if (c != '2') {
          g.drawImage(blockImages[0], x, y - 6);
        }
      } else {
        g.drawImage(image, x, y);
      }
    }
  }

  private static boolean isSolidTile(char c) {
    return c == '1' || c == '2' || c == '3';
  }

  private static boolean isSpecialTile(char c) {
    return c == '4' || c == '7' || c == '5';
  }

  /**
   * Frame mCount 40 plays the start sound. From frame 72, one letter of the ready message flies in
   * every 14 frames and gets its shadow 7 frames later. Sixty frames after the last letter, a
   * burst starts; when it finishes, play begins. Example: 5 letters give n1 70, so the burst
   * starts at count2 130.
   */
  protected final void runStageStart() {
    if (mCount == 40) {
      playSound("start");
    }
    String str = mI18N.getString("ready");
    int count2 = mCount - 72;
    int n1 = 14 * str.length();
    if (count2 >= 0 && count2 < n1) { // flow messages
      SKMFont font;
      font = new SKMFont(SKMFont.MONOSPACED, SKMFont.ITALIC, FONT_SIZE);
      SKMGraphics g = getSKMGraphics();
      g.setFont(font);
      int len = g.stringWidth(str);
      if (count2 % 14 == 0) {
        int i = count2 / 14;
        int sx1;
        if (i == 0) {
          sx1 = 0;
        } else {
          sx1 = g.stringWidth(str.substring(0, i));
        }
        // Shift binds looser than minus, so (390 - len) >> 1 centres the whole string in the
        // 390-pixel play area; sx1 adds the width of the preceding letters.
        mFlowStrings[i] = new SKMFlowString(font, str.substring(i, i + 1), false, (390 - len >> 1) + sx1, 181,
            -7.0, -7.0, 2);
        mFlowStrings[i].setRGB(255, 255, 255);
      } else if ((count2 - 7) % 14 == 0) {
        int i = (count2 - 7) / 14;
        mFlowStrings[i].shadeOK(true);
        mFlowStrings[i].setShadeLocation(7, 7);
      }
    } else if (count2 == n1 + 60) {
      burst = new SpinningBurst(195, 176, 16, 231, false);
      playSound("stardust");
      for (int i = str.length() - 1; i >= 0; i--) {
        mFlowStrings[i].setRGBs(255, 255, 255, 255, 0, 0, 0, 0, 5, 5, 5, 5);
      }
    }

    if (burst != null) {
      burst.update();
      if (burst.isDone()) {
        setPhase(2);
        inputLocked = false;
        burst = null;
        showMessage(mI18N.getString("begin"));
        clearMessages();
        // The save is restored only after phase 2 is set, and mapImage is then rebuilt for the
        // restored floor.
        if (startFromSave) {
          startFromSave = false;
          loadProgress();
          makeFlush();
        }
      }
    }
  }

  protected void paintStageStart(SKMGraphics g) {
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, 390, 352);
    if (burst != null) {
      burst.draw(g);
    }
    sidePanel.drawScreen(g);
    messageView.draw(g);
  }

  /**
   * Frame 1 plays the game-over sound and blocks for a second. From frame 60, a letter enters
   * every 12 frames, with its shadow 6 frames later, and the end buttons appear at frame 60 + 12 *
   * length. Example: 9 letters finish at frame 168.
   */
  protected void runGameOver() {
    if (mCount == 1) {
      playSound("over");
      SKMUtil.sleep(1000L);
    } else {
      String str = SKM.getI18NCommon().getString("game_over");
      int n = 60 + 12 * str.length();
      if (mCount >= 60 && mCount < n) {
        SKMGraphics g = getSKMGraphics();
        SKMFont font = new SKMFont(SKMFont.MONOSPACED, SKMFont.ITALIC, FONT_SIZE);
        g.setFont(font);
        int len = g.stringWidth(str);
        int count2 = mCount - 60;
        if (count2 % 12 == 0) {
          int i = count2 / 12;
          int sx1 = g.stringWidth(str.substring(0, i));
          mFlowStrings[i] = new SKMFlowString(font, str.substring(i, i + 1), false, (390 - len >> 1) + 5 + sx1, 146, -7.0, -7.0,
              2);
          mFlowStrings[i].setRGB(255, 255, 255);
        } else if (count2 % 6 == 0) {
          // count2 / 12 names the letter placed 6 frames earlier.
          int i = count2 / 12;
          mFlowStrings[i].shadeOK(true);
          mFlowStrings[i].setShadeLocation(7, 7);
        }
      }
      if (mCount == n) {
        updateButtonPositions();
        resetButton.setVisible(true);
        quitButton.setVisible(true);
        registerButton.setVisible(true);
      }
    }
  }

  protected void paintGameOver(SKMGraphics g) {
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, 390, 352);
    sidePanel.drawScreen(g);
    messageView.draw(g);
  }

  protected void runEnding() {
    if (mEvents.hasEvent()) {
      mEvents.runEvent();
    }
  }

  protected void paintEnding(SKMGraphics g) {
    if (mEvents.hasEvent()) {
      mEvents.paintEvent(g);
    } else {
      sidePanel.drawScreen(g);
      messageView.draw(g);
    }
  }

  /**
   * Fires on exact values, since food falls by one per step; each warning appears when its
   * threshold is reached.
   */
  private final void checkHungry() {
    if (food == 0) {
      showMessage(mI18N.getString("bad_hungry"));
    } else if (food == 9) {
      showMessage(mI18N.getString("hungry"));
    } else if (food == 49) {
      showMessage(mI18N.getString("little_hungry"));
    }
  }

  /**
   * Draws 3-pixel bands spreading up and down from y 176, each 3 levels darker than the last
   * starting from white, then the quit text in red at the centre.
   */
  protected void paintQuit(SKMGraphics g) {
    sidePanel.setMode(0);
    clearMessage();
    showMessage(mI18N.getString("bye"));
    int c = 255;
    for (int i = 0; i <= 182; i += 3) {
      g.setColor(new SKMColor(c, c, c));
      g.fillRect(0, i + 176 + 3, 390, 3);
      g.fillRect(0, 176 - i, 390, 3);
      c -= 3;
      if (c < 0) {
        c = 0;
      }
    }
    g.setFont(new SKMFont(SKMFont.SERIF, SKMFont.BOLD, 26));
    g.setColor(SKMColor.RED);
    g.drawCenteringString(mI18N.getString("quit_message"), 195, 176);
  }

  /**
   * Quitting during play saves the run so the next start can resume it; the current view scale is
   * stored too.
   */
  @Override
  public void quit() {
    if (mPhase == 2) {
      saveProgress();
    }
    setSetting("VIEW_SCALE", getViewScale());
    if (sframe != null) {
      sframe.close();
      sframe = null;
    }
    super.quit();
  }

  /**
   * The window is 510x400: the 390x352 play area plus the 120-pixel status panel and the 48-pixel
   * message strip.
   */
  public static void main(String[] args) {
    startApplication("Maze", new MainView(), 510, 400);
  }
}
