// Device stand-in for the GPU: a GL that does nothing. Compile and link report success, other
// queries answer 0, glGetString never null, and glGen*/glCreate* hand out increasing ids.
package stubs.device;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGL {
    private DeviceGL() {
    }

    public static GL30 create() {
        final AtomicInteger ids = new AtomicInteger(1);
        return (GL30) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(), new Class<?>[]{GL30.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.equals("glGetString")) {
                        return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "device stand-in";
                    }
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                        IntBuffer buffer = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            buffer.put(buffer.position() + i, ids.getAndIncrement());
                        }
                        return null;
                    }
                    if ((name.startsWith("glGen") || name.startsWith("glCreate")) && type == int.class) {
                        return ids.getAndIncrement();
                    }
                    if (name.equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    }
                    if (type == String.class) {
                        return "";
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    // Calls that return nothing, such as glGetIntegerv or glReadPixels, leave
                    // their buffers as they were, where a real GL writes the values.
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    if (type == float.class) {
                        return 0f;
                    }
                    return null;
                });
    }
}
