/*
 * Covers stepping onto items. An ordinary item is counted and scored, cleared from the map and
 * dropped from the view's object list. Special items double the score, add food, or end hunger for
 * good.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.KeyEvent;

import jp.ne.sk_mine.util.andr_applet.SKMArray;

import org.junit.jupiter.api.Test;

class PickUpTest {
  @Test
  void steppingOnAnItemTakesItOffTheMap() {
    MainView view = Play.newGame();
    Play.place(view, 2, 5, 16);
    Play.step(view, KeyEvent.VK_UP); // j: fire
    assertEquals(100, view.getScore());
    assertEquals(1, view.getItemCounts()[9]);
    assertEquals(' ', Play.tile(view, 2, 4, 16));
    assertEquals("Fire", Play.message(view));
    SKMArray objects = (SKMArray) Play.get(view, "mObjects");
    for (int i = 0; i < objects.size(); i++) {
      assertFalse(((MazeItem) objects.get(i)).isAt(4, 16));
    }
  }

  @Test
  void specialItemsDoubleTheScoreFeedAndEndHunger() {
    MainView view = Play.newGame();
    Play.place(view, 0, 9, 11);
    Play.step(view, KeyEvent.VK_RIGHT); // b with no score yet
    // With no score yet, the first doubling item gives 1,000,000, and the second doubles that to
    // 2,000,000.
    assertEquals(1000000, view.getScore());
    Play.place(view, 4, 23, 9);
    Play.step(view, KeyEvent.VK_RIGHT); // b again
    assertEquals(2000000, view.getScore());

    Play.place(view, 2, 14, 11);
    int food = (Integer) Play.get(view, "food");
    Play.step(view, KeyEvent.VK_LEFT); // f
    // The food item adds 200 and the step itself costs 1, so food ends at food + 200 - 1.
    assertEquals(food + 200 - 1, Play.get(view, "food"));

    Play.place(view, 5, 22, 32);
    Play.step(view, KeyEvent.VK_DOWN); // a
    assertEquals("Endless Bread - hunger is gone for good!", Play.message(view));
    Play.place(view, 2, 2, 16);
    Play.step(view, KeyEvent.VK_RIGHT);
    Play.step(view, KeyEvent.VK_LEFT);
    // After the endless bread, food reads -1000 even after two more steps, so walking no longer
    // spends it.
    assertEquals(-1000, Play.get(view, "food"));
  }
}
