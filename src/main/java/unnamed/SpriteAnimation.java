/*
 * Decodes a sprite from one binary stream: a table of atlas rectangles, frames built from placed
 * rectangles, timed animations over frames, then the atlas image as the remaining bytes. draw
 * picks a frame from an animation and the time, drawFrame places each of the frame's parts, and
 * drawPart clips to one rectangle and paints the whole atlas shifted under it. frameWidth and
 * frameHeight measure a frame's bounding span.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {

    private int partCount;
    private int frameCount;
    private int offsetCount;
    private Image atlas;
    /**
     * Four shorts per part (source x, source y, width, height), so part p starts at p << 2.
     */
    private short[] parts;
    /**
     * Per frame, triples of part index, x offset and y offset, relative to the frame's drawing
     * point.
     */
    private short[][] frames;
    /**
     * Per animation, slot 0 holds the total duration, followed by pairs of frame index and
     * duration.
     */
    private short[][] offsets;

    public SpriteAnimation(DataInputStream input) {
        try {

            partCount = input.readUnsignedByte();
            parts = new short[partCount << 2];
            
            for (int i = 0; i < partCount; i++) {

                short srcX = input.readShort();
                short srcY = input.readShort();
                short width = (short) input.readUnsignedByte();
                short height = (short) input.readUnsignedByte();

                parts[(i << 2) + 0] = srcX;
                parts[(i << 2) + 1] = srcY;
                parts[(i << 2) + 2] = width;
                parts[(i << 2) + 3] = height;
            }
            frameCount = input.readUnsignedByte();
            frames = new short[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                int partsInFrame = input.readUnsignedByte();
                frames[i] = new short[partsInFrame * 3];
                for (int j = 0; j < partsInFrame; j++) {

                    short partIndex = (short) input.readUnsignedByte();
                    short offX = input.readShort();
                    short offY = input.readShort();
                    frames[i][j * 3 + 0] = partIndex;
                    frames[i][j * 3 + 1] = offX;
                    frames[i][j * 3 + 2] = offY;
                }
            }
            offsetCount = input.readUnsignedByte();
            offsets = new short[offsetCount][];
            for (int i = 0; i < offsetCount; i++) {
                short offsetLength = 0;
                int offsetPartCount = input.readUnsignedByte();
                offsets[i] = new short[1 + (offsetPartCount << 1)];
                for (int j = 0; j < offsetPartCount; j++) {
                    short offsetPartIndex = (short) input.readUnsignedByte();
                    short offsetValue = input.readShort();
                    offsets[i][1 + (j << 1) + 0] = offsetPartIndex;
                    offsets[i][1 + (j << 1) + 1] = offsetValue;
                    // The total is kept in a short and must stay positive, since draw takes the
                    // time modulo it.
                    offsetLength += offsetValue;
                }
                offsets[i][0] = offsetLength;
            }
            // the rest of the stream is the atlas image
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[128];
            // Copies in 128-byte chunks until read reports the end of the stream with -1.
            int size = input.read(buffer);
            while (size != -1) {
                bos.write(buffer, 0, size);
                size = input.read(buffer);
            }
            byte[] atlasData = bos.toByteArray();
            atlas = Image.createImage(atlasData, 0, atlasData.length);
            bos.close();
            input.close();

        } catch (Exception ex) {
            // Any read or decode failure is only printed; fields set before it keep their values
            // and the rest stay null.
            ex.printStackTrace();
        }
    }

    /**
     * With animated true, plays animation index: the frame whose share of the total duration holds
     * time modulo that total. With false, draws frame index as it is. Rows above the screen's top
     * are cut.
     */
    public final void draw(Graphics graphics, int index, long time, int x, int y, boolean animated) {
        int frameIndex = index;
        if (animated) {
            short[] animation = offsets[index];
            int t = (int) (time % animation[0]);
            int i = 1;
            // Walks the pairs, subtracting durations. Example: durations 100 and 200 (total 300)
            // with time 1150 give t = 250; past the first step t = 150 and i = 3, so the second
            // pair's frame is drawn.
            while (t >= animation[i + 1]) {
                t -= animation[i + 1];
                i += 2;
            }
            frameIndex = animation[i];
        }
        drawFrame(graphics, frameIndex, x, y, 0);
    }

    public final int frameWidth(int frameIndex) {
        return frameExtent(frameIndex, 1, 2);
    }

    public final int frameHeight(int frameIndex) {
        return frameExtent(frameIndex, 2, 3);
    }

    /**
     * The span of a frame's parts on one axis: from the smallest offset to the farthest part edge.
     */
    private int frameExtent(int frameIndex, int offsetSlot, int sizeSlot) {
        short[] frame = frames[frameIndex];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < frame.length; i += 3) {
            int start = frame[i + offsetSlot];
            // Masking with 0xff reads the stored size as 0..255. Example: a part at offset 0 with
            // width 10 and another at offset 5 with width 20 give min 0, max 25 and a span of 25.
            int end = start + (parts[(frame[i] << 2) + sizeSlot] & 0xff);
            min = Math.min(min, start);
            max = Math.max(max, end);
        }
        return max - min;
    }

    public final void drawFrame(Graphics graphics, int frameIndex, int x, int y, int maxY) {
        short[] currentFrame = frames[frameIndex];
        for (int i = 0; i < (currentFrame.length / 3); i++) {
            // Passing maxY lets the caller cut the rows above a given y; draw passes 0.
            drawPart(graphics, currentFrame[i * 3 + 0], x + currentFrame[i * 3 + 1], y + currentFrame[i * 3 + 2], maxY);
        }
    }

    private void drawPart(Graphics graphics, int partIndex, int x, int y, int maxY) {
        short srcX = parts[(partIndex << 2) + 0];
        short srcY = parts[(partIndex << 2) + 1];
        int width = parts[(partIndex << 2) + 2] & 0xff;
        int height = parts[(partIndex << 2) + 3] & 0xff;
        // A part starting above maxY loses its top rows. Example: y = -5, maxY = 0 and height 20
        // leave 15 rows, clipped from y 0; a part wholly above maxY is skipped.
        if (y < maxY) {
            height -= (maxY - y);
            if (height <= 0) {
                return;
            }
            graphics.setClip(x, maxY, width, height);
        } else {
            graphics.setClip(x, y, width, height);
        }

        // Drawing the atlas shifted by the source corner puts that rectangle at x, y, and the clip
        // hides the rest of the atlas.
        graphics.drawImage(atlas, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }
}
