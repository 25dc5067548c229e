/*
 * Opens the first acceleration sensor on a background thread, registers itself as that sensor's
 * data listener, and on each callback converts the three channel values to doubles and passes them
 * with channel 0's range to GameMIDlet.instance.setTilt. startSensor must be called first, and
 * closeSensor uses the connection that run stored. If the sensor cannot be found or opened, run
 * shows a modal error alert instead of registering.
 */
package unnamed;

import com.taltavik.game.GameMIDlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Reads acceleration on its own thread and forwards each sample, with channel 0's measurement
 * range, to GameMIDlet.instance.
 */
public class AccelerometerListener extends SensorProvider implements Runnable, DataListener {
    /**
     * Set by run and used by closeSensor; it stays null until run has opened a connection.
     */
    private SensorConnection sensor;
    private double x;
    private double y;
    private double z;
    /**
     * rangeMin and rangeMax come from channel 0 only, and setTilt receives them for all three
     * axes.
     */
    private double rangeMin;
    private double rangeMax;

    public AccelerometerListener() {
    }

    public void run() {
        try {
            sensor = openSensor();

            if (sensor != null) {
                // A buffer size of 1 makes each callback carry one value per channel, which is why
                // dataReceived reads only index 0 of each channel.
                sensor.setDataListener(this, 1);
                x = 65D;
            } else {
                x = 66D;
            }
        } catch (Exception ex) {
            // Reached when openSensor throws, including when no sensor exists or access is
            // refused, because openSensor rewraps those cases as IOException.
            System.out.println("Error:39nd:" + ex);
            Alert alert = new Alert("Error", "This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.", null, AlertType.ERROR);
            Command command = new Command("Close", Command.OK, 1);
            // The alert stays until Close is chosen.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(command);
            // Choosing Close is delivered to GameMIDlet.instance, which must handle that command.
            alert.setCommandListener(GameMIDlet.instance);
            GameMIDlet.instance.display.setCurrent(alert);
        }
    }

    public final void startSensor() {
        // Connector.open may block, so run executes on this new thread rather than on the
        // caller's.
        new Thread(this).start();
    }

    private static SensorConnection openSensor() throws IOException {
        // A null context type matches sensors of any context, and only the first match is used.
        SensorInfo sensorInfo[] = SensorManager.findSensors("acceleration", null);
        if (sensorInfo.length > 0) {
            try {
                return (SensorConnection) Connector.open(sensorInfo[0].getUrl());
            } catch (SecurityException e) {
                // SecurityException and IllegalArgumentException are unchecked, so rewrapping them
                // as IOException lets run handle every open failure in one catch.
                throw new IOException("could not open sensor");
            } catch (IOException e) {
                throw new IOException("could not open sensor");
            } catch (IllegalArgumentException e) {
                throw new IOException("could not open sensor");
            }
        } else {
            throw new IOException("acceleration sensor not found");
        }
    }

    public final void closeSensor() {
        try {
            sensor.close();
        } catch (Exception ex) {
            System.out.println("error closing sensor:" + ex);
        }
    }

    public void dataReceived(SensorConnection connection, Data[] data, boolean isDataLost) {
        // Channels 0, 1 and 2 are read as x, y and z. For any other data type, the previous values
        // are forwarded again.
        if (data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE) {
            x = data[0].getDoubleValues()[0];
            y = data[1].getDoubleValues()[0];
            z = data[2].getDoubleValues()[0];
            // Both ends come from channel 0's first measurement range. For example, a range of -2
            // to 2 gives rangeMin -2 and rangeMax 2 for every axis.
            rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
            rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
        } else if (data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
            x = data[0].getIntValues()[0];
            y = data[1].getIntValues()[0];
            z = data[2].getIntValues()[0];
            rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
            rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
        }
        // This runs on every callback, even when neither branch above matched.
        GameMIDlet.instance.setTilt(x, y, z, rangeMin, rangeMax);
    }
}
