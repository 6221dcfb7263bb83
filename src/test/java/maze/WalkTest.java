/*
 * Covers moving on the map. Each direction key, arrow or letter, moves one 26-pixel square and
 * costs one food. Walls of each kind stop the player without counting a step. Key 6 shortens a
 * step to four frames, and period waits a turn in place. A mouse drag on the map keeps walking
 * while held.
 */
package maze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class WalkTest {
  @Test
  void eachKeyStepsOneSquareAndCostsHunger() {
    MainView view = Play.newGame(); // 1F, row 2, column 16
    int x = view.getPlayerX();
    int y = view.getPlayerY();
    Play.step(view, KeyEvent.VK_L);
    Play.step(view, KeyEvent.VK_J);
    Play.step(view, KeyEvent.VK_LEFT);
    // The player's x falls by 26 per column to the right, so x + 26 means one column left of the
    // start after these three steps.
    assertEquals(x + 26, view.getPlayerX());
    Play.step(view, KeyEvent.VK_UP); // column 15, row 1
    assertEquals(y + 26, view.getPlayerY());
    Play.step(view, KeyEvent.VK_K);
    Play.step(view, KeyEvent.VK_DOWN); // row 3 is a wall
    assertEquals(y, view.getPlayerY());
    Play.step(view, KeyEvent.VK_I);
    assertEquals(y + 26, view.getPlayerY());
    // Six of the seven keys moved the player and the Down into the wall counted nothing. Food fell
    // by one per step from 250.
    assertEquals(6, view.getStepCount());
    assertEquals(250 - 6, Play.get(view, "food"));
  }

  @Test
  void wallsOfEveryKindStopThePlayer() {
    MainView view = Play.newGame();
    // Each entry holds a floor, a row, a column and a key that faces a wall.
    int[][] besideWalls = { { 2, 17, 5, KeyEvent.VK_RIGHT }, { 2, 13, 25, KeyEvent.VK_RIGHT }, { 0, 11, 24, KeyEvent.VK_UP } };
    for (int[] at : besideWalls) { // 3, 7, 5
      Play.place(view, at[0], at[1], at[2]);
      int x = view.getPlayerX();
      int y = view.getPlayerY();
      Play.step(view, at[3]);
      assertEquals(x, view.getPlayerX());
      assertEquals(y, view.getPlayerY());
    }
    Play.place(view, 2, 2, 16);
    int y = view.getPlayerY();
    // Blocked moves, here and in the loop above, leave the step count at 0.
    Play.step(view, KeyEvent.VK_DOWN); // 1
    assertEquals(y, view.getPlayerY());
    assertEquals(0, view.getStepCount());
  }

  @Test
  void fastWalkingAndWaiting() {
    MainView view = Play.newGame();
    int x = view.getPlayerX();
    Play.key(view, KeyEvent.VK_6);
    view.keyPressed(KeyEvent.VK_RIGHT, false, false, false);
    Play.frames(view, 1);
    view.keyReleased(KeyEvent.VK_RIGHT);
    // Play.step gives nine frames. After key 6, one frame held and three more finish the step.
    Play.frames(view, 3); // four frames a step
    assertEquals(x - 26, view.getPlayerX());
    Play.key(view, KeyEvent.VK_PERIOD); // a turn passes where the player stands
    assertEquals(x - 26, view.getPlayerX());
    assertEquals(1, view.getStepCount());
    // The wait costs food as a step does, so 250 - 2 after one step and one wait, while the step
    // count stays 1.
    assertEquals(250 - 2, Play.get(view, "food"));
  }

  @Test
  void aDragOnTheMapWalksWhileHeld() {
    MainView view = Play.newGame();
    int x = view.getPlayerX();
    // The press on the map hits no button and returns false. The drag to the right is taken, held
    // for 16 frames and then released, and it walks two squares.
    assertFalse(view.myMousePressed(200, 180, 1));
    assertTrue(view.myMouseDragged(240, 182)); // to the right
    Play.frames(view, 16);
    view.myMouseReleased(240, 182, 1);
    Play.frames(view, 16);
    assertEquals(x - 2 * 26, view.getPlayerX());
  }
}
