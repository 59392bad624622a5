/*
 * Runs a full-screen MIDP ball game in which rows of paired strips, each pair with a gap, scroll
 * up the screen while the ball falls, bounces on the strips and has to stay on screen, steered by
 * keys or an accelerometer. The shared integer GameConfig.level selects the screen: splash, menu,
 * play, game over, best score, help, about, or the animated return to the menu. paint draws the
 * screen for the current level each frame and also advances its state, calling updateGame while
 * play is running. The pointer and key handlers only change selection fields and the level. run
 * repaints on its own thread, and dataReceived writes the same tilt field as the arrow keys.
 * startGame must run after the splash and before any menu or play frame, because it creates the
 * ball, power-up, rows and clouds that resetLayout then positions.
 */
package EvroLor;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public final class EvroLorCanvas extends Canvas implements Runnable,
        DataListener {

    private MIDlet midlet;
    private int hitareahome0 = 50, hitareahome1 = 50, hitareasound0 = 50,
            hitareasound1 = 50;
    private Image aboutButtonImages[], aboutImage, helpImage, fontStrip,
            helpButtonImages[], splashImage1, splashImage2, menuBoxImage;
    /**
     * When 1, any touch or key press clears paused; keyPressed also sets this back to 0, while
     * pointerPressed leaves it at 1.
     */
    int hintShown = 0;
    /**
     * Filled by loadScore only while the best-score screen (level 3) is painted, then drawn as
     * digits.
     */
    private int bestScore;
    private int elapsedSeconds;
    private Stopwatch splashStopwatch = new Stopwatch();
    /**
     * Defaults that the constructor replaces with the real canvas size; the score screens use them
     * to centre their digits.
     */
    private float width = 480f;
    private float height = 800f;
    /**
     * Record store "db1" holding the best score as text; it stays null if opening fails, and every
     * later access then throws into the empty catch blocks.
     */
    private RecordStore db = null;
    /**
     * Last score parsed by loadScore; it keeps its value across calls, so an empty store returns
     * whatever was read before, which is 0 at first.
     */
    private int storedScore = 0;
    private Random random = new Random();
    /**
     * Read by the run thread and by paint: it stops repainting and stops updateGame, and it flips
     * the play HUD icon.
     */
    boolean paused = false;
    /**
     * Kept in step with soundOffFlag: this one picks the speaker icon, the flag decides whether
     * players start or stop.
     */
    private boolean soundOff = false;
    /**
     * +1 moves the ball left (posX decreases) and rolls the frames forward; -1 moves it right.
     * Nothing here sets it back to 0, so the last direction set by a key or the sensor persists.
     */
    private float tilt;
    /**
     * Counts painted frames on the menu and score screens and every updateGame call; its
     * remainders pace rolling, scoring and clockTimer.
     */
    private int frameCount;
    /**
     * Rolling-ball frame index, used modulo 4; it is sent to 2000 when it goes negative so the
     * remainder stays a valid index (2000 % 4 is 0).
     */
    private int rollFrame;
    private Image backgroundImage;
    private Image ballImages[];
    private Image ballSquashImages[];
    private Image branchImages[];
    private Image hillImage;
    private Image stripImage;
    private Image scoreBoxImage;
    private Image titleImage;
    private Image scoreIcon;
    private Image playPauseImages[];
    private Image startButtonImages[];
    private Image scoreButtonImages[];
    private Image moreButtonImages[];
    private Image exitButtonImages[];
    private Image homeButtonImages[];
    private Image cloudImages[];
    private Image clockImages[];
    private Image speedImages[];
    private Image gameOverImage;
    private Image soundImages[];
    /**
     * Eight strip rows recycled in a ring: a row leaving the top is placed below its predecessor,
     * with row 7 as row 0's predecessor.
     */
    private Bubble obstacles[];
    /**
     * Five background clouds, recycled the same way as the rows but scrolled at a third of their
     * speed.
     */
    private Bubble clouds[];
    /**
     * Static players shared by every canvas; run stops both while paused.
     */
    public static Player bounceSound;
    public static Player takingSound;
    /**
     * Raw first value of the first accelerometer channel; only its sign reaches tilt.
     */
    private double tiltX;
    private String sensorUrl;
    /**
     * Landing height for the menu bounce; startGame sets a provisional half-height that
     * resetLayout replaces.
     */
    private int groundY;
    /**
     * Ball state: posX and posY are its top-left corner, speed its vertical velocity, timer the
     * squash frame index (0 to 3), and active is true while it rides a strip it has already
     * bounced on.
     */
    private BallPosition ball;
    /**
     * Reuses the ball type for the speed icon: timer chooses the image (clock code 0 or 1),
     * waitFrames counts how long it stays at mid-screen, and posY at -screenHeight parks it out of
     * sight.
     */
    private BallPosition powerUp;
    private int screenWidth;
    private int screenHeight;
    private int soundOffFlag = 0;
    private int score = 0;
    /**
     * Game speed: rows move 2 * speed pixels a frame, the ball moves steerFactor * speed sideways,
     * and gravity subtracts speed from the ball's velocity each frame.
     */
    private int speed = 2;
    /**
     * Frames since the last clock pickup, in units of 5 frames; 50 or more restores normal speed.
     */
    private int clockTimer = 50;
    private int spareCounter;
    /**
     * Hill top; in level 4 the scroll-in ends once this goes below 0.
     */
    private int hillY;
    /**
     * Highlighted menu item: 0 means none, and 1 to 5 mean start, score, help, about and exit, in
     * that order.
     */
    private int menuSelection = 0;
    private int cloudY1;
    private int cloudY2;
    /**
     * Resting y values of the title and buttons; paint and the pointer tests subtract fixed
     * offsets (200, 190, 180, 170, 160) from them, so drawing and hit areas must change together.
     */
    private int startY;
    private int bgY;
    private int startHover;
    private int scoreY;
    private int clockHover;
    private int scoreHover;
    private int helpY;
    private int moreY;
    private int moreHover;
    private int exitY;
    private int exitHover;
    /**
     * 1 while a pointer is held down on the home button, which makes paint draw its highlighted
     * image.
     */
    private int homePressed;
    /**
     * True from startGame until the next menu or score frame; pointer exit and about work only
     * once it is false.
     */
    private boolean gameStarted;

    /*
     * Open the ovi store using platformRequest 
     */
    private void openStore() {
        // Any exception from the platform request, for example when the device cannot handle it,
        // is swallowed.
        try {
            midlet.platformRequest("http://store.ovi.com/content/390033");
        } catch (Exception ignore) {
        }
    }

    /**
     * Draws the digits left to right from a strip of ten equal glyphs, 0 to 9, each digit centred
     * on its own anchor. For a strip 200 wide each glyph is 20 wide: the digit 7 is cut from x
     * 140, and "42" is drawn with anchors at x and x + 20. Negative values are drawn without a
     * sign.
     */
    private void drawNumber(Graphics g, int number, int x, int y) {
        if (number < 0) {
            number = -number;
        }
        String text = "" + number;
        for (int i = 0; i < text.length(); i++) {
            char digitChar = text.charAt(i);
            // The character's distance from '0' is the glyph's slot in the strip.
            int digit = digitChar - '0';
            int stripWidth = fontStrip.getWidth() / 10;
            int stripHeight = fontStrip.getHeight();
            g.drawRegion(fontStrip, digit * fontStrip.getWidth() / 10, 0, stripWidth,
                    stripHeight, 0, x + i * fontStrip.getWidth() / 10, y, Graphics.HCENTER
                            | Graphics.VCENTER);
        }
    }

    //*******************************************************************************************************************
    /*
     * draw a given image at the specified coordinates
     */
    private static void drawImageAt(Graphics g, Image img, int xPos, int yPos) {
        g.drawImage(img, xPos, yPos, Graphics.LEFT | Graphics.TOP);
    }
    //*******************************************************************************************************************

    /*
     * Renders the current level based on the screen size
     */
    protected final void paint(Graphics g) {

        // Level 12 is the splash sequence timed by the stopwatch: the first image for seconds 0 to
        // 9, the second for 10 to 14, then the game starts. The seconds count from the pause in
        // the constructor.
        if (GameConfig.level == 12) {
            // getElapsedSeconds is read on every repaint, so the splash advances only as fast as
            // run repaints.
            elapsedSeconds = splashStopwatch.getElapsedSeconds();
            if (elapsedSeconds < 10) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(splashImage1, getWidth() / 2, getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else if (elapsedSeconds < 15) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(splashImage2, getWidth() / 2, getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // startGame ends in resetLayout, which also sets level 0, so the menu block below
                // draws in this same call.
                GameConfig.level = 0;
                startGame();
            }
        }

        if (GameConfig.level == 9 | GameConfig.level == 10) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            int x = screenWidth / 2, y = screenHeight / 2;
            int left0 = hitareahome0;
            int bottom0 = hitareahome1;
            int left1 = hitareasound0;
            int bottom1 = hitareasound1;
            g.drawImage(null, x, y, Graphics.HCENTER | Graphics.VCENTER);
            //left and bottom change according to screen 
            drawImageAt(g, null, left1, screenHeight - bottom1 - ((Image) null).getHeight());
            //left and bottom change according to screen 
            if (GameConfig.level == 9) {
                drawImageAt(g, null, screenWidth - left0 - ((Image) null).getWidth(), screenHeight - bottom0 - ((Image) null).getHeight());
            }
            if (GameConfig.level == 10) {
                drawImageAt(g, null, screenWidth - left0 - ((Image) null).getWidth(), screenHeight - bottom0 - ((Image) null).getHeight());
            }
        }

        // Levels 0 to 8 share the background, hill, title, buttons, rows, ball and power-up; the
        // per-level overlays are drawn afterwards, on top.
        if (GameConfig.level == 0 || GameConfig.level == 1
                || GameConfig.level == 2 || GameConfig.level == 3
                || GameConfig.level == 4 || GameConfig.level == 5
                || GameConfig.level == 6 || GameConfig.level == 7
                || GameConfig.level == 8) {
            // background image
            g.drawImage(backgroundImage, this.getWidth() / 2,
                    this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

            // Menu and best-score screens bounce the ball in place. Here positive speed moves it
            // down and grows by 1 each frame. Once its top passes groundY minus the ball width, it
            // snaps back, takes GameConfig.bounceSpeed and restarts the squash frames. The squash
            // index advances every third frame up to 3, so a bounce shows frames 0 to 3 over nine
            // frames.
            if (GameConfig.level == 0 || GameConfig.level == 3) {
                frameCount++;
                gameStarted = false;
                if (ball.timer < 3 && frameCount % 3 == 0) {
                    ball.timer++;
                }
                ball.active = false;
                ball.posY += ball.speed;
                ball.speed += 1;
                if (ball.posY > groundY - ballImages[0].getWidth()) {
                    ball.timer = 0;
                    ball.speed = GameConfig.bounceSpeed;
                    ball.posY = groundY - ballImages[0].getWidth();

                    playBounceSound();
                }
            } else if (GameConfig.level == 1) {
                // While paused the frame is still drawn but nothing moves.
                if (!paused) {
                    updateGame();
                }
            } else if (GameConfig.level == 4) {
                // Level 4 animates the return to the menu. The ball is parked above the screen,
                // and rows and clouds still on screen keep moving up with the title, hill and
                // buttons. Once hillY drops below 0, resetLayout restores the resting layout and
                // sets level 0. Starting from hillY equal to the screen height, an 800-pixel
                // screen with a step of 20 takes 40 frames.
                ball.speed = 0;
                ball.posY = -ballImages[0].getHeight();
                cloudY1 -= GameConfig.scrollStep;
                cloudY2 -= GameConfig.scrollStep;

                for (int i = 0; i < 8; i++) {
                    if (obstacles[i].y < this.screenHeight) {
                        obstacles[i].y -= GameConfig.scrollStep;
                    }
                }

                for (int i = 0; i < 5; i++) {
                    if (clouds[i].y < this.screenHeight) {
                        clouds[i].y -= GameConfig.scrollStep;
                    }
                }

                scrollObjects();

                if (hillY < 0) {
                    resetLayout();
                }
            }

            // During play, scrollObjects moves the hill, title and buttons up each frame, so they
            // leave the screen as play begins.
            g.drawImage(hillImage, 0, hillY, Graphics.LEFT | Graphics.TOP);
            // title image
            g.drawImage(titleImage, 0, bgY, Graphics.LEFT | Graphics.TOP);

            // With resetLayout's positions and buttons 60 high on an 800-pixel screen, these
            // offsets put the tops at 300, 370, 440, 510 and 580: one row every 70 pixels, in the
            // order start, score, help, about, exit.
            g.drawImage(startButtonImages[0], this.screenWidth / 2
                    - startButtonImages[0].getWidth() / 2, startY - 200,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreButtonImages[0], this.screenWidth / 2
                    - scoreButtonImages[0].getWidth() / 2, scoreY - 190,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(exitButtonImages[0], this.screenWidth / 2
                    - exitButtonImages[0].getWidth() / 2, exitY - 160,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(helpButtonImages[0], this.screenWidth / 2
                    - helpButtonImages[0].getWidth() / 2, helpY - 180, Graphics.LEFT
                    | Graphics.TOP);
            
            g.drawImage(aboutButtonImages[0], this.screenWidth / 2
                    - aboutButtonImages[0].getWidth() / 2, moreY - 170,
                    Graphics.LEFT | Graphics.TOP);

            // The selected item's highlighted image is drawn over its normal one at the same spot.
            switch (menuSelection) {
                case 1:
                    g.drawImage(startButtonImages[1], this.screenWidth / 2
                            - startButtonImages[0].getWidth() / 2, startY - 200,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case 2:
                    g.drawImage(scoreButtonImages[1], this.screenWidth / 2
                            - scoreButtonImages[0].getWidth() / 2, scoreY - 190,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case 3:
                    g.drawImage(helpButtonImages[1], this.screenWidth / 2
                            - helpButtonImages[0].getWidth() / 2, helpY - 180,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case 4:
                    g.drawImage(aboutButtonImages[1], this.screenWidth / 2
                            - aboutButtonImages[0].getWidth() / 2, moreY - 170,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case 5:
                    g.drawImage(exitButtonImages[1], this.screenWidth / 2
                            - exitButtonImages[0].getWidth() / 2, exitY - 160,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                default:
                    break;

            }

            // Each row is drawn as two strips with a gap of gapWidth between them, the left one
            // ending at x and the right one starting at x + gapWidth; the clock, if any, sits
            // centred in the gap.
            for (int i = 0; i < 8; i++) {
                if (obstacles[i].y < this.screenHeight) {
                    g.drawImage(stripImage, obstacles[i].x - stripImage.getWidth(),
                            obstacles[i].y, Graphics.LEFT | Graphics.TOP);

                    g.drawImage(stripImage, obstacles[i].x + GameConfig.gapWidth,
                            obstacles[i].y, Graphics.LEFT | Graphics.TOP);

                    g.drawImage(stripImage, obstacles[i].x + GameConfig.gapWidth,
                            obstacles[i].y, Graphics.LEFT | Graphics.TOP);

                    // Clock code 20 means no clock, so only codes 0 and 1 draw one.
                    if (obstacles[i].clock == 0 || obstacles[i].clock == 1) {
                        g.drawImage(clockImages[obstacles[i].clock],
                                obstacles[i].x
                                + ((GameConfig.gapWidth - clockImages[0].getWidth())
                                / 2), obstacles[i].y, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            // The squash frames show while the ball falls or bounces; the rolling frames show only
            // while it rides a strip.
            if (!ball.active) {
                g.drawImage(ballSquashImages[ball.timer % 4], ball.posX + 3,
                        ball.posY, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(ballImages[rollFrame % 4], ball.posX + 3, ball.posY,
                        Graphics.LEFT | Graphics.TOP);
            }

            // The icon is drawn every frame; while parked at -screenHeight it is off screen.
            g.drawImage(speedImages[powerUp.timer % 2], powerUp.posX, powerUp.posY,
                    Graphics.LEFT | Graphics.TOP);


            if (GameConfig.level == 3) {
                // Reread from the record store on every frame of this screen.
                bestScore = loadScore();

                // background image
                g.drawImage(backgroundImage, this.getWidth() / 2,
                        this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(menuBoxImage, this.screenWidth / 2,
                        this.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);

                g.drawImage(scoreBoxImage,
                        (this.screenWidth - scoreBoxImage.getWidth()) / 2,
                        this.screenHeight / 2
                        + ((this.screenHeight / 2 - scoreBoxImage.getHeight()) / 2)
                        - 200, Graphics.LEFT | Graphics.TOP);
                // Each x % 10^k == x test finds the digit count, and each extra digit shifts the
                // start 10 pixels left to keep the number centred. For 42, 42 % 10 is 2, which
                // fails, and 42 % 100 is 42, which matches, so it starts at +200. Six or more
                // digits match no branch and draw no number.
                if (bestScore % 10 == bestScore) {
                    drawNumber(g, bestScore, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 210, (int) height / 2 + 70);
                } else if (bestScore % 100 == bestScore) {
                    drawNumber(g, bestScore, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 200, (int) height / 2 + 70);
                } else if (bestScore % 1000 == bestScore) {
                    drawNumber(g, bestScore, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 190, (int) height / 2 + 70);
                } else if (bestScore % 10000 == bestScore) {
                    drawNumber(g, bestScore, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 180, (int) height / 2 + 70);
                } else if (bestScore % 100000 == bestScore) {
                    drawNumber(g, bestScore, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 170, (int) height / 2 + 70);
                }
            }
            if (GameConfig.level == 2) {
                String scr = "" + score;
                // This runs on every game-over frame, but after the first save the stored value
                // equals score, so there is no further write.
                if (score > loadScore()) {
                    // The store is emptied before the write, so it holds the best score alone.
                    clearSaveData();
                    saveScore(scr);
                }

                // background image
                g.drawImage(backgroundImage, this.getWidth() / 2,
                        this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(menuBoxImage, this.screenWidth / 2,
                        this.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);

                g.drawImage(gameOverImage,
                        (this.screenWidth - scoreBoxImage.getWidth()) / 2,
                        this.screenHeight / 2
                        + ((this.screenHeight / 2 - scoreBoxImage.getHeight()) / 2)
                        - 200, Graphics.LEFT | Graphics.TOP);
                // Same digit-count placement as the best-score screen.
                if (score % 10 == score) {
                    drawNumber(g, score, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 210, (int) height / 2 + 70);
                } else if (score % 100 == score) {
                    drawNumber(g, score, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 200, (int) height / 2 + 70);
                } else if (score % 1000 == score) {
                    drawNumber(g, score, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 190, (int) height / 2 + 70);
                } else if (score % 10000 == score) {
                    drawNumber(g, score, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 180, (int) height / 2 + 70);
                } else if (score % 100000 == score) {
                    drawNumber(g, score, (int) width / 2 - scoreBoxImage.getWidth()
                            / 2 + 170, (int) height / 2 + 70);
                }
            }
            if (GameConfig.level == 7) {
                g.drawImage(backgroundImage, this.getWidth() / 2,
                        this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

                g.drawImage(menuBoxImage, this.screenWidth / 2,
                        this.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);

                g.drawImage(aboutImage, this.getWidth() / 2,
                        this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

            }
            if (GameConfig.level == 8) {
                g.drawImage(backgroundImage, this.getWidth() / 2,
                        this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

                g.drawImage(menuBoxImage, this.screenWidth / 2,
                        this.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);

                g.drawImage(helpImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            // The home button shows on play, game over, best score, about and help; menu taps go
            // through the button list instead.
            if (GameConfig.level == 1 || GameConfig.level == 3 || GameConfig.level == 2 || GameConfig.level == 7 || GameConfig.level == 8) {
                g.drawImage(homeButtonImages[0],
                        screenWidth - homeButtonImages[0].getWidth(),
                        screenHeight - homeButtonImages[0].getHeight(), Graphics.LEFT
                        | Graphics.TOP);
            }
            // The highlight follows homePressed on any level from 0 to 8, but pointerPressed sets
            // it only on levels 2, 3, 7 and 8.
            switch (homePressed) {
                case 1:
                    g.drawImage(homeButtonImages[1],
                            screenWidth - homeButtonImages[0].getWidth(),
                            screenHeight - homeButtonImages[0].getHeight(),
                            Graphics.LEFT | Graphics.TOP);
                    break;
                default:
                    break;
            }

            if (GameConfig.level == 1) {
                g.drawImage(scoreIcon, 0, 0, Graphics.LEFT | Graphics.TOP);
                // The score sits 10 pixels right of the icon, with digits centred 12 pixels from
                // the top.
                drawNumber(g, score, 10 + scoreIcon.getWidth(), 12);

                // The play image is drawn first and then covered by the pause image while running,
                // or by the play image again while paused.
                g.drawImage(playPauseImages[0], 0, screenHeight
                        - playPauseImages[0].getHeight(), Graphics.LEFT
                        | Graphics.TOP);
                if (!paused) {
                    g.drawImage(playPauseImages[1], 0, screenHeight
                            - playPauseImages[1].getHeight(), Graphics.LEFT
                            | Graphics.TOP);
                } else {
                    g.drawImage(playPauseImages[0], 0, screenHeight
                            - playPauseImages[0].getHeight(), Graphics.LEFT
                            | Graphics.TOP);
                }
            }

            // The speaker icon in the top-right corner shows on menu, play and game over, the same
            // levels on which pointerPressed tests it.
            if (GameConfig.level == 1 || GameConfig.level == 2 || GameConfig.level == 0) {
                if (!soundOff) {
                    g.drawImage(soundImages[0], screenWidth
                            - soundImages[0].getWidth(), 0, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(soundImages[1], screenWidth
                            - soundImages[0].getWidth(), 0, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    //*******************************************************************************************************************

    /*
     * Initializes the Bubbly Ball
     */
    public EvroLorCanvas(MIDlet midlet) {
        this.midlet = midlet;
        try {
            // Opens the store, creating it when absent; on failure db stays null and the score
            // stays 0.
            db = RecordStore.openRecordStore("db1", true);
        } catch (Exception errorDB) {
        }
        // Full-screen mode is set before the sizes are read, so layout uses the whole display.
        setFullScreenMode(true);

        screenWidth = getWidth();
        screenHeight = getHeight();
        width = getWidth();
        height = getHeight();

        // All resources load in one try block, so one missing file stops the loading and every
        // image or player after it stays null.
        try {

            aboutButtonImages = new Image[2];
            aboutButtonImages[0] = Image.createImage("/aboutde.png");
            aboutButtonImages[1] = Image.createImage("/aboutse.png");

            helpButtonImages = new Image[2];
            helpButtonImages[0] = Image.createImage("/helpde.png");
            helpButtonImages[1] = Image.createImage("/helpse.png");

            aboutImage = Image.createImage("/360_about.jpg");
            helpImage = Image.createImage("/360_help.png");

            fontStrip = Image.createImage("/fontstrip.png");
            scoreIcon = Image.createImage("/score.png");

            /* background image */
            backgroundImage = Image.createImage("/bg.jpg");

            hillImage = Image.createImage("/hill.png");
            /* title image */
            titleImage = Image.createImage("/ballbalance.jpg");

            stripImage = Image.createImage("/strip.png");
            ballImages = new Image[4];
            ballSquashImages = new Image[4];

            ballImages[0] = Image.createImage("/b1.png");
            ballImages[1] = Image.createImage("/b2.png");
            ballImages[2] = Image.createImage("/b3.png");
            ballImages[3] = Image.createImage("/b4.png");

            ballSquashImages[0] = Image.createImage("/a0.png");
            ballSquashImages[1] = Image.createImage("/a1.png");
            ballSquashImages[2] = Image.createImage("/a2.png");
            ballSquashImages[3] = Image.createImage("/a3.png");

            startButtonImages = new Image[2];
            startButtonImages[0] = Image.createImage("/startd.png");
            startButtonImages[1] = Image.createImage("/startse.png");

            scoreButtonImages = new Image[2];
            scoreButtonImages[0] = Image.createImage("/scored.png");
            scoreButtonImages[1] = Image.createImage("/scorese.png");

            moreButtonImages = new Image[2];
            moreButtonImages[0] = Image.createImage("/mored.png");
            moreButtonImages[1] = Image.createImage("/morese.png");

            exitButtonImages = new Image[2];
            exitButtonImages[0] = Image.createImage("/exitde.png");
            exitButtonImages[1] = Image.createImage("/exitse.png");

            homeButtonImages = new Image[2];
            homeButtonImages[0] = Image.createImage("/homed.png");
            homeButtonImages[1] = Image.createImage("/homese.png");

            /** Initializing the sound on/off button images */
            soundImages = new Image[2];
            soundImages[0] = Image.createImage("/soundon.png");
            soundImages[1] = Image.createImage("/soundoff.png");

            branchImages = new Image[2];

            branchImages[0] = Image.createImage("/branch.png");
            // The second branch image is a horizontal mirror of the first, made in memory.
            branchImages[1] = Image.createImage(branchImages[0], 0, 0,
                    branchImages[0].getWidth(),
                    branchImages[0].getHeight(),
                    Sprite.TRANS_MIRROR);

            cloudImages = new Image[2];
            cloudImages[0] = Image.createImage("/cloud0.png");
            cloudImages[1] = Image.createImage("/cloud1.png");

            clockImages = new Image[2];

            clockImages[0] = Image.createImage("/greenclock.png");
            clockImages[1] = Image.createImage("/redclock.png");

            speedImages = new Image[2];
            speedImages[0] = Image.createImage("/speedup.png");
            speedImages[1] = Image.createImage("/speeddown.png");

            scoreBoxImage = Image.createImage("/scorebox2.png");

            gameOverImage = Image.createImage("/gameover.png");

            playPauseImages = new Image[2];
            playPauseImages[0] = Image.createImage("/play.png");
            playPauseImages[1] = Image.createImage("/pouse.png");

            splashImage1 = Image.createImage("/gameneeti.jpg");
            splashImage2 = Image.createImage("/splash.jpg");

            menuBoxImage = Image.createImage("/menu_box.png");
            // Players are created from resource streams but left unrealized; playBounceSound and
            // the clock pickup realize, prefetch and start them on demand.
            bounceSound = Manager.createPlayer(this.getClass().getResourceAsStream("/bounce.mp3"), "audio/mpeg");
            takingSound = Manager.createPlayer(this.getClass().getResourceAsStream("/taking.mp3"), "audio/mpeg");
        } catch (Exception e) {
            System.out.println("_________________________________" + e);
        }
        splashStopwatch.pause();
        System.out.println("______" + loadScore() + "~~~~~~~~~~~~~~~" + bestScore);


        // The accelerometer is used only when the sensor API reports a version and findSensors
        // finds one; a phone without it returns an empty array.
        if (System.getProperty("microedition.sensor.version") != null) {
            SensorInfo[] sensorInfo = SensorManager.findSensors("acceleration", "user");
            if (sensorInfo.length > 0) {
                sensorUrl = sensorInfo[0].getUrl();

                try {
                    SensorConnection conn = (SensorConnection) Connector.open(sensorUrl);
                    conn.setDataListener(this, 1);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        // Level 12 makes paint show the splash until the stopwatch passes 15 seconds.
        GameConfig.level = 12;
        this.splashStopwatch.pause();
        System.out.println("______" + loadScore());

    }

    /**
     * Walks record ids 1 to getNumRecords in order and keeps the last value parsed. The buffer
     * starts at 5 bytes and grows to fit a larger record. Any exception, such as a null store, a
     * missing id or non-numeric text, ends the walk and keeps what was parsed so far. Since
     * clearSaveData empties the store before each save, normally one record is read.
     */
    private int loadScore() {
        try {

            int counter = 0;
            byte[] data = new byte[5];

            for (int i = 1; i <= db.getNumRecords(); i++) {
                if (db.getRecordSize(i) > data.length) {
                    data = new byte[db.getRecordSize(i)];
                }
                counter = db.getRecord(i, data, 0);

                storedScore = Integer.parseInt(new String(data, 0, counter));
            }
        } catch (Exception e) {
        }

        return storedScore;

    }

    /**
     * Deletes the whole "db1" store rather than single records, so the next saveScore writes
     * record id 1 again and loadScore reads it as the only value. An open store cannot be
     * deleted, so db is closed first and opened again, empty, after.
     */
    private void clearSaveData() {
        String[] recordStores = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite owns no store at all, and then nothing is
        // deleted.
        if (recordStores != null) {
            try {
                db.closeRecordStore();
                RecordStore.deleteRecordStore("db1");
                db = RecordStore.openRecordStore("db1", true);
            } catch (Exception ex) {
            }
        }
    }

    private void saveScore(String scr) {
        // The score is written as decimal text in the platform's default encoding, the form that
        // loadScore parses back.
        byte b[] = scr.getBytes();
        try {
            // The record is appended, so the store holds only the new value only because the
            // caller clears it first.
            db.addRecord(b, 0, b.length);
        } catch (Exception e) {
        }
    }

    /*
     * Initializes and starts the actual Game
     */
    private void startGame() {
        // The later, larger test overrides the earlier one: wider than 400 gives 4, wider than 300
        // gives 3, and a narrower screen keeps GameConfig's value.
        if (screenWidth > 300) {
            GameConfig.steerFactor = 3;
        }
        if (screenWidth > 400) {
            GameConfig.steerFactor = 4;
        }
        groundY = screenHeight >> 1;
        // Fresh objects each call, so startGame also discards any game in progress; resetLayout
        // needs them to exist.
        ball = new BallPosition();
        powerUp = new BallPosition();
        obstacles = new Bubble[8];
        hillY = 0;
        spareCounter = 0;
        for (int i = 0; i < 8; i++) {
            obstacles[i] = new Bubble();
        }
        clouds = new Bubble[5];
        for (int i = 0; i < 5; i++) {
            clouds[i] = new Bubble();
        }
        gameStarted = true;
        resetLayout();
    }

    /*
     * Plays the bounce sound unless the sound is switched off
     */
    private void playBounceSound() {
        try {
            // With sound on, the player is realized, prefetched and started on every bounce; with
            // sound off it is stopped, and any exception, including a null player, is swallowed.
            if (soundOffFlag == 0) {
                try {
                    if (bounceSound == null) {
                        return;
                    }
                    bounceSound.realize();
                    bounceSound.prefetch();
                    bounceSound.start();
                } catch (Exception ignored) {
                }
            } else {
                bounceSound.stop();
            }

        } catch (Exception avoid) {
        }
    }

    /*
     * Resets the layout based on the screen width/height
     */
    private void resetLayout() {
        // Rows are a quarter screen apart: 200 pixels on an 800-pixel screen.
        GameConfig.rowSpacing = screenHeight >> 2;
        // 50 makes the next updateGame start at speed 3.
        clockTimer = 50;

        // Landing height for the menu bounce, 15 pixels above the point where a ball resting on
        // the title's lower half would sit. With height 800, a title 300 high and a ball 40 high:
        // 400 + 150 - 40 - 15 = 495.
        groundY = ((this.getHeight() / 2) + (titleImage.getHeight() / 2))
                - ballImages[2].getHeight() - 15;
        ball.reset((screenWidth >> 1), (screenHeight / 3), 0, false);

        // The power-up starts one screen above the top, the value at which updateGame stops moving
        // it and the game-over path parks it.
        powerUp.reset((screenWidth - speedImages[0].getWidth()) / 2,
                -screenHeight, 0, false);
        // gapWidth is twice the ball width and serves as the gap between the two strips of a row.
        GameConfig.gapWidth = ballImages[0].getWidth() << 1;

        cloudY1 = screenHeight;
        cloudY2 = screenHeight + cloudY1;

        int stripOffset = stripImage.getHeight() >> 1;
        int tmpY = screenHeight - stripOffset;
        int tmpRand = 0, clockSpot = 0, tmpZ = 0, r = 20;

        for (int i = 0; i < 8; i++) {
            // Row x lies in [0, screenWidth - gapWidth), so the gap stays on screen. The modulus
            // must stay positive or nextInt % throws.
            tmpRand = Math.abs(random.nextInt()
                    % (screenWidth - GameConfig.gapWidth));
            // Positions whose remainder by 15 is 0 get a clock, about one row in 15; a coin flip
            // then picks code 1 (speed 2) or code 0 (speed 5). On a 480-wide screen with an
            // 80-pixel gap, x lies in 0 to 399, and x = 0, 15, 30 and so on carry clocks.
            clockSpot = tmpRand % 15;

            if (clockSpot == 0) {
                tmpZ = Math.abs(random.nextInt() % 2);
                if (tmpZ == 0) {
                    r = 1;
                } else {
                    r = 0;
                }
            } else {
                r = 20;
            }

            obstacles[i].setBubble(tmpRand, tmpY, r, false);
            // Rows start half a strip above the bottom edge and are spaced rowSpacing (a quarter
            // screen) apart, so all eight begin at or below the lower edge.
            tmpY += GameConfig.rowSpacing;
        }

        // Clouds start below the bottom edge, each one a random 0 to a third of the height, plus
        // one cloud width, below the one before.
        tmpY = screenHeight;
        for (int i = 0; i < 5; i++) {
            tmpY += (Math.abs(random.nextInt() % (screenHeight / 3)) + cloudImages[1].getWidth());
            tmpRand = Math.abs(random.nextInt()
                    % (screenWidth - cloudImages[1].getWidth()));

            random.nextInt();

            clouds[i].setBubble(tmpRand, tmpY, 20, false);
        }

        /* menu button Y positions */
        int tempH = startButtonImages[0].getHeight();

        // Buttons stack up from the bottom in whole button heights: start 5 above the bottom,
        // score 4, help 3, about 2, exit 1. With buttons 60 high on an 800-pixel screen that gives
        // 500, 560, 620, 680 and 740.
        startY = screenHeight - tempH - (tempH << 2);
        scoreY = screenHeight - tempH - (tempH * 3);
        helpY = screenHeight - tempH - (tempH << 1);
        moreY = screenHeight - tempH - tempH;
        exitY = screenHeight - tempH;

        moreHover = 0;
        exitHover = 0;
        clockHover = 0;
        scoreHover = 0;
        startHover = 0;
        homePressed = 0;

        // Every caller therefore ends on the menu with a zero score and the hill and title at
        // rest.
        score = 0;
        bgY = hillY = 0;
        frameCount = 0;
        GameConfig.level = 0;
    }

    /*
     * Scrolls the title, hill and menu buttons up the screen
     */
    private void scrollObjects() {
        // Everything moves by the same step, so the title, hill and buttons keep their layout
        // relative to each other; in play this carries them off the top.
        bgY -= GameConfig.scrollStep;
        startY -= GameConfig.scrollStep;
        scoreY -= GameConfig.scrollStep;
        helpY -= GameConfig.scrollStep;
        moreY -= GameConfig.scrollStep;
        exitY -= GameConfig.scrollStep;
        hillY -= GameConfig.scrollStep;
    }

    /*
     * Places the menu below the screen and starts scrolling it back in
     */
    private void scrollMenuBackIn() {
        int tempH = startButtonImages[0].getHeight();

        // Buttons get their resting positions while the hill and title start one screen lower;
        // level 4 then scrolls all of them up until resetLayout snaps them back.
        startY = screenHeight - tempH - (tempH << 2);
        scoreY = screenHeight - tempH - (tempH * 3);
        helpY = screenHeight - tempH - (tempH << 1);
        moreY = screenHeight - tempH - tempH;
        exitY = screenHeight - tempH;

        bgY = hillY = screenHeight;

        exitHover = 0;
        clockHover = 0;
        scoreHover = 0;
        startHover = 0;
        homePressed = 0;

        // Unlike resetLayout, this leaves the score, rows and clouds unchanged, so the finished
        // game stays visible while the menu scrolls in.
        GameConfig.level = 4;
    }

    /*
     * Intercepts the pointer press
     */
    public final void pointerPressed(int pointerX, int pointerY) {
        if (GameConfig.level != 9 && GameConfig.level != 10) {
            // The rectangle is the whole canvas, so any touch inside it counts.
            if (hitRect(pointerX, pointerY, 0, 0, getWidth(), getHeight())) {
                if (hintShown == 1) {
                    paused = false;
                    this.repaint();
                }
            }
        }

        if (GameConfig.level == 1 || GameConfig.level == 0 || GameConfig.level == 2) {
            // The sound hit area starts 5 pixels left of the drawn icon. hitRect excludes the
            // edges, so a touch exactly on a border misses.
            if (hitRect(pointerX, pointerY, screenWidth
                    - soundImages[0].getWidth() - 5, 0,
                    soundImages[0].getWidth(), soundImages[0].getHeight())) {
                if (!soundOff) {
                    soundOff = true;
                    soundOffFlag = 1;
                    this.repaint();
                } else {
                    soundOff = false;
                    soundOffFlag = 0;
                    this.repaint();
                }
            }
        }

        if (GameConfig.level == 1) {
            if (hitRect(pointerX, pointerY, 0, screenHeight
                    - playPauseImages[0].getHeight(),
                    playPauseImages[0].getWidth(), screenHeight
                    - playPauseImages[0].getHeight())) {
                // A tap on the lower-left icon toggles pause; run then stops repainting, and
                // updateGame stops.
                if (!paused) {
                    paused = true;
                } else {
                    paused = false;
                }
            }
        }

        switch (GameConfig.level) {
            case 0:
                if (GameConfig.level != 7 || GameConfig.level != 8) {
                    // A press only highlights an item through menuSelection; the action happens in
                    // pointerReleased when the release lands on the same button. The help test
                    // uses the start button's size.
                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - startButtonImages[0].getWidth() / 2, startY - 200,
                            startButtonImages[0].getWidth(),
                            startButtonImages[0].getHeight())) {
                        menuSelection = 1;
                    } else {
                        startHover = 0;
                    }

                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - scoreButtonImages[0].getWidth() / 2, scoreY - 190,
                            scoreButtonImages[0].getWidth(),
                            scoreButtonImages[0].getHeight())) {
                        menuSelection = 2;
                    } else {
                        scoreHover = 0;
                    }

                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - exitButtonImages[0].getWidth() / 2, exitY - 160,
                            exitButtonImages[0].getWidth(),
                            exitButtonImages[0].getHeight())) {
                        menuSelection = 5;
                    } else {
                        exitHover = 0;
                    }

                    if (hitRect(pointerX, pointerY, screenWidth / 2
                                - aboutButtonImages[0].getWidth() / 2, moreY - 170,
                    		moreButtonImages[0].getWidth(),
                    		moreButtonImages[0].getHeight())) {
                            menuSelection = 4;
                        }

                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - helpButtonImages[0].getWidth() / 2, helpY - 180,
                            startButtonImages[0].getWidth(),
                            startButtonImages[0].getHeight())) {
                        menuSelection = 3;
                    }
                }
                break;
            case 2:
                // On screens with a home button a press only lights it; the release does the
                // navigation.
                if (hitRect(pointerX, pointerY, screenWidth
                        - homeButtonImages[0].getWidth(), screenHeight
                        - homeButtonImages[0].getHeight(),
                        homeButtonImages[0].getWidth(),
                        homeButtonImages[0].getHeight())) {
                    homePressed = 1;
                } else {
                    homePressed = 0;
                }
                break;
            case 3:
                if (hitRect(pointerX, pointerY, screenWidth
                        - homeButtonImages[0].getWidth(), screenHeight
                        - homeButtonImages[0].getHeight(),
                        homeButtonImages[0].getWidth(),
                        homeButtonImages[0].getHeight())) {
                    homePressed = 1;
                } else {
                    homePressed = 0;
                }
                break;
            case 7:
                if (hitRect(pointerX, pointerY, screenWidth
                        - homeButtonImages[0].getWidth(), screenHeight
                        - homeButtonImages[0].getHeight(),
                        homeButtonImages[0].getWidth(),
                        homeButtonImages[0].getHeight())) {
                    homePressed = 1;
                } else {
                    homePressed = 0;
                }
                break;
            case 8:
                if (hitRect(pointerX, pointerY, screenWidth
                        - homeButtonImages[0].getWidth(), screenHeight
                        - homeButtonImages[0].getHeight(),
                        homeButtonImages[0].getWidth(),
                        homeButtonImages[0].getHeight())) {
                    homePressed = 1;
                } else {
                    homePressed = 0;
                }
                break;
            default:
                break;
        }
    }

    /*
     * Intercepts the pointer release
     */
    public final void pointerReleased(int pointerX, int pointerY) {

        if (GameConfig.level == 9 || GameConfig.level == 10) {
            if (hitRect(pointerX, pointerY, screenWidth / 2 - ((Image) null).getWidth(), screenHeight / 2 - ((Image) null).getHeight(), ((Image) null).getWidth(), ((Image) null).getHeight())) {
                openStore();
            }

            if (hitRect(pointerX, pointerY, hitareasound0, screenHeight - hitareasound1 - ((Image) null).getHeight(), ((Image) null).getWidth(), ((Image) null).getHeight())) {
                openStore();
            }
            if (hitRect(pointerX, pointerY, screenWidth - hitareahome0 - ((Image) null).getWidth(), screenHeight - hitareahome1 - ((Image) null).getHeight(), ((Image) null).getWidth(), ((Image) null).getHeight())) {
                if (GameConfig.level == 9) {
                    startGame();
                }
                if (GameConfig.level == 10) {
                    System.out.println("hell odost ha ha ha");
                    midlet.notifyDestroyed();

                }
            }

        }

        if (GameConfig.level != 9 && GameConfig.level != 10) {
            // Highlights are cleared on every release, whether or not it hits a button.
            homePressed = 0;
            menuSelection = 0;

            switch (GameConfig.level) {
                case 0:
                    if (GameConfig.level == 7 && GameConfig.level == 8) {
                        break;
                    }
                    // Start switches to play in place, keeping the rows and the ball from the menu
                    // layout.
                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - startButtonImages[0].getWidth() / 2, startY - 200,
                            startButtonImages[0].getWidth(),
                            startButtonImages[0].getHeight())) {
                        menuSelection = 0;
                        GameConfig.level = 1;
                    }
                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - scoreButtonImages[0].getWidth() / 2, scoreY - 190,
                            scoreButtonImages[0].getWidth(),
                            scoreButtonImages[0].getHeight())) {
                        menuSelection = 0;
                        GameConfig.level = 3;
                    }
                    // Skipped when this same release has just chosen the score screen; exit ends
                    // the MIDlet only once a menu frame has run since startGame.
                    if (GameConfig.level != 7 && GameConfig.level != 8
                            && GameConfig.level != 3) {
                        if (hitRect(pointerX, pointerY, screenWidth / 2
                                - exitButtonImages[0].getWidth() / 2,
                                exitY - 160,
                                exitButtonImages[0].getWidth(),
                                exitButtonImages[0].getHeight())) {
                            menuSelection = 0;
                            if (!gameStarted) {
                                System.out.println("hello dost");
                                midlet.notifyDestroyed();
                            }
                        }
                    }
                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - aboutButtonImages[0].getWidth() / 2, moreY - 170, moreButtonImages[0].getWidth(), moreButtonImages[0].getHeight())) {
                        menuSelection = 0;
                        if (!gameStarted) {
                            GameConfig.level = 7;
                        }
                    }
                    // Help is tested with the start button's size, as in pointerPressed.
                    if (hitRect(pointerX, pointerY, screenWidth / 2
                            - helpButtonImages[0].getWidth() / 2, helpY - 180,
                            startButtonImages[0].getWidth(),
                            startButtonImages[0].getHeight())) {
                        menuSelection = 0;
                        GameConfig.level = 8;
                    }
                    break;
                case 1:
                    // Home during play resets straight to the menu and clears pause. The cases
                    // below have no break, so a miss falls through into the same rectangle test in
                    // later cases; a hit in case 7 then reaches case 8's identical reset as well.
                    if (hitRect(pointerX, pointerY,
                            screenWidth - homeButtonImages[0].getWidth(),
                            screenHeight - homeButtonImages[0].getHeight(),
                            homeButtonImages[0].getWidth(),
                            homeButtonImages[0].getHeight())) {
                        homePressed = 0;
                        resetLayout();
                        paused = false;
                        return;
                    }
                case 3:
                    if (hitRect(pointerX, pointerY, screenWidth
                            - homeButtonImages[0].getWidth(), screenHeight
                            - homeButtonImages[0].getHeight(),
                            homeButtonImages[0].getWidth(),
                            homeButtonImages[0].getHeight())) {
                        homePressed = 0;
                        resetLayout();
                        return;
                    }
                case 2:
                    if (hitRect(pointerX, pointerY, screenWidth
                            - homeButtonImages[0].getWidth(), screenHeight
                            - homeButtonImages[0].getHeight(),
                            homeButtonImages[0].getWidth(),
                            homeButtonImages[0].getHeight())) {
                        homePressed = 0;
                        // Game over returns through the animated scroll, not an immediate reset.
                        scrollMenuBackIn();
                        return;
                    }
                case 7:
                    if (hitRect(pointerX, pointerY, screenWidth
                            - homeButtonImages[0].getWidth(), screenHeight
                            - homeButtonImages[0].getHeight(),
                            homeButtonImages[0].getWidth(),
                            homeButtonImages[0].getHeight())) {
                        homePressed = 0;
                        resetLayout();
                    }
                case 8:
                    if (hitRect(pointerX, pointerY, screenWidth
                            - homeButtonImages[0].getWidth(), screenHeight
                            - homeButtonImages[0].getHeight(),
                            homeButtonImages[0].getWidth(),
                            homeButtonImages[0].getHeight())) {
                        homePressed = 0;
                        resetLayout();
                    }
                default:
                    break;
            }
        }
    }

    /*
     * Intercepts the key press
     */
    public final void keyPressed(int keyCode) {

        if (hintShown == 1) {
            hintShown = 0;
            paused = false;
            repaint();
        }


        // Key codes are mapped to portable game actions, so arrow keys and the keypad's navigation
        // keys both drive the menu.
        int gameAction = this.getGameAction(keyCode);

        switch (GameConfig.level) {
            case 0:
                switch (gameAction) {
                    case UP:
                        // The menu wraps between items 1 and 5. Going up from 1, or from 0 where
                        // nothing is selected, gives 5; going down from 0 gives 1.
                        if (menuSelection <= 1) {
                            menuSelection = 5;
                        } else {
                            menuSelection--;
                        }
                        break;
                    // Down wraps from 5 to 1; from 0, where nothing is highlighted, it selects 1.
                    case DOWN:
                        if (menuSelection == 5) {
                            menuSelection = 1;
                        } else {
                            menuSelection++;
                        }
                        break;
                    case FIRE:
                        // Each branch sets menuSelection to 0, so only one of these tests can
                        // match a single FIRE.
                        if (menuSelection == 1) {
                            GameConfig.level = 1;
                            menuSelection = 0;
                        }
                        if (menuSelection == 2) {
                            GameConfig.level = 3;
                            menuSelection = 0;
                        }
                        if (menuSelection == 3) {
                            menuSelection = 0;
                            GameConfig.level = 8;
                        }
                        if (menuSelection == 4) {
                            menuSelection = 0;
                            GameConfig.level = 7;
                        }
                        if (menuSelection == 5) {
                            menuSelection = 0;
                            midlet.notifyDestroyed();
                        }
                        break;
                }
                break;

            case 1:
                switch (gameAction) {
                    case LEFT:
                        // LEFT sets +1, which moves the ball left; the value stays after the key
                        // is released.
                        tilt = 1f;
                        break;
                    case RIGHT:
                        tilt = -1f;
                        break;
                    default:
                        break;
                }
                break;

            case 2:
                switch (gameAction) {
                    // FIRE on game over scrolls the menu back in with start highlighted.
                    case FIRE:
                        scrollMenuBackIn();
                        menuSelection = 1;
                        break;

                    case -7:
                        menuSelection = 1;
                        scrollMenuBackIn();
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (gameAction) {
                    // FIRE leaves the best score, about or help screen for the menu with start
                    // highlighted.
                    case Canvas.FIRE:
                        menuSelection = 1;
                        resetLayout();
                        GameConfig.level = 0;
                        break;

                    default:
                        break;
                }
                break;

            case 7:
                switch (gameAction) {
                    case Canvas.FIRE:
                        menuSelection = 1;
                        resetLayout();
                        GameConfig.level = 0;
                        break;

                    default:
                        break;
                }
                if (keyCode == -7) {
                    // The level is already 0 here, so the shared check after the switch no longer
                    // matches, and this path reaches the menu without resetLayout.
                    GameConfig.level = 0;
                    menuSelection = 1;
                }

                break;
            case 8:
                switch (gameAction) {
                    case Canvas.FIRE:
                        menuSelection = 1;
                        resetLayout();
                        GameConfig.level = 0;
                        break;

                    default:
                        break;
                }
                if (keyCode == -7) {
                    GameConfig.level = 0;
                    menuSelection = 1;
                }
                break;

            case 9:
            case 10:
                if (keyCode == -6) {
                    openStore();
                }

                if (keyCode == -7) {
                    if (GameConfig.level == 9) {
                        startGame();
                    }

                    if (GameConfig.level == 10) {
                        midlet.notifyDestroyed();
                    }

                }
                break;
            default:
                break;
        }
        // From play or the best-score screen this code clears pause and resets straight to the
        // menu; from game over it uses the animated scroll instead.
        if (keyCode == -7) {
            if (GameConfig.level == 1 || GameConfig.level == 3
                    || GameConfig.level == 8 || GameConfig.level == 7) {
                paused = false;
                resetLayout();
                menuSelection = 1;
                GameConfig.level = 0;
            }
            if (GameConfig.level == 2) {
                scrollMenuBackIn();
                menuSelection = 1;
            }
        }
        if (GameConfig.level == 0 || GameConfig.level == 1
                || GameConfig.level == 3 || GameConfig.level == 2) {
            // The star key toggles sound on the same screens where the speaker icon can be tapped,
            // plus the best-score screen.
            if (keyCode == Canvas.KEY_STAR) {
                if (!soundOff) {
                    soundOff = true;
                    soundOffFlag = 1;
                    this.repaint();
                } else {
                    soundOff = false;
                    soundOffFlag = 0;
                    this.repaint();
                }
            }
        }
        if (GameConfig.level == 1) {
            // This key toggles pause during play, the same as the on-screen icon.
            if (keyCode == -6) {
                if (!paused) {
                    paused = true;
                } else {
                    paused = false;
                }
            }
        }
    }

    /*
     * Updates the current game based on user interaction
     */
    private void updateGame() {
        // clockTimer rises once every 5 frames and is set to 0 by a clock pickup; speed returns to
        // 3 only after the count is back at 50, which is 250 frames.
        if (clockTimer >= 50) {
            speed = 3;
        }

        // Speed 3 moves rows 6 pixels a frame, speed 5 moves them 10 and speed 2 moves them 4.
        int stripStep = speed << 1;

        // Play also scrolls the title, hill and buttons, carrying the menu art off the top as the
        // game starts.
        scrollObjects();

        int tmpRand = 0;
        int tmpX = 0, tmpY = 0;

        // Cleared each frame; it becomes true again only if the ball touches a row it has already
        // bounced on.
        ball.active = false;

        frameCount++;
        if (frameCount % 2 == 0) {
            // A tilt of 0 counts as not positive, so the frames roll backward before any input
            // arrives.
            if (tilt > 0) {
                rollFrame++;
            } else {
                rollFrame--;
            }
            if (rollFrame < 0) {
                rollFrame = 2000;
            }
        }
        if (frameCount % 2 == 0) {
            // One point every two frames, about 12 a second at run's 40-millisecond pace.
            score++;
        }

        if (frameCount % 5 == 0) {
            clockTimer++;
        }

        if (ball.posX > 0 && tilt > 0) {
            // Horizontal step is steerFactor times speed, so wider screens, which get a larger
            // steerFactor in startGame, move the ball faster; e.g. steerFactor 4 at speed 3 moves
            // 12 pixels per frame.
            ball.posX -= GameConfig.steerFactor * speed;
        }
        // The right side is clamped to the screen edge. The left side only stops moving once posX
        // is 0 or less, so it can end slightly negative: posX 5 with a 12-pixel step gives -7.
        if (ball.posX < screenWidth - ballImages[0].getWidth() && tilt < 0) {
            ball.posX += GameConfig.steerFactor * speed;
        }
        if (ball.posX > screenWidth - ballImages[0].getWidth()) {
            ball.posX = screenWidth - ballImages[0].getWidth();
        }

        // After a pickup the icon stays at mid-screen for 51 frames while waitFrames counts up
        // past 50, then rises 15 pixels a frame until it reaches -screenHeight and stops.
        if (powerUp.posY > -screenHeight) {
            if (powerUp.waitFrames > 50) {
                powerUp.posY -= 15;
            } else {
                powerUp.waitFrames++;
            }
        }

        // Clouds move a third as fast as the rows: 2 pixels when the rows move 6.
        int cloudStep = stripStep / 3;

        for (int i = 0; i < 5; i++) {
            clouds[i].y -= cloudStep;
            // Recycled below its ring predecessor (cloud 4 for cloud 0), which may itself have
            // been moved in this same pass.
            if (clouds[i].y < -cloudImages[1].getHeight()) {

                tmpRand = Math.abs(random.nextInt()
                        % (screenWidth - cloudImages[1].getWidth()));

                if (i == 0) {
                    tmpY = clouds[4].y
                            + (Math.abs(random.nextInt() % (screenHeight / 3)) + cloudImages[1].getWidth());
                } else {
                    tmpY = clouds[i - 1].y
                            + (Math.abs(random.nextInt() % (screenHeight / 3)) + cloudImages[1].getWidth());
                }

                random.nextInt();
                clouds[i].setBubble(tmpRand, tmpY, 20, false);
            }
        }

        for (int i = 0; i < 8; i++) {
            obstacles[i].y -= stripStep;
            // Strip tests use a box one pixel above the row.
            int tmpBy = obstacles[i].y - 1;
            // Ball centre and radius both come from the ball width.
            int tmpPx = ball.posX + (ballImages[0].getWidth() / 2);
            int tmpPy = ball.posY + (ballImages[0].getWidth() / 2);
            int tmpPr = ballImages[0].getWidth() / 2;
            // Shifting each strip box outward by the radius, combined with hitCircle's radius
            // margin, means the ball hits the left strip while its centre is at or left of x and
            // the right one from x + gapWidth onward. With x 100 and a gap of 80, a centre from
            // 101 to 179 falls through.
            int bubbleLSpot = obstacles[i].x - stripImage.getWidth() - tmpPr;
            int bubbleRSpot = obstacles[i].x + GameConfig.gapWidth + tmpPr;

            // Clock pickup: clock 0 or 1 marks a clock on this row, 20 marks none. Taking one
            // sets speed (0 gives 5, 1 gives 2), shows the matching icon and resets clockTimer;
            // clock then becomes 20 so the clock is taken only once.
            if (hitCircle(obstacles[i].x
                    + ((GameConfig.gapWidth - clockImages[0].getWidth()) / 2),
                    obstacles[i].y, clockImages[0].getWidth(),
                    clockImages[0].getHeight(), tmpPx, tmpPy, tmpPr)) {
                if (obstacles[i].clock != 20) {
                    powerUp.timer = obstacles[i].clock;
                    powerUp.posY = screenHeight / 2;
                    powerUp.waitFrames = 0;
                    if (obstacles[i].clock == 0) {
                        speed = 5;
                    } else {
                        speed = 2;
                    }
                    // Playback errors are swallowed; with sound off the player is stopped instead
                    // of started.
                    try {
                        try {
                            if (soundOffFlag == 0) {
                                takingSound.realize();
                                takingSound.prefetch();
                                takingSound.start();
                            } else {
                                takingSound.stop();
                            }
                        } catch (Exception ignored) {
                        }

                    } catch (Exception avoid) {
                    }
                    clockTimer = 0;
                    obstacles[i].clock = 20;
                }
            }

            if (hitCircle(bubbleLSpot, tmpBy, stripImage.getWidth(),
                    stripImage.getHeight(), tmpPx, tmpPy, tmpPr)
                    || hitCircle(bubbleRSpot, tmpBy, stripImage.getWidth(),
                    stripImage.getHeight(), tmpPx, tmpPy, tmpPr)) {
                // The first contact with a row bounces: velocity becomes -(2v)/3, so a fall at -12
                // turns into 8 upward, since positive means up here. Later contacts with the same
                // row make the ball ride it.
                if (!obstacles[i].touched) {
                    ball.timer = 0;
                    obstacles[i].touched = true;
                    ball.speed = (-(ball.speed << 1) / 3);
                    playBounceSound();
                } else {
                    ball.active = true;
                    ball.speed = stripStep;
                }
                // Either way the ball is placed with its bottom on the row's top.
                ball.posY = (obstacles[i].y - (ballImages[0].getHeight()));
            }

            // A row that has scrolled off the top is recycled below the previous row in the ring
            // (row 7 for row 0), at least rowSpacing further down. About one row in 15 gets a
            // clock, split evenly between the two kinds.
            if (obstacles[i].y < -stripImage.getWidth()) {
                tmpRand = Math.abs(random.nextInt()
                        % (screenWidth - GameConfig.gapWidth));
                int clockSpot = tmpRand % 15;
                int r = 20;

                if (clockSpot == 0) {
                    tmpX = Math.abs(random.nextInt() % 2);
                    if (tmpX == 0) {
                        r = 1;
                    } else {
                        r = 0;
                    }
                } else {
                    r = 20;
                }
                // The new row goes below its ring predecessor by rowSpacing plus a random 0 to a
                // third of the height, so gaps are at least a quarter screen.
                if (i == 0) {
                    tmpY = obstacles[7].y + (Math.abs(random.nextInt() % (screenHeight / 3)) + GameConfig.rowSpacing);
                } else {
                    tmpY = obstacles[i - 1].y + (Math.abs(random.nextInt() % (screenHeight / 3)) + GameConfig.rowSpacing);
                }

                obstacles[i].setBubble(tmpRand, tmpY, r, false);
            }
        }
        // While riding, speed is set to stripStep as a marker. When the ball leaves the row, the
        // branch below resets it to 0 first, so the ball drops from rest instead of moving up.
        if (ball.active) {
            ball.speed = stripStep;
        } else {
            // The squash frames advance once per airborne frame, up to the last image.
            if (ball.timer < 3) {
                ball.timer++;
            }
            if (ball.speed == stripStep) {
                ball.speed = 0;
            }
            // Gravity: the velocity drops by speed each frame, and posY moves against it, so
            // positive values rise and negative values fall.
            ball.speed -= speed;
            ball.posY -= ball.speed;
        }
        // The game ends when the ball is carried above the top or falls below the bottom; paint
        // then shows game over and saves a new best score.
        if (ball.posY < -ballImages[0].getHeight() || ball.posY > screenHeight) {
            powerUp.posY = -screenHeight;
            GameConfig.level = 2;
        }
        cloudY1 -= stripStep >> 1;
        cloudY2 -= stripStep >> 1;
        // Each counter wraps back to the bottom once it has risen a branch image's height above
        // the top.
        if (cloudY1 < -branchImages[0].getHeight()) {
            cloudY1 = screenHeight;
        }
        if (cloudY2 < -branchImages[0].getHeight()) {
            cloudY2 = screenHeight;
        }
    }

    /**
     * Render loop: sleeps 40 milliseconds before each repaint, about 25 frames a second; while
     * paused it keeps stopping both players on every pass. Any exception, including a null
     * player, ends the loop for good.
     */
    public final void run() {
        try {
            for (;;) {
                if (!paused) {
                    Thread.sleep(40);
                    repaint();
                } else {
                    bounceSound.stop();
                    takingSound.stop();
                }
            }
        } catch (Exception handleException) {
        }
    }

    /*
     * Collision detection
     */
    private static boolean hitRect(int xPos1, int yPos1, int xPos2, int yPos2,
            int recWidth, int recHeight) {
        // Strict comparisons exclude the edges: for a rectangle at x 10 with width 20, only x
        // values 11 to 29 hit.
        boolean condition1 = xPos1 > xPos2 && xPos1 < xPos2 + recWidth;
        if (condition1) {
            boolean condition2 = yPos1 > yPos2 && yPos1 < yPos2 + recHeight;
            if (condition2) {
                return true;
            }
        }
        return false;
    }

    /*
     * Collision detection
     */
    private static boolean hitCircle(int x1, int y1, int width1, int height1,
            int x2, int y2, int radius) {
        // Treats the ball as a box enlarged by the radius on each axis, so corners count as hits.
        // For a box at x 100, 40 wide (centre 120), and a ball centre at 150 with radius 10: 30 <=
        // 20 + 10, which is a hit. Odd sizes lose half a pixel to integer division.
        boolean condition1 = Math.abs(x2 - (x1 + width1 / 2)) <= width1 / 2 + radius;
        if (condition1) {
            boolean condition2 = Math.abs(y2 - (y1 + height1 / 2))
                    <= height1 / 2 + radius;
            if (condition2) {
                return true;
            }
        }
        return false;
    }

    /*
     * Accelerometer Data
     */
    public final void dataReceived(SensorConnection conn, Data[] datas,
            boolean invalidData) {
        // Only the sign of the first value on the first channel is used.
        tiltX = datas[0].getDoubleValues()[0];
        datas[1].getDoubleValues();
        datas[2].getDoubleValues();

        // A positive reading moves the ball left, the same as the LEFT key; 0 counts as a tilt to
        // the right.
        if (tiltX > 0) {
            tilt = 1f;
        } else {
            tilt = -1f;
        }
    }
}
