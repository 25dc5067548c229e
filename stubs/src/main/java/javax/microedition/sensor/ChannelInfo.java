// Stand-in for the JSR-256 (Mobile Sensor API) ChannelInfo, used because MicroEmulator lacks it.
package javax.microedition.sensor;

public interface ChannelInfo {
    int TYPE_DOUBLE = 1;
    int TYPE_INT = 2;

    int getDataType();

    MeasurementRange[] getMeasurementRanges();
}
