package org.cyritra.hdc;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The device's clock for the analytics uploader: SystemClock.sleep really sleeps, as on a phone, instead of only moving
 * Robolectric's paused clock (which would turn the uploader's 500 ms tick into a busy loop).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

    /**
     * Only sleep is replaced; other clock calls keep the paused clock's behaviour.
     */
    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early and sets the interrupt flag again instead of
            // dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
