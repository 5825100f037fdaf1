/*
 * A stand-in for a sound device, for machines that have none (tests, CI): it plays nothing.
 * Found through META-INF/services/javax.sound.sampled.spi.MixerProvider on the test class path only.
 * The JDK's own providers come first, so where a real device exists its lines are chosen.
 */
package stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** Offers the one {@link NullMixer}. */
public final class NullMixerProvider extends MixerProvider {

    private static final Mixer MIXER = new NullMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {NullMixer.INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(NullMixer.INFO)) {
            return MIXER;
        }
        throw new IllegalArgumentException("not a mixer of this provider: " + info);
    }
}
