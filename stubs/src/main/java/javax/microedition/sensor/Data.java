// Stand-in for the JSR-256 (Mobile Sensor API) Data, used because MicroEmulator lacks it: the
// values of one channel.
package javax.microedition.sensor;

public interface Data {
    ChannelInfo getChannelInfo();

    double[] getDoubleValues();

    int[] getIntValues();
}
