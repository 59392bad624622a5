/*
 * MIDlet that shows the game canvas and runs it on its own thread, starting it only on the first
 * startApp call. Later startApp calls set the canvas hint flag. Pausing marks the canvas paused,
 * sets the hint flag and stops both sounds.
 */
package EvroLor;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

public class EvroLor_2
extends MIDlet {
  private boolean started;
  private EvroLorCanvas canvas;

  public void startApp() {
    if (!this.started) {
      try {
        this.canvas = null;
        try {
          this.canvas = new EvroLorCanvas(this);
        }
        catch (Exception e) {
         
          e.printStackTrace();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        Thread gameThread = new Thread(this.canvas);
        gameThread.start();
      }
      catch (Exception ignored) {
      }
      // This is set even if startup threw, so any later startApp call takes the resume branch.
      this.started = true;
    } else {
      this.canvas.hintShown = 1;
    }
  }

  public void pauseApp() {
    try {
      this.canvas.paused = true;
      this.canvas.hintShown = 1;
      EvroLorCanvas.takingSound.stop();
      EvroLorCanvas.bounceSound.stop();
    }
    catch (MediaException e) {
      
      e.printStackTrace();
    }
  }

  public void destroyApp(boolean unconditional) {
  }
}
