/*
 * Covers saving and resuming. Escape during play writes the game state into the settings file
 * under the key sdt and creates a marker file. A later start resumes it from the title, by the
 * Resume button or by the cancel key X. A save is used once. It is refused, with a new game
 * started and sdt removed, when the marker or the saved text has been changed. A reset during play
 * drops it and disables Resume. clean deletes both files after each test so no save carries into
 * the next.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SaveTest {
  @AfterEach
  void clean() {
    Play.clean();
  }

  /**
   * A save creates this file and a resume deletes it. One test writes other content into it so
   * that it no longer matches.
   */
  private static final File MARKER = new File("maze/copyright.png");

  /** Plays a little, then quits with Escape: a save. */
  private static int[] playAndQuit() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    // One key, item 14, opens the keyhole at floor 1, row 19, column 23. After a resume, both the
    // cleared tile and keyCount show that it was used.
    counts[14] = 1;
    Play.place(view, 1, 19, 23);
    Play.key(view, KeyEvent.VK_A);
    Play.key(view, KeyEvent.VK_ENTER); // the key opens the keyhole
    Play.place(view, 2, 5, 16);
    Play.step(view, KeyEvent.VK_UP); // fire: 100
    Play.key(view, KeyEvent.VK_ESCAPE);
    assertEquals("See you again!", Play.message(view));
    // The position and step count at the moment of saving, compared after the resume.
    return new int[] { view.getPlayerX(), view.getPlayerY(), view.getStepCount() };
  }

  /** A new run of the game, from the title by the cancel key or the Resume button. */
  private static MainView resume(boolean byButton) {
    MainView view = Play.start();
    Play.key(view, KeyEvent.VK_ENTER);
    if (byButton) {
      Play.click(view, Play.get(Play.scene(view), "resumeButton"));
    } else {
      Play.key(view, KeyEvent.VK_X);
    }
    Play.until(view, () -> Play.phase(view) == 2);
    return view;
  }

  @Test
  void quitSavesAndTheTitleResumesIt() throws Exception {
    int[] at = playAndQuit();
    Properties settings = new Properties();
    try (FileInputStream in = new FileInputStream("maze.properties")) {
      settings.load(in);
    }
    assertTrue(settings.containsKey("sdt"));
    assertTrue(MARKER.exists());

    MainView view = resume(true);
    assertEquals(100, view.getScore());
    assertEquals(at[0], view.getPlayerX());
    assertEquals(at[1], view.getPlayerY());
    assertEquals(at[2], view.getStepCount());
    assertEquals(2, view.getFloorIndex());
    assertEquals(1, view.getItemCounts()[9]);
    assertEquals(' ', Play.tile(view, 2, 4, 16));
    assertEquals(' ', Play.tile(view, 1, 19, 23));
    assertEquals(1, Play.get(view, "keyCount"));
    assertFalse(MARKER.exists()); // a save is taken once
  }

  @Test
  void aSaveWhoseMarkerOrChecksumDoesNotMatchIsRefused() throws Exception {
    for (int tamper = 0; tamper < 2; tamper++) {
      playAndQuit();
      if (tamper == 0) {
        try (FileWriter w = new FileWriter(MARKER)) {
          w.write("1\n");
        }
      } else {
        MainView probe = Play.start();
        // The saved score in the sdt text is edited from 100 to 900 and nothing else is touched.
        // The assertions below show this save is refused.
        probe.setSetting("sdt", probe.getStringSetting("sdt", null).replace("\"sc\":100", "\"sc\":900"));
        probe.saveSettings();
      }
      MainView view = resume(false);
      assertEquals(0, view.getScore()); // a new game as usual
      assertEquals(2, view.getFloorIndex());
      // A refused save starts a new game on 1F at column 16, where x = -(16 * 26 + 13) = -429.
      assertEquals(-(16 * 26 + 13), view.getPlayerX());
      assertEquals(null, view.getStringSetting("sdt", null));
    }
  }

  private static boolean resumeEnabled(MainView view) {
    return (Boolean) Play.get(Play.get(Play.scene(view), "resumeButton"), "mIsEnabled");
  }

  @Test
  void theResumeButtonIsEnabledOnlyWithASave() {
    playAndQuit();
    MainView view = Play.newGame();
    Play.key(view, KeyEvent.VK_R); // reset during play drops the save
    assertEquals(0, Play.phase(view));
    assertFalse(resumeEnabled(view));
    playAndQuit();
    // A fresh start after another quit finds the save and enables Resume.
    assertTrue(resumeEnabled(Play.start()));
  }
}
