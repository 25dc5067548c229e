// Stand-in sensor device for MicroEmulator, which lacks JSR-256: its Connector opens the URL scheme
// "sensor" by loading this class. The one "acceleration" sensor hands its DataListener, on its own
// thread, one reading for each channel x, y, z (m/s^2, range -20..20), read every 100 ms from the
// system properties sensor.acceleration.x / .y / .z (unset means 0, held level); a reading goes out
// when they change (the first one always), as from a phone held still between tilts, so the keys
// can steer in between.
package org.microemu.cldc.sensor;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, SensorConnection, Runnable {
    private static final ChannelInfo CHANNEL = new ChannelInfo() {
        public int getDataType() {
            return TYPE_DOUBLE;
        }

        public MeasurementRange[] getMeasurementRanges() {
            return new MeasurementRange[] {new MeasurementRange(-20, 20)};
        }
    };

    private DataListener listener;
    private Thread thread;
    private volatile boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("sensor:acceleration")) {
            throw new ConnectionNotFoundException(name);
        }
        return new Connection();
    }

    public synchronized void setDataListener(DataListener listener, int bufferSize) {
        this.listener = listener;
        if (thread == null) {
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void close() {
        closed = true;
    }

    public void run() {
        String last = null;
        while (!closed) {
            String now = System.getProperty("sensor.acceleration.x") + "," + System.getProperty("sensor.acceleration.y")
                    + "," + System.getProperty("sensor.acceleration.z");
            if (!now.equals(last)) {
                last = now;
                listener.dataReceived(this, new Data[] {reading("x"), reading("y"), reading("z")}, false);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Data reading(String axis) {
        final double value = Double.parseDouble(System.getProperty("sensor.acceleration." + axis, "0"));
        return new Data() {
            public ChannelInfo getChannelInfo() {
                return CHANNEL;
            }

            public double[] getDoubleValues() {
                return new double[] {value};
            }

            public int[] getIntValues() {
                throw new IllegalStateException();
            }
        };
    }
}
