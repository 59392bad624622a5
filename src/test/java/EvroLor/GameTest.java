/*
 * Drives one running MIDlet through Phone's helpers. Each test starts from the menu, starts play
 * or opens a screen with touches and keys, then checks GameConfig.level, canvas fields, pixels of
 * frames painted on the event thread, the "db1" record store, or the method names a proxy player
 * noted. All tests share the one MIDlet and its static state, so the @Before step returns to level
 * 0 first.
 */
package EvroLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sensor.Connection;

/** The jobs of one started MIDlet; each test begins on the menu. */
public class GameTest extends Phone {

	@Before
	public void backToMenu() throws Exception {
		// Only off the menu; 5 seconds covers the pass through level 4 that leaving a finished
		// game takes.
		if (GameConfig.level != 0) {
			press(-7);
			awaitLevel(0, 5);
		}
	}

	@Test
	public void startShowsBothSplashesThenTheMenuWithItsStoreAndSounds() throws Exception {
		// Both splash colours were sampled at the screen centre in startPhone, just after start
		// and 11.5 s later; the hex string is the failure message.
		assertTrue(Integer.toHexString(firstSplash), near(0x1e1e1e, firstSplash));
		assertTrue(Integer.toHexString(secondSplash), near(0xff8c00, secondSplash));
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("db1"));
		assertNotNull(EvroLorCanvas.bounceSound);
		assertNotNull(EvroLorCanvas.takingSound);
		assertEquals("full screen", 640, canvas.getHeight());
		// frameCount is read by reflection; its growth over one second counts the frames the game
		// thread painted.
		int before = field("frameCount");
		Thread.sleep(1000);
		int framesASecond = (int) field("frameCount") - before;
		// 26 allows one frame of timing slack above 25.
		assertTrue("the game thread paints about 25 frames a second, not " + framesASecond,
				framesASecond > 5 && framesASecond <= 26);
		// (20, 550) lies left of the button column, on the menu background.
		int menu = onEventThread(() -> frame().pixel(20, 550));
		assertTrue(Integer.toHexString(menu), near(0x78bef0, menu));
	}

	@Test
	public void playRunsOnByItselfUntilTheBallLeavesTheScreenAndKeysSteer() throws Exception {
		play();
		// LEFT and RIGHT are game actions, so code maps them to device key codes; these calls go
		// straight to the canvas.
		int[] x = steer(() -> canvas.keyPressed(code(Canvas.LEFT)), () -> canvas.keyPressed(code(Canvas.RIGHT)));
		assertTrue(Arrays.toString(x), x[1] < x[0] && x[2] > x[1]);
		// With no more input the ball leaves the screen and the game reaches level 2.
		awaitLevel(2, 60);
	}

	@Test
	public void theBallBouncesOnTheFirstTouchOfAStripThenRidesIt() throws Exception {
		play();
		// One event-thread task, so no host paint moves the ball between the setup and the checks.
		boolean[] seen = onEventThread(() -> {
			// Clock 20 means none, and false puts the strip, not the gap, under the ball.
			Bubble row = rowUnderBall(20, false);
			BallPosition ball = field("ball");
			ball.speed = -12;
			frames(2);
			// posY + 30 is the ball's bottom: below row.y means it was thrown back up, equal means
			// it lies on the strip.
			boolean bounced = ball.posY + 30 < row.y;
			frames(13);
			return new boolean[] { bounced, ball.active && ball.posY + 30 == row.y };
		});
		assertTrue("bounced", seen[0]);
		assertTrue("rides", seen[1]);
	}

	@Test
	public void aGreenClockSpeedsUpAndARedOneSlowsDownWithTheirIconAndSound() throws Exception {
		// Installed before play so each call on the taking sound lands in the set.
		Set<String> taking = recordSound(false);
		play();
		int[] got = onEventThread(() -> {
			int[] icons = new int[4];
			for (int clock = 0; clock < 2; clock++) {
				// Clock 0 is green and 1 red, in the gap under the ball; three frames let the ball
				// fall in and take it.
				Bubble row = rowUnderBall(clock, true);
				icons[clock * 2] = frames(3).pixel(220, 350);
				int y = row.y;
				// One more frame moves the row up; y - row.y is its rise a frame, 10 after green
				// and 4 after red.
				frame();
				icons[clock * 2 + 1] = y - row.y;
			}
			return icons;
		});
		assertEquals("speed up icon", 0x00c800, got[0]);
		assertEquals("green step", 10, got[1]);
		assertEquals("speed down icon", 0xdc0000, got[2]);
		assertEquals("red step", 4, got[3]);
		assertTrue(taking.contains("start"));
	}

	@Test
	public void theAccelerometerSteersLeftAboveZeroAndRightOtherwise() throws Exception {
		play();
		// Connection.tilt hands the listener one reading: x 2.5 steers left, x 0 steers right.
		int[] x = steer(() -> Connection.tilt(2.5, 0, 9.8), () -> Connection.tilt(0, 0, 9.8));
		assertTrue(Arrays.toString(x), x[1] < x[0] && x[2] > x[1]);
	}

	@Test
	public void theSoftKeyAndTheIconPauseAndTheHostPausesUntilTheNextKeyOrTouch() throws Exception {
		Set<String> bounce = recordSound(true);
		Set<String> taking = recordSound(false);
		play();
		// press settles first, so the flag is read after the key was handled.
		press(-6);
		assertTrue(canvas.paused);
		press(-6);
		assertFalse(canvas.paused);
		touch(PAUSE_X, PAUSE_Y);
		assertTrue(canvas.paused);
		touch(PAUSE_X, PAUSE_Y);
		assertFalse(canvas.paused);

		// The host pausing the MIDlet pauses the game and stops both sounds.
		host.pauseApp();
		assertTrue(canvas.paused);
		assertTrue(bounce.contains("stop") && taking.contains("stop"));
		// Resuming leaves the game paused until the next key or touch.
		host.startApp();
		assertTrue(canvas.paused);
		press(Canvas.LEFT);
		assertFalse(canvas.paused);

		host.pauseApp();
		host.startApp();
		// The screen centre, away from the icons; any touch resumes.
		touch(X, 320);
		assertFalse(canvas.paused);
	}

	@Test
	public void gameOverStoresAHigherScoreKeepsAHigherBestAndScrollsBackToTheMenu() throws Exception {
		RecordStore db = RecordStore.openRecordStore("db1", true);
		// A best of 1 that any played game beats.
		db.addRecord("1".getBytes(), 0, 1);
		play();
		awaitLevel(2, 60);
		settle();
		// The higher score is stored, yet the store still holds one record.
		assertTrue(newestRecord(), Integer.parseInt(newestRecord()) > 1);
		db = RecordStore.openRecordStore("db1", false);
		assertEquals(1, db.getNumRecords());
		press(Canvas.FIRE);
		awaitLevel(4, 2);
		awaitLevel(0, 5);

		// A best the next game should not beat; it must stay newest and no record is added.
		db.addRecord("100000".getBytes(), 0, 6);
		int records = db.getNumRecords();
		play();
		awaitLevel(2, 60);
		settle();
		assertEquals("100000", newestRecord());
		assertEquals(records, db.getNumRecords());
		press(-7);
		awaitLevel(4, 2);
		awaitLevel(0, 5);

		play();
		awaitLevel(2, 60);
		touch(HOME_X, HOME_Y);
		awaitLevel(4, 2);
		awaitLevel(0, 5);
	}

	@Test
	public void theBestScoreScreenShowsTheNewestRecordUntilFireSoftKeyOrHome() throws Exception {
		RecordStore db = RecordStore.openRecordStore("db1", true);
		db.addRecord("7".getBytes(), 0, 1);
		// newestRecord and the screen use the last record, "4321", not "7".
		db.addRecord("4321".getBytes(), 0, 4);
		touch(X, SCORE);
		awaitLevel(3, 2);
		int digits = onEventThread(() -> {
			Screen screen = frame();
			int dark = 0;
			for (int x = 0; x < 360; x++) {
				dark += screen.pixel(x, 390) == 0x282828 ? 1 : 0;
			}
			// Each digit leaves 20 dark pixels on row 390, so four digits give 80 / 20 = 4.
			return dark / 20;
		});
		assertEquals(4, digits);
		// A touch off the home icon keeps level 3.
		touch(100, 100);
		assertEquals(3, GameConfig.level);
		touch(HOME_X, HOME_Y);
		awaitLevel(0, 2);

		touch(X, SCORE);
		awaitLevel(3, 2);
		press(Canvas.FIRE);
		awaitLevel(0, 2);
		touch(X, SCORE);
		awaitLevel(3, 2);
		press(-7);
		awaitLevel(0, 2);
	}

	@Test
	public void helpAndAboutShowTheirPictureUntilFireSoftKeyOrHome() throws Exception {
		// Each entry: the button's y, the level it opens, a colour of its picture at (X, 200).
		int[][] screens = { { ABOUT, 7, 0xc8dcff }, { HELP, 8, 0xdcffc8 } };
		for (int[] screen : screens) {
			// Leave 0, 1, 2 tries FIRE, -7 and the home icon, reopening the screen each time.
			for (int leave = 0; leave < 3; leave++) {
				touch(X, screen[0]);
				awaitLevel(screen[1], 2);
				int picture = onEventThread(() -> frame().pixel(X, 200));
				assertTrue(Integer.toHexString(picture), near(screen[2], picture));
				if (leave == 0) {
					press(Canvas.FIRE);
				} else if (leave == 1) {
					press(-7);
				} else {
					touch(HOME_X, HOME_Y);
				}
				awaitLevel(0, 2);
			}
		}
	}

	@Test
	public void theSoftKeyOrHomeLeavesAGameUnpaused() throws Exception {
		play();
		// Paused first, so leaving must clear the pause.
		press(-6);
		press(-7);
		awaitLevel(0, 2);
		assertFalse(canvas.paused);

		play();
		press(-6);
		touch(HOME_X, HOME_Y);
		awaitLevel(0, 2);
		assertFalse(canvas.paused);
	}

	@Test
	public void theStarKeyAndTheIconTurnTheSoundOffAndOn() throws Exception {
		Set<String> bounce = recordSound(true);
		Set<String> taking = recordSound(false);
		press(Canvas.KEY_STAR);
		assertEquals("sound off icon", 0x787878, (int) onEventThread(() -> frame().pixel(SOUND_X, SOUND_Y)));
		bounce.clear();
		// The test takes a bounce stop as a menu landing; with sound off no start follows.
		await("a landing", 5, () -> bounce.contains("stop"));
		assertFalse(bounce.contains("start"));

		play();
		onEventThread(() -> {
			// Three frames let the ball take the green clock with sound off.
			rowUnderBall(0, true);
			return frames(3);
		});
		assertTrue(taking.contains("stop"));
		assertFalse(taking.contains("start"));

		touch(SOUND_X, SOUND_Y);
		assertEquals("sound on icon", 0x00b400, (int) onEventThread(() -> frame().pixel(SOUND_X, SOUND_Y)));
		press(-7);
		awaitLevel(0, 2);
		bounce.clear();
		// Sound on again: the next landing starts the bounce sound.
		await("a landing", 5, () -> bounce.contains("start"));
	}
}
