/*
 * Stand-in for the phone's accelerometer (JSR-256): takes the readings of a sensor connection.
 */
package javax.microedition.sensor;

public interface DataListener {
	void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
