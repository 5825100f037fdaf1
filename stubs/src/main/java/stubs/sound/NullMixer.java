/*
 * A stand-in for a sound device, for machines that have none (tests, CI): it plays nothing.
 * The mixer hands out a new NullSourceDataLine each time one is asked for; it has nothing else.
 */
package stubs.sound;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

final class NullMixer extends NullLine implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("Null Mixer", "stubs", "Plays nothing", "1.0") {
    };

    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {NullSourceDataLine.INFO};
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) {
        return info.matches(NullSourceDataLine.INFO);
    }

    public Line getLine(Line.Info info) {
        if (!isLineSupported(info)) {
            throw new IllegalArgumentException("line not supported: " + info);
        }
        return new NullSourceDataLine();
    }

    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Lines handed out by getLine are not tracked, so this stays empty even while they are open,
     * unlike the Mixer contract, which lists the source lines currently open.
     */
    public Line[] getSourceLines() {
        return new Line[0];
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("no synchronization");
    }

    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("no synchronization");
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }
}
