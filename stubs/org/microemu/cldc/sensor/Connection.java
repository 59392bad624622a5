/*
 * Stand-in for the phone's accelerometer (JSR-256): MicroEmulator's Connector opens a "sensor:"
 * URL through this class. The connection keeps its listener; tilt stands for the phone being
 * tilted and hands the listener that one reading.
 */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, SensorConnection {
	/** The phone has one accelerometer: the connection last opened to it. */
	private static Connection opened;

	private DataListener listener;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		opened = this;
		return this;
	}

	public void setDataListener(DataListener listener, int bufferSize) {
		this.listener = listener;
	}

	public void close() {
		listener = null;
	}

	/** Hands the listener of the open accelerometer one reading of x, y and z. */
	public static void tilt(double x, double y, double z) {
		opened.listener.dataReceived(opened, new Data[] { channel(x), channel(y), channel(z) }, false);
	}

	private static Data channel(final double value) {
		return new Data() {
			public double[] getDoubleValues() {
				return new double[] { value };
			}
		};
	}
}
