/*
 * Stand-in for the phone's accelerometer (JSR-256): no registry serves the sensor API, so this
 * finds the one sensor the stand-in has, an acceleration sensor in the user's context.
 */
package javax.microedition.sensor;

public final class SensorManager {
	private static final SensorInfo ACCELEROMETER = new SensorInfo() {
		public String getUrl() {
			return "sensor:acceleration;contextType=user";
		}
	};

	public static SensorInfo[] findSensors(String quantity, String contextType) {
		if ("acceleration".equals(quantity) && "user".equals(contextType)) {
			return new SensorInfo[] { ACCELEROMETER };
		}
		return new SensorInfo[0];
	}
}
