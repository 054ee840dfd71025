// Device stand-in for the platform's GL binding: empty, so that EGL contexts can be made without the
// native library, which does not exist on the JVM host. Drawing goes through stubs.device.DeviceGL.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
