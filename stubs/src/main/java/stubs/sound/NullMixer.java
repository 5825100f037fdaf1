/*
 * A stand-in for a sound device, for machines that have none (tests, CI): it plays nothing.
 * The mixer offers source data lines only (NullSourceDataLine), as many as asked for; no target
 * lines, no controls, no synchronization.
 */
package stubs.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;

/** The mixer of {@link NullMixerProvider}: hands out a new {@link NullSourceDataLine} each time. */
public final class NullMixer implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("Null Mixer", "stubs",
            "Stand-in sound device that plays nothing (no sound device on this machine)", "1.0") {
    };

    static final NullMixer INSTANCE = new NullMixer();

    private static final Line.Info MIXER_INFO = new Line.Info(Mixer.class);

    private final List<Line> openLines = new CopyOnWriteArrayList<>();
    private volatile boolean open;

    private NullMixer() {
    }

    void lineOpened(Line line) {
        openLines.add(line);
    }

    void lineClosed(Line line) {
        openLines.remove(line);
    }

    @Override
    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    @Override
    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {NullSourceDataLine.INFO};
    }

    @Override
    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    @Override
    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    @Override
    public boolean isLineSupported(Line.Info info) {
        return info != null && info.matches(NullSourceDataLine.INFO);
    }

    @Override
    public Line getLine(Line.Info info) {
        if (!isLineSupported(info)) {
            throw new IllegalArgumentException("line not supported: " + info);
        }
        return new NullSourceDataLine(this);
    }

    @Override
    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    @Override
    public Line[] getSourceLines() {
        return openLines.toArray(new Line[0]);
    }

    @Override
    public Line[] getTargetLines() {
        return new Line[0];
    }

    @Override
    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("synchronization not supported");
    }

    @Override
    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("synchronization not supported");
    }

    @Override
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    @Override
    public Line.Info getLineInfo() {
        return MIXER_INFO;
    }

    @Override
    public void open() {
        open = true;
    }

    /** Closes the mixer and every line still open on it. */
    @Override
    public void close() {
        open = false;
        for (Line line : openLines) {
            line.close();
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    @Override
    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls: " + control);
    }

    /** Listeners are ignored: the mixer sends no events. */
    @Override
    public void addLineListener(LineListener listener) {
    }

    @Override
    public void removeLineListener(LineListener listener) {
    }
}
