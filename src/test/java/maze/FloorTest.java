/*
 * Covers squares that act when stepped on. Stairs ask a yes/no question (mode 3) and on Enter move
 * one floor, up to index 3 or down to 1 from 1F at index 2. The light switch lights the whole
 * floor unless the answer is no. Holes drop the player one floor or end the game. The file also
 * covers a warp and signs. Play.place puts the player on a floor, row and column and refreshes the
 * view as a floor change does, so each case starts next to the square it tests.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FloorTest {
  @AfterEach
  void clean() {
    Play.clean();
  }

  @Test
  void stairsAskAndMoveAFloor() {
    MainView view = Play.newGame();
    Play.place(view, 2, 18, 19);
    Play.step(view, KeyEvent.VK_RIGHT); // 9
    assertEquals("Go up the stairs?", Play.message(view));
    assertEquals(3, Play.get(view, "mode"));
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(3, view.getFloorIndex());

    Play.place(view, 2, 13, 25);
    Play.step(view, KeyEvent.VK_LEFT); // 8
    assertEquals("Go down the stairs?", Play.message(view));
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(1, view.getFloorIndex());
  }

  @Test
  void theSwitchLightsTheFloorAndNoLeavesAllAsItWas() {
    MainView view = Play.newGame();
    Play.place(view, 2, 18, 19);
    Play.step(view, KeyEvent.VK_RIGHT);
    // Down moves the answer from yes to no. Enter then declines, and the floor, the mode and the
    // message are all as they were.
    Play.key(view, KeyEvent.VK_DOWN); // no
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(2, view.getFloorIndex());
    assertEquals(0, Play.get(view, "mode"));
    assertEquals("", Play.message(view));

    Play.place(view, 3, 1, 2);
    // The light width before the switch, kept to show that answering no leaves it unchanged.
    int light = view.getLightWidth();
    Play.step(view, KeyEvent.VK_LEFT); // S
    assertEquals("Turn the light switch?", Play.message(view));
    Play.key(view, KeyEvent.VK_DOWN);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(light, view.getLightWidth());
    // Stepping off the switch and back on asks again. This time Enter with the default yes lights
    // the floor.
    Play.step(view, KeyEvent.VK_RIGHT);
    Play.step(view, KeyEvent.VK_LEFT);
    Play.key(view, KeyEvent.VK_ENTER);
    assertEquals(390 / 2, view.getLightWidth()); // the whole floor
  }

  @Test
  void aHoleFallsAFloorOrEndsTheGame() {
    MainView view = Play.newGame();
    // A hole above an open square one floor lower drops the player there, here from floor 4 to
    // floor 3, and play goes on. Above a wall, or on floor 0 with nothing below, the game ends in
    // phase 5.
    Play.place(view, 4, 23, 3);
    Play.step(view, KeyEvent.VK_LEFT); // # above an open square
    assertEquals("You fell through a hole!", Play.message(view));
    assertEquals(3, view.getFloorIndex());
    assertEquals(2, Play.phase(view));

    Play.place(view, 5, 10, 20);
    Play.step(view, KeyEvent.VK_DOWN); // # above a wall
    assertEquals(5, Play.phase(view));

    view = Play.newGame();
    Play.place(view, 0, 4, 15);
    Play.step(view, KeyEvent.VK_RIGHT); // # with no floor below
    assertEquals(5, Play.phase(view));
  }

  @Test
  void warpsAndSigns() {
    MainView view = Play.newGame();
    Play.place(view, 6, 12, 22);
    Play.step(view, KeyEvent.VK_LEFT); // 0
    // The player's x is -(column * 26 + 13); at the start, column 16 gives -429. So this warp
    // lands the player in column 11.
    assertEquals(-(11 * 26 + 13), view.getPlayerX());

    // Each sign only shows its text, so these cases step onto one and compare the message.
    Play.place(view, 4, 20, 2);
    Play.step(view, KeyEvent.VK_LEFT);
    assertEquals("Holes lead down. Mind your step.", Play.message(view));
    Play.place(view, 0, 4, 12);
    Play.step(view, KeyEvent.VK_RIGHT);
    assertEquals("A stake. A rope could be tied here.", Play.message(view));
    Play.place(view, 1, 18, 23);
    Play.step(view, KeyEvent.VK_DOWN);
    assertEquals("A keyhole.", Play.message(view));
  }
}
