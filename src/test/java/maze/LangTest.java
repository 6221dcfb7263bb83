/*
 * Checks the language setting reached from the title's settings page. Going back without a choice
 * leaves the title and English as they were. Picking a language restarts the game from the story.
 * After that, the title's start button, the common texts and later the side panel's reset button
 * read in that language. Play.scene returns the event now running, and the test reads its fields.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import jp.ne.sk_mine.util.andr_applet.SKM;

import org.junit.jupiter.api.Test;

class LangTest {
  /** From the title: the settings page, a language (or none), back. */
  private static void chooseLanguage(MainView view, int index) {
    Play.click(view, Play.get(Play.scene(view), "settingsButton"));
    // One frame lets the settings page appear before its buttons are read or clicked.
    Play.frames(view, 1);
    if (index >= 0) {
      Object[] languages = (Object[]) Play.get(Play.get(Play.scene(view), "langPage"), "mButtons");
      Play.click(view, languages[index]);
    }
    Play.click(view, Play.get(Play.scene(view), "backButton"));
  }

  @Test
  void choosingALanguageRestartsTheGameInIt() {
    MainView view = Play.start();
    Play.key(view, KeyEvent.VK_ENTER); // the title
    chooseLanguage(view, -1);
    Play.frames(view, 1);
    assertEquals(3, Play.get(Play.scene(view), "mPhase")); // back at the title, nothing changed
    assertEquals("en", SKM.getI18NCommon().getString("lang"));

    chooseLanguage(view, 0); // 日本語
    Play.until(view, () -> (Integer) Play.get(Play.scene(view), "mPhase") == 1); // the story again
    assertEquals(0, Play.phase(view));
    assertEquals("はじめから", Play.get(Play.get(Play.scene(view), "startButton"), "mText"));
    assertEquals("ja", SKM.getI18NCommon().getString("lang"));

    Play.key(view, KeyEvent.VK_ENTER);
    chooseLanguage(view, 3); // русский
    Play.frames(view, 45);
    Play.key(view, KeyEvent.VK_ENTER);
    Play.key(view, KeyEvent.VK_ENTER);
    Play.until(view, () -> Play.phase(view) == 2); // the side panel draws each frame
    assertEquals("Сброс", Play.get(Play.get(view, "resetButton"), "mText"));
  }
}
