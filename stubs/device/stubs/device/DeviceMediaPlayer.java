// Device stand-in for the media player: Robolectric's shadow, except that a start after playback
// completed plays again from the beginning, as a device's player does (the shadow would stay at the
// end and complete again at once, without end), and a looping player plays an hour a round (the
// shadow queues one more event each round, so short rounds would pile up without end).
package stubs.device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    static final int HOUR = 60 * 60 * 1000;

    @Implementation
    @Override
    protected void start() {
        if (getState() == State.PLAYBACK_COMPLETED) {
            setCurrentPosition(0);
        }
        super.start();
    }

    @Implementation
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void setLooping(boolean looping) {
        super.setLooping(looping);
        MediaInfo info = getMediaInfo();
        // A 1000 ms media, as launch's provider gives, becomes 3,600,000 ms once it is set
        // looping, so it completes once an hour.
        if (looping && info != null && info.duration < HOUR) {
            // The end of the media is an event at its duration: it moves along with it.
            java.util.Map events = info.events;
            events.put(HOUR, events.remove(info.duration));
            info.duration = HOUR;
        }
    }
}
