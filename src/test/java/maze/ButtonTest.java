/*
 * Checks that clicking the on-screen buttons does what the keys do. It covers the item menu, an
 * item row, the stairs' yes button and the rope's direction buttons, and checks that a hidden
 * button takes no click. Play.click presses and releases the mouse at the centre of each button.
 * After each test, clean deletes the settings file and the save marker, so the next test starts
 * without a save.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ButtonTest {
  @AfterEach
  void clean() {
    Play.clean();
  }

  @Test
  void clicksOpenTheMenuUseAnItemAndAnswerTheStairs() {
    MainView view = Play.newGame();
    assertTrue(Play.visible(view, "itemButton"));
    int[] counts = view.getItemCounts();
    // Only held items get a visible row, so with one fire held the fire row is rows[0] and the eye
    // row stays hidden.
    counts[9] = 1; // fire
    Play.click(view, "itemButton");
    assertEquals(1, Play.get(view, "mode"));
    assertTrue(Play.visible(view, "prohibitButton"));
    Object[] rows = (Object[]) Play.get(view, "itemButtons");
    assertFalse((Boolean) Play.get(rows[1], "mIsVisible")); // eye: not held
    Play.click(view, rows[0]);
    // Fire widens the light to five 26-pixel squares and spends the one held.
    assertEquals(5 * 26, view.getLightWidth());
    assertEquals(0, counts[9]);
    assertFalse(Play.visible(view, "prohibitButton"));

    // Floor index 2 is 1F. Stepping right from column 19 lands on the stairs, which shows the yes
    // and no buttons.
    Play.place(view, 2, 18, 19);
    Play.step(view, KeyEvent.VK_RIGHT); // 9
    assertTrue(Play.visible(view, "yesButton") && Play.visible(view, "noButton"));
    Play.click(view, "yesButton");
    assertEquals(3, view.getFloorIndex());
    assertFalse(Play.visible(view, "yesButton"));
  }

  @Test
  void theRopesDirectionByClickAndHiddenButtonsAreNotHit() {
    MainView view = Play.newGame();
    view.getItemCounts()[11] = 1;
    // A stake is here with another four squares to the right, so the rope can lay a bridge.
    Play.place(view, 0, 4, 13);
    Play.click(view, "itemButton");
    Play.click(view, "yesButton"); // hidden: the menu stays open
    assertEquals(1, Play.get(view, "mode"));
    Play.click(view, "prohibitButton"); // not_use closes the menu
    assertEquals(0, Play.get(view, "mode"));
    Play.key(view, KeyEvent.VK_A);
    Play.key(view, KeyEvent.VK_ENTER); // the rope asks a direction
    Object[] directions = (Object[]) Play.get(view, "directionButtons");
    Play.click(view, directions[0]); // right
    // The right-hand direction button lays the bridge, the first square becomes '-', and the
    // direction buttons hide again.
    assertEquals('-', Play.tile(view, 0, 4, 14));
    assertFalse((Boolean) Play.get(directions[0], "mIsVisible"));
  }
}
