/*
 * Covers the two ends of a game and what comes after. Hunger running out gives phase 5, and
 * reaching the goal with all three orbs gives phase 4. Each is followed by an animation, run frame
 * by frame until the reset, register and quit buttons show. S or the register button opens a score
 * frame whose text starts with the score. R or the reset button returns to phase 0, and quit shows
 * the farewell message. The last test sets the score directly and reads the rank name chosen at
 * the goal.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import jp.ne.sk_mine.util.andr_applet.SKMFlowString;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EndTest {
  @AfterEach
  void clean() {
    Play.clean();
  }

  @Test
  void hungerEndsTheGameThenResetRegisterAndQuitShow() {
    MainView view = Play.newGame();
    // With one food left, a single step uses it up, and that is enough to starve.
    Play.set(view, "food", 1);
    Play.step(view, KeyEvent.VK_RIGHT);
    assertEquals(5, Play.phase(view));
    assertEquals("You are starving...", Play.message(view));
    Play.until(view, () -> Play.visible(view, "resetButton"));
    assertTrue(Play.visible(view, "registerButton") && Play.visible(view, "quitButton"));
    SKMFlowString[] letters = (SKMFlowString[]) Play.get(view, "mFlowStrings");
    assertTrue(letters[8] != null); // G A M E _ O V E R

    Play.key(view, KeyEvent.VK_S);
    assertTrue(((String) Play.get(Play.get(view, "sframe"), "mText")).startsWith("score: " + view.getScore()));
    Play.key(view, KeyEvent.VK_R);
    assertEquals(0, Play.phase(view)); // the story again
    assertNull(Play.get(view, "sframe"));
  }

  @Test
  void theButtonsAtGameOverRegisterResetAndQuit() {
    // Round 0 registers and then resets, and round 1 quits. Each round builds its own view, so
    // round 1 starts from a fresh game over.
    for (int round = 0; round < 2; round++) {
      MainView view = Play.newGame();
      Play.set(view, "food", 1);
      Play.step(view, KeyEvent.VK_RIGHT);
      Play.until(view, () -> Play.visible(view, "resetButton"));
      if (round == 0) {
        Play.click(view, "registerButton");
        assertTrue(Play.get(view, "sframe") != null);
        Play.click(view, "resetButton");
        assertEquals(0, Play.phase(view));
      } else {
        Play.click(view, "quitButton");
        assertEquals("See you again!", Play.message(view));
      }
    }
  }

  @Test
  void theGoalWithTheThreeOrbsEndsTheGame() {
    MainView view = Play.newGame();
    // From the start square the goal is one step up. Without the orbs the door refuses and play,
    // phase 2, goes on.
    Play.step(view, KeyEvent.VK_UP); // the goal, no orbs
    assertEquals("The door wants the three orbs.", Play.message(view));
    assertEquals(2, Play.phase(view));

    Play.step(view, KeyEvent.VK_DOWN);
    int[] counts = view.getItemCounts();
    // Items 15, 16 and 17 are the three orbs.
    counts[15] = counts[16] = counts[17] = 1;
    Play.set(view, "score", 1000);
    Play.set(view, "count", 999);
    Play.step(view, KeyEvent.VK_UP);
    assertEquals(4, Play.phase(view));
    // The expected score is the 1000 set plus a step bonus of 3000 * 1000 = 3,000,000, so
    // 3,001,000 in all. The score frame text checked below starts with that number.
    assertEquals(1000 + 3000 * 1000, view.getScore()); // the step bonus
    assertEquals("class4", view.getRankName());
    Play.until(view, () -> Play.visible(view, "resetButton")); // story, score, rank, staff roll
    assertTrue(Play.visible(view, "registerButton") && Play.visible(view, "quitButton"));
    assertEquals("Thank you for playing!", Play.message(view));
    Play.key(view, KeyEvent.VK_S);
    assertTrue(((String) Play.get(Play.get(view, "sframe"), "mText")).startsWith("score: 3001000"));
    Play.click(view, "resetButton");
    assertEquals(0, Play.phase(view));
  }

  @Test
  void ranksFollowTheScore() {
    // Each pair is a score and the rank number it should give, chosen at the boundaries. For
    // example, 6,500,001 gives class0 but 6,500,000 gives class1, and 0 gives class9. A step count
    // near Integer.MAX_VALUE keeps the bonus from changing the rank.
    int[][] scoreRank = { { 6500001, 0 }, { 6500000, 1 }, { 5500001, 2 }, { 2200001, 4 }, { 700001, 6 }, { 2, 8 }, { 0, 9 } };
    for (int[] sr : scoreRank) {
      MainView view = Play.newGame();
      int[] counts = view.getItemCounts();
      counts[15] = counts[16] = counts[17] = 1;
      Play.set(view, "score", sr[0]);
      Play.set(view, "count", Integer.MAX_VALUE - 1); // no bonus to speak of
      Play.step(view, KeyEvent.VK_UP);
      assertEquals("class" + sr[1], view.getRankName());
    }
  }
}
