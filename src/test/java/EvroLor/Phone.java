package EvroLor;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the phone does, and hands it keys, touches
 * and the host's pause and resume. One MIDlet a JVM: each test class runs in a fresh fork.
 */
public abstract class Phone {
	/** Centres of the menu buttons and the corner icons on the 360x640 screen. */
	static final int X = 180, START = 260, SCORE = 310, HELP = 360, ABOUT = 410, EXIT = 460;
	static final int HOME_X = 330, HOME_Y = 610, SOUND_X = 330, SOUND_Y = 30, PAUSE_X = 30, PAUSE_Y = 610;

	static EvroLor_2 midlet;
	static MIDletAccess host;
	static DisplayAccess display;
	static EvroLorCanvas canvas;
	/** The centre of the screen just after the start, and 11.5 seconds after it. */
	static int firstSplash, secondSplash;

	@BeforeClass
	public static void startPhone() throws Exception {
		// With the system class loader, the game classes the tests touch are the MIDlet's own, so
		// their static fields are shared.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "360", "640",
				"EvroLor.EvroLor_2" });
		// Taken before any wait, so the second splash is sampled 11.5 seconds after the start
		// however long showing the canvas took.
		long started = System.currentTimeMillis();
		midlet = (EvroLor_2) MIDletBridge.getCurrentMIDlet();
		host = MIDletBridge.getMIDletAccess(midlet);
		display = host.getDisplayAccess();
		await("the canvas shown", 5, () -> display.getCurrent() != null);
		canvas = (EvroLorCanvas) display.getCurrent();
		firstSplash = onEventThread(() -> frame().pixel(X, 320));
		// Math.max keeps the sleep from being negative, which Thread.sleep rejects.
		Thread.sleep(Math.max(0, started + 11500 - System.currentTimeMillis()));
		secondSplash = onEventThread(() -> frame().pixel(X, 320));
		awaitLevel(0, 10);
	}

	/** Waits up to the given seconds for the condition, and fails if it never holds. */
	static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		// Checked once more after the deadline, so a condition that turned true at the last moment
		// still passes.
		assertTrue(what, condition.getAsBoolean());
	}

	static void awaitLevel(final int level, int seconds) throws InterruptedException {
		await("level " + level, seconds, () -> GameConfig.level == level);
	}

	/** The key code of a game action (Canvas.FIRE, UP...); raw codes (-6, -7, KEY_STAR) pass. */
	static int code(int key) {
		// Canvas game actions UP to FIRE are 1 to 8. Negative codes and KEY_STAR (42) pass as they
		// are.
		return key > 0 && key <= 8 ? canvas.getKeyCode(key) : key;
	}

	static void press(int key) throws Exception {
		display.keyPressed(code(key));
		display.keyReleased(code(key));
		// Asserts that follow see the key already handled.
		settle();
	}

	static void touch(int x, int y) throws Exception {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		settle();
	}

	/** Waits until the event thread has handled all that was put before. */
	static void settle() throws Exception {
		onEventThread(() -> null);
	}

	/** Runs the task on the host's event thread, between its paints and input events. */
	@SuppressWarnings("unchecked")
	static <T> T onEventThread(final Callable<T> task) throws Exception {
		// outcome[0] holds the result, and outcome[1] whatever the task threw.
		final Object[] outcome = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		display.getDisplay().callSerially(() -> {
			try {
				outcome[0] = task.call();
			} catch (Throwable e) {
				outcome[1] = e;
			}
			done.countDown();
		});
		// Fails after ten seconds instead of hanging when the event thread is stuck.
		assertTrue("the event thread answers", done.await(10, TimeUnit.SECONDS));
		if (outcome[1] != null) {
			// A failure inside the task is thrown again on the test thread, so the test fails.
			throw new AssertionError(outcome[1]);
		}
		return (T) outcome[0];
	}

	/** Touches Start on the menu, which begins play. */
	static void play() throws Exception {
		touch(X, START);
		awaitLevel(1, 2);
	}

	/**
	 * On the event thread, in play: steers the ball one way, then the other, three frames each,
	 * and gives the ball's left edge before and after each.
	 */
	static int[] steer(final Runnable left, final Runnable right) throws Exception {
		return onEventThread(() -> {
			int before = frame().ballX();
			left.run();
			int afterLeft = frames(3).ballX();
			right.run();
			return new int[] { before, afterLeft, frames(3).ballX() };
		});
	}

	/** Paints frames as the host does, on the event thread, and gives the last. */
	static Screen frames(int count) {
		// Each paint moves play on one frame, so frames(3) advances the game three steps.
		Image image = Image.createImage(360, 640);
		for (int i = 0; i < count; i++) {
			canvas.paint(image.getGraphics());
		}
		return new Screen(image);
	}

	static Screen frame() {
		return frames(1);
	}

	static final class Screen {
		final int[] rgb = new int[360 * 640];

		Screen(Image image) {
			image.getRGB(rgb, 0, 360, 0, 0, 360, 640);
		}

		int pixel(int x, int y) {
			// Drops the alpha byte, so colours compare as 0xRRGGBB.
			return rgb[y * 360 + x] & 0xffffff;
		}

		/** The left edge of the ball: the first column with a pixel of a ball frame, or -1. */
		int ballX() {
			// Scans column by column, so the first hit is the leftmost column.
			for (int x = 0; x < 360; x++) {
				for (int y = 0; y < 640; y++) {
					if (pixel(x, y) == 0xe63c3c || pixel(x, y) == 0xc82828) {
						return x;
					}
				}
			}
			return -1;
		}
	}

	/** Whether two colours differ by little in each channel, as a JPEG keeps them. */
	static boolean near(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			// Each channel may differ by up to 12: 0x1e against 0x2a passes, and against 0x2b
			// fails.
			if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 12) {
				return false;
			}
		}
		return true;
	}

	/** Puts a player in place of one of the canvas' sounds that notes the names of the methods called. */
	static Set<String> recordSound(boolean bounce) {
		final Set<String> calls = Collections.synchronizedSet(new HashSet<String>());
		Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
				new Class<?>[] { Player.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		if (bounce) {
			EvroLorCanvas.bounceSound = player;
		} else {
			EvroLorCanvas.takingSound = player;
		}
		return calls;
	}

	/** The newest record of "db1", where the game keeps its best score. */
	static String newestRecord() throws Exception {
		RecordStore db = RecordStore.openRecordStore("db1", false);
		// Record ids start at 1, so the id equal to the count is the newest while none has been
		// deleted.
		return new String(db.getRecord(db.getNumRecords()));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(String name) throws Exception {
		Field field = EvroLorCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(canvas);
	}

	/**
	 * On the event thread, in play: puts the ball at rest near the top and moves every row away but
	 * the first, which lies just under the ball with its gap under it and a clock of the given kind
	 * (0 green, 1 red, 20 none) in the gap, or with its strip under the ball where gap is false.
	 */
	static Bubble rowUnderBall(int clock, boolean gap) throws Exception {
		BallPosition ball = field("ball");
		Bubble[] rows = field("obstacles");
		ball.posX = 165;
		ball.posY = 100;
		ball.speed = 0;
		for (Bubble row : rows) {
			// 10000 puts every row far off the 640-pixel screen, and 20 leaves it without a clock.
			row.setBubble(0, 10000, 20, false);
		}
		// With a gap, 150 puts the gap under the ball at x 165; 0 puts the strip there.
		rows[0].setBubble(gap ? 150 : 0, 140, clock, false);
		return rows[0];
	}
}
