package maze;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Drives MainView headless through the entry points the window's timer and listeners call.
 */
final class Play {
  static MainView start() {
    // Every view starts under the English locale, as the English messages the tests compare
    // assume.
    Locale.setDefault(Locale.ENGLISH);
    MainView view = new MainView();
    view.start(510, 400);
    return view;
  }

  /** A fresh view past the story and title, in play on 1F. */
  static MainView newGame() {
    MainView view = start();
    key(view, KeyEvent.VK_ENTER); // story -> title
    key(view, KeyEvent.VK_ENTER); // title -> stage start
    until(view, () -> phase(view) == 2);
    return view;
  }

  /** Removes what a test's game wrote into the game's working directory: settings and save marker. */
  static void clean() {
    // Runs after each test that saves; a marker left behind would let a later title resume an old
    // game.
    new java.io.File("maze.properties").delete();
    new java.io.File("maze/copyright.png").delete();
  }

  static void frames(MainView view, int n) {
    for (int i = 0; i < n; i++) {
      view.runFrame();
      view.repaint();
    }
  }

  static void until(MainView view, BooleanSupplier done) {
    // The 3000-frame cap makes a state that is never reached fail the test instead of hanging it.
    for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
      frames(view, 1);
    }
    assertTrue(done.getAsBoolean(), "not reached in 3000 frames");
  }

  static void key(MainView view, int code) {
    // Pressed and released before the frame runs: a tap, not a held key.
    view.keyPressed(code, false, false, false);
    view.keyReleased(code);
    frames(view, 1);
  }

  /** One step: the key held for a frame, then the walk finishes. */
  static void step(MainView view, int code) {
    // The key stays down for one frame so the walk starts; the 8 frames after let a normal step
    // finish.
    view.keyPressed(code, false, false, false);
    frames(view, 1);
    view.keyReleased(code);
    frames(view, 8);
  }

  /** Puts the player on a floor's square, as a floor change does (the game's own makeFlush). */
  static void place(MainView view, int floor, int row, int col) {
    set(view, "floor", floor);
    set(view, "playerRow", row);
    set(view, "playerCol", col);
    // The three fields must be set first: makeFlush builds the floor from them as on entering it,
    // and updateView then follows the player.
    call(view, "makeFlush");
    call(view, "updateView");
  }

  /** A mouse click on the middle of a button (the test view's scale is 1). */
  static void click(MainView view, String button) {
    click(view, get(view, button));
  }

  static void click(MainView view, Object ui) {
    int x = (Integer) get(ui, "mX") + (Integer) get(ui, "mWidth") / 2;
    int y = (Integer) get(ui, "mY") + (Integer) get(ui, "mHeight") / 2;
    // Press and release at one point; a hidden button takes no hit.
    view.myMousePressed(x, y, 1);
    view.myMouseReleased(x, y, 1);
    frames(view, 1);
  }

  static boolean visible(MainView view, String button) {
    return (Boolean) get(get(view, button), "mIsVisible");
  }

  static char tile(MainView view, int floor, int row, int col) {
    // world is indexed [floor][row][column].
    return ((char[][][]) get(view, "world"))[floor][row][col];
  }

  static String message(MainView view) {
    return (String) get(get(view, "messageView"), "text");
  }

  static void call(Object o, String name) {
    try {
      java.lang.reflect.Method m = o.getClass().getDeclaredMethod(name);
      m.setAccessible(true);
      m.invoke(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The event the view runs now (the story, the title). */
  static Object scene(MainView view) {
    return get(get(view, "mEvents"), "mEvent");
  }

  static int phase(MainView view) {
    return (Integer) get(view, "mPhase");
  }

  static Object get(Object o, String name) {
    try {
      return field(o, name).get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object o, String name, Object value) {
    try {
      field(o, name).set(o, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(Object o, String name) throws NoSuchFieldException {
    // Fields such as mX or mPhase may be declared in a superclass, so the search climbs to Object
    // and throws there.
    for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
        if (c.getSuperclass() == null) {
          throw e;
        }
      }
    }
  }
}
