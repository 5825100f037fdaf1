/*
 * A stand-in for a sound device, for machines that have none (tests, CI): it plays nothing.
 * The line takes any PCM format, discards what is written, and plays it back in time only:
 * its buffer drains at the format's frame rate, so write() blocks while the buffer is full, as
 * on a real device, and a software synthesizer or sequencer feeding it runs in real time.
 */
package stubs.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/** A source data line of {@link NullMixer} that discards the audio at playback speed. */
public final class NullSourceDataLine implements SourceDataLine {

    private static final int ANY = AudioSystem.NOT_SPECIFIED;

    /** Any PCM format: signed or unsigned, either byte order, any rate, size and channels. */
    static final DataLine.Info INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, true),
        new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, false),
        new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, true),
    }, ANY, ANY);

    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);

    private final NullMixer mixer;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<>();

    // All below guarded by this.
    private AudioFormat format = DEFAULT_FORMAT;
    private int frameSize;
    private float frameRate;
    private long bufferFrames;
    private boolean open;
    private boolean started;
    /** Frames written since open. */
    private long written;
    /** Frames played up to the moment {@link #since}. */
    private long played;
    private long since;
    /** Bumped by stop, flush and close: a blocked write or drain then returns. */
    private long epoch;

    NullSourceDataLine(NullMixer mixer) {
        this.mixer = mixer;
    }

    /** Frames played so far: they pass at the frame rate while started, up to what was written. */
    private long played() {
        if (!started) {
            return played;
        }
        long now = System.nanoTime();
        long frames = played + (long) ((now - since) * (double) frameRate / 1e9);
        if (frames < written) {
            return frames;
        }
        // Buffer ran empty: the device idles, and what comes next plays from now on.
        played = written;
        since = now;
        return played;
    }

    /** Waits as long as the given number of frames takes to play (at least 1 ms). */
    private void waitFrames(long frames) throws InterruptedException {
        long millis = (long) Math.ceil(frames * 1000.0 / frameRate);
        wait(Math.max(1, millis));
    }

    @Override
    public void open(AudioFormat format, int bufferSize) {
        if (!INFO.isFormatSupported(format) || format.getFrameSize() <= 0 || format.getFrameRate() <= 0) {
            throw new IllegalArgumentException("unsupported or not fully specified format: " + format);
        }
        synchronized (this) {
            if (open) {
                throw new IllegalStateException("line already open");
            }
            this.format = format;
            frameSize = format.getFrameSize();
            frameRate = format.getFrameRate();
            // Unspecified buffer size: half a second.
            bufferFrames = Math.max(1, bufferSize > 0 ? bufferSize / frameSize : (long) (frameRate / 2));
            written = 0;
            played = 0;
            started = false;
            open = true;
        }
        mixer.lineOpened(this);
        fire(LineEvent.Type.OPEN);
    }

    @Override
    public void open(AudioFormat format) {
        open(format, ANY);
    }

    @Override
    public void open() {
        open(getFormat(), ANY);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (!open) {
                return;
            }
            played = played();
            open = false;
            started = false;
            epoch++;
            notifyAll();
        }
        mixer.lineClosed(this);
        fire(LineEvent.Type.CLOSE);
    }

    @Override
    public void start() {
        synchronized (this) {
            if (!open || started) {
                return;
            }
            started = true;
            since = System.nanoTime();
            notifyAll();
        }
        fire(LineEvent.Type.START);
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (!started) {
                return;
            }
            played = played();
            started = false;
            epoch++;
            notifyAll();
        }
        fire(LineEvent.Type.STOP);
    }

    /** Drops the frames not yet played. */
    @Override
    public synchronized void flush() {
        played = played();
        since = System.nanoTime();
        written = played;
        epoch++;
        notifyAll();
    }

    /** Blocks until what was written has played, unless the line is stopped, flushed or closed. */
    @Override
    public synchronized void drain() {
        long at = epoch;
        try {
            while (started && epoch == at) {
                long left = written - played();
                if (left <= 0) {
                    return;
                }
                waitFrames(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Takes the frames and discards them, blocking while the buffer is full until enough have
     * "played"; returns early, with the bytes taken so far, if the line is stopped, flushed or closed.
     */
    @Override
    public int write(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new ArrayIndexOutOfBoundsException("off " + off + ", len " + len + ", length " + b.length);
        }
        synchronized (this) {
            if (!open) {
                return 0;
            }
            if (len % frameSize != 0) {
                throw new IllegalArgumentException(len + " bytes is not a whole number of " + frameSize + "-byte frames");
            }
            long frames = len / frameSize;
            long done = 0;
            long at = epoch;
            try {
                while (done < frames && epoch == at) {
                    long room = bufferFrames - (written - played());
                    if (room > 0) {
                        long n = Math.min(room, frames - done);
                        written += n;
                        done += n;
                    } else if (started) {
                        // Until some room is free, never so long that the buffer runs empty.
                        waitFrames(Math.min(frames - done, Math.max(1, bufferFrames / 2)) - room);
                    } else {
                        wait(); // full and stopped: until start, stop, flush or close
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return (int) (done * frameSize);
        }
    }

    @Override
    public synchronized int available() {
        return open ? (int) ((bufferFrames - (written - played())) * frameSize) : 0;
    }

    @Override
    public synchronized int getBufferSize() {
        return (int) (bufferFrames * frameSize);
    }

    @Override
    public synchronized AudioFormat getFormat() {
        return format;
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized boolean isActive() {
        return started;
    }

    /** Started and with frames left to play. */
    @Override
    public synchronized boolean isRunning() {
        return started && played() < written;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public synchronized long getLongFramePosition() {
        return played();
    }

    @Override
    public synchronized long getMicrosecondPosition() {
        return frameRate > 0 ? (long) (played() * 1e6 / frameRate) : 0;
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public DataLine.Info getLineInfo() {
        return INFO;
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

    @Override
    public void addLineListener(LineListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }

    private void fire(LineEvent.Type type) {
        LineEvent event = new LineEvent(this, type, getLongFramePosition());
        for (LineListener listener : listeners) {
            listener.update(event);
        }
    }
}
