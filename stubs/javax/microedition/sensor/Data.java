/*
 * Stand-in for the phone's accelerometer (JSR-256): the values one channel (x, y or z) read.
 */
package javax.microedition.sensor;

public interface Data {
	double[] getDoubleValues();
}
