/*
 * Stand-in for the phone's accelerometer (JSR-256): an open sensor, which hands its readings to
 * one listener.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
	void setDataListener(DataListener listener, int bufferSize);
}
