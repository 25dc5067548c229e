// Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl, used because MicroEmulator lacks
// it: this device has no backlight to drive, so setLights changes nothing.
package com.nokia.mid.ui;

public class DeviceControl {
    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
    }
}
