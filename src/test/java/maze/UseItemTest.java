/*
 * Covers the item menu and each usable item. The helper use opens the menu with A, moves down a
 * number of rows and presses Enter. Rows of items not held are skipped, so row 0 is the
 * lowest-numbered item held. Items are given by writing into the view's count array. Results are
 * read back from the map, the message, the counts and the view's object list. Every failed use
 * leaves the item's count as it was.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import jp.ne.sk_mine.util.andr_applet.SKMArray;

import org.junit.jupiter.api.Test;

class UseItemTest {
  /** Opens the item menu, moves down n rows and uses what is chosen. */
  private static void use(MainView view, int down) {
    Play.key(view, KeyEvent.VK_A);
    for (int i = 0; i < down; i++) {
      Play.key(view, KeyEvent.VK_DOWN);
    }
    Play.key(view, KeyEvent.VK_ENTER);
  }

  /**
   * Counts the view's objects of one map type, used to see hidden objects appear or vanish.
   */
  private static int objectsOfType(MainView view, char type) {
    SKMArray objects = (SKMArray) Play.get(view, "mObjects");
    int n = 0;
    for (int i = 0; i < objects.size(); i++) {
      n += ((MazeItem) objects.get(i)).getItemType() == type ? 1 : 0;
    }
    return n;
  }

  @Test
  void theMenuChoosesAmongHeldItemsAndCancels() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    counts[9] = 1; // fire
    counts[14] = 1; // key
    Play.key(view, KeyEvent.VK_A);
    assertEquals(1, Play.get(view, "mode"));
    assertEquals("Which item will you use?", Play.message(view));
    Play.key(view, KeyEvent.VK_DOWN);
    // itemIndex is the item number minus 9, so key 14 sits at 5. Cancel is at 9, and Down from
    // cancel wraps to 0.
    assertEquals(5, Play.get(view, "itemIndex")); // rows not held are passed over
    Play.key(view, KeyEvent.VK_DOWN);
    assertEquals(9, Play.get(view, "itemIndex")); // cancel
    Play.key(view, KeyEvent.VK_DOWN);
    assertEquals(0, Play.get(view, "itemIndex"));
    Play.key(view, KeyEvent.VK_UP);
    // Up from row 0 wraps to cancel. Enter then closes the menu, and both counts stay at 1.
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(0, Play.get(view, "mode"));
    assertEquals(1, counts[9]);
    assertEquals(1, counts[14]);
  }

  @Test
  void fireEyeAndScope() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    counts[9] = 1;
    use(view, 0);
    assertEquals(5 * 26, view.getLightWidth());
    assertEquals(0, counts[9]);

    Play.place(view, 6, 12, 22);
    counts[10] = 1;
    use(view, 0);
    // The eye, item 10, is spent and one object of warp type '0' is then present on floor 6.
    assertEquals(1, objectsOfType(view, '0')); // the floor's hidden warp
    assertEquals(0, counts[10]);

    Play.place(view, 2, 2, 16);
    // This square sees at least one '2' object. The scope, item 12, removes them all.
    assertTrue(objectsOfType(view, '2') > 0);
    counts[12] = 1;
    use(view, 0);
    assertEquals(0, objectsOfType(view, '2'));
    assertEquals("The scope sees through false walls.", Play.message(view));
  }

  @Test
  void keysOpenKeyholesAndThenTheBlocks() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    counts[14] = 3;
    // The three keyholes sit at row 19, columns 23 to 25 of floor 1. Each use clears its own
    // keyhole to ' '.
    for (int col = 23; col <= 25; col++) {
      Play.place(view, 1, 19, col);
      use(view, 0);
      assertEquals(' ', Play.tile(view, 1, 19, col));
    }
    assertEquals("Somewhere, walls have opened!", Play.message(view));
    assertEquals(0, counts[14]);
    // The '7' block on floor 2 stays in the map until that floor is entered again through
    // Play.place, which clears it. The '5' block on floor 0 stays shut.
    assertEquals('7', Play.tile(view, 2, 13, 26));
    Play.place(view, 2, 13, 25); // the next floor entered
    assertEquals(' ', Play.tile(view, 2, 13, 26));
    assertEquals('5', Play.tile(view, 0, 10, 24));

    // With keyCount set to 5, one more key used on floor 6 at row 1, column 1 opens floor 0's '5'
    // block, seen once floor 0 is entered.
    Play.set(view, "keyCount", 5);
    counts[14] = 1;
    Play.place(view, 6, 1, 1);
    use(view, 0);
    Play.place(view, 0, 11, 24);
    assertEquals(' ', Play.tile(view, 0, 10, 24));
  }

  @Test
  void ropeLaysABridgeToTheStakeFourSquaresAway() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    counts[11] = 1;
    Play.place(view, 0, 4, 13);
    use(view, 0);
    // Mode 2 waits for a direction. Right and Enter join the stake at column 13 to the one at
    // column 17, turning columns 14 to 16 into '-'.
    assertEquals(2, Play.get(view, "mode"));
    assertEquals("Which way?", Play.message(view));
    Play.key(view, KeyEvent.VK_RIGHT);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals("You laid a rope bridge.", Play.message(view));
    for (int col = 14; col <= 16; col++) {
      assertEquals('-', Play.tile(view, 0, 4, col));
    }
    assertEquals(0, counts[11]);
    int x = view.getPlayerX();
    // The step lands on the bridge rather than the hole, so play stays in phase 2.
    Play.step(view, KeyEvent.VK_RIGHT); // over the bridge, not into the hole
    assertEquals(x - 26, view.getPlayerX());
    assertEquals(2, Play.phase(view));
  }

  @Test
  void pickaxeBreaksACrackedWall() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    counts[13] = 1;
    Play.place(view, 0, 9, 1);
    use(view, 0);
    // The pickaxe also asks a direction. Up aims at row 8, the cracked wall above row 9, which
    // becomes ' '.
    Play.key(view, KeyEvent.VK_UP);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(' ', Play.tile(view, 0, 8, 1));
    assertEquals("The pickaxe broke the wall!", Play.message(view));
    assertEquals(0, counts[13]);
  }

  @Test
  void aWrongPlaceSaysSoAndKeepsTheItem() {
    MainView view = Play.newGame();
    int[] counts = view.getItemCounts();
    counts[11] = 1;
    // The rope is the only item held, so it is row 0. Used away from any stake, it fails.
    use(view, 0); // rope, no stake here
    assertEquals("There is no stake here.", Play.message(view));
    counts[14] = 1;
    // With the rope (11) and the key (14) held, row 1 is the key.
    use(view, 1); // key, no keyhole here
    assertEquals("There is no keyhole here.", Play.message(view));
    Play.place(view, 0, 4, 13);
    use(view, 0); // rope at a stake, no stake to the left
    Play.key(view, KeyEvent.VK_LEFT);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals("There is no stake here.", Play.message(view));
    Play.place(view, 6, 20, 31);
    use(view, 0); // rope at a stake by the edge, toward the edge
    Play.key(view, KeyEvent.VK_RIGHT);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals("There is no stake here.", Play.message(view));
    counts[13] = 1;
    use(view, 1); // pickaxe at a plain wall
    Play.key(view, KeyEvent.VK_UP);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals("Nothing happened.", Play.message(view));
    // None of the failed uses above spent its item.
    assertEquals(1, counts[11]);
    assertEquals(1, counts[13]);
    assertEquals(1, counts[14]);
  }
}
