// Device stand-in for the media player: Robolectric's shadow, except that a start after playback
// completed plays again from the beginning, as a device's player does (the shadow would stay at the
// end and complete again at once, without end).
package stubs.device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void start() {
        if (getState() == State.PLAYBACK_COMPLETED) {
            setCurrentPosition(0);
        }
        super.start();
    }
}
