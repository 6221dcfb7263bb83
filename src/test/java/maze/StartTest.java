/*
 * Walks through the opening. Enter leaves the story for the title (phase 0), and Enter again gives
 * the stage start (phase 1). Frames then run until play (phase 2) on 1F. One step right lowers x
 * by one 26-pixel square and counts one step.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class StartTest {
  @Test
  void storyTitleStageStartAndFirstStep() {
    MainView view = Play.start();
    Play.frames(view, 120); // the story is running
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(0, Play.phase(view)); // at the title
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(1, Play.phase(view)); // stage start
    Play.until(view, () -> Play.phase(view) == 2);
    assertEquals(2, view.getFloorIndex()); // 1F
    int x = view.getPlayerX();
    Play.step(view, KeyEvent.VK_RIGHT);
    assertEquals(x - 26, view.getPlayerX());
    assertEquals(1, view.getStepCount());
  }
}
