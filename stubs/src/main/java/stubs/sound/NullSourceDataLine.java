/*
 * A stand-in for a sound device, for machines that have none (tests, CI): it plays nothing.
 * The line takes any PCM format and discards what is written, but a write takes as long as its
 * frames would take to play, so a software synthesizer feeding it runs in real time.
 */
package stubs.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

final class NullSourceDataLine extends NullLine implements SourceDataLine {

    private static final int ANY = AudioSystem.NOT_SPECIFIED;

    static final DataLine.Info INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, true),
    }, ANY, ANY);

    private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
    private int bufferSize;
    private boolean started;
    private long frames;

    public void open(AudioFormat format, int bufferSize) {
        this.format = format;
        this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
        open = true;
    }

    public void open(AudioFormat format) {
        open(format, ANY);
    }

    public void open() {
        open(format, ANY);
    }

    public int write(byte[] b, int off, int len) {
        long played = len / format.getFrameSize();
        frames += played;
        try {
            Thread.sleep((long) (played * 1000 / format.getFrameRate()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return len;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void drain() {
    }

    public void flush() {
    }

    public boolean isRunning() {
        return started;
    }

    public boolean isActive() {
        return started;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int available() {
        return bufferSize;
    }

    public int getFramePosition() {
        return (int) frames;
    }

    public long getLongFramePosition() {
        return frames;
    }

    public long getMicrosecondPosition() {
        return (long) (frames * 1000000 / format.getFrameRate());
    }

    public float getLevel() {
        return ANY;
    }

    public DataLine.Info getLineInfo() {
        return INFO;
    }
}
