/*
 * Stand-in for the phone's accelerometer (JSR-256): what findSensors tells of a sensor.
 */
package javax.microedition.sensor;

public interface SensorInfo {
	String getUrl();
}
