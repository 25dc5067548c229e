/*
 * Decodes a GIF from an InputStream into a Vector of frames, each a full logical-screen snapshot
 * with its delay. load parses the header and the global colour table, then walks the blocks until
 * the trailer. Graphic control extensions set dispose, delay and transparency, and each image goes
 * through readImage, which LZW-decodes it with decode, paints it onto the shared canvas, snapshots
 * it and applies disposal. Every read throws at end of stream, so a truncated file ends inside
 * load's catch.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// GIF87a/89a decoder: every frame is the whole logical screen composed so far, as a FrameImage (delay in ms)
final class GifDecoder {

    Vector frames = new Vector();
    private InputStream in;
    private int width;
    private int height;
    /**
     * Holds the composed ARGB pixels of the whole screen, row by row, width * height long. Each
     * image is painted over whatever earlier frames and their disposal left.
     */
    private int[] canvas;
    private byte[] block = new byte[256];
    /**
     * readBlock sets this when it reads the zero-size terminator, so callers skip the remaining
     * sub-blocks only while it is still false.
     */
    private boolean blockEnd;
    private int dispose;
    private int delay;
    private int transIndex = -1;

    // reads a whole GIF up to its trailer: 0 ok, 1 format error, 2 no stream
    int load(InputStream is) {
        frames.removeAllElements();
        if(is == null) {
            return 2;
        }
        in = is;
        try {
            if(read() != 'G' || read() != 'I' || read() != 'F') {
                return 1;
            }
            read(); read(); read(); // version 87a / 89a
            width = readShort();
            height = readShort();
            int packed = read();
            read(); read(); // background index, aspect ratio
            int[] gct = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : null;
            canvas = new int[width * height];
            // 0x2C starts an image and 0x21 an extension. Any other byte ends the loop and keeps
            // the frames read so far.
            for(int code = read(); code != 0x3B; code = read()) {
                if(code == 0x2C) {
                    readImage(gct);
                } else if(code == 0x21) {
                    blockEnd = false;
                    if(read() == 0xF9 && readBlock() >= 4) { // graphic control extension
                        dispose = (block[0] >> 2) & 7;
                        transIndex = (block[0] & 1) != 0 ? block[3] & 0xff : -1;
                        // The delay field counts hundredths of a second, low byte first. Example:
                        // bytes 0x0A, 0x00 give 10 * 10 = 100 ms.
                        delay = ((block[1] & 0xff) | (block[2] & 0xff) << 8) * 10;
                    }
                    // A label other than 0xF9, or a GCE block that was read, leaves sub-blocks and
                    // the terminator unread. A zero-size first block has already consumed the
                    // terminator.
                    if(!blockEnd) {
                        skipBlocks();
                    }
                } else {
                    break;
                }
            }
        } catch(Exception e) {
            System.out.println("gif: " + e);
        }
        return frames.isEmpty() ? 1 : 0;
    }

    Image getImage() {
        return frames.isEmpty() ? null : ((FrameImage) frames.elementAt(0)).image;
    }

    // frees the decoding buffers; the frames stay
    void freeBuffers() {
        canvas = null;
        in = null;
    }

    private void readImage(int[] gct) throws IOException {
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = read();
        int[] ct = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : gct;
        boolean interlace = (packed & 0x40) != 0;
        byte[] pixels = decode(iw * ih);
        if(ct == null) {
            throw new IOException("no colour table");
        }
        int[] saved = null;
        // Disposal 3 returns the canvas to its state before this image, so a copy is taken before
        // painting.
        if(dispose == 3) {
            saved = new int[canvas.length];
            System.arraycopy(canvas, 0, saved, 0, canvas.length);
        }
        int[] start = {0, 4, 2, 1}, step = {8, 8, 4, 2};
        int pass = 0, line = 0;
        // When interlaced, decoded row r goes to the next row of the current pass, and a new pass
        // starts once line reaches ih. Example: ih = 5 places the rows as 0, 4, 2, 1, 3.
        for(int r = 0; r < ih; r++) {
            int row = r;
            if(interlace) {
                while(line >= ih) {
                    line = start[++pass];
                }
                row = line;
                line += step[pass];
            }
            int y = iy + row;
            for(int c = 0; c < iw && y < height; c++) {
                int index = pixels[r * iw + c] & 0xff;
                if(ix + c < width && index != transIndex) {
                    canvas[y * width + ix + c] = ct[index];
                }
            }
        }
        // The frame is captured before disposal, so the next image starts from the disposed
        // canvas.
        frames.addElement(new FrameImage(Image.createRGBImage(canvas, width, height, true), delay));
        if(dispose == 2) { // restore to background: clear the frame's area
            for(int y = iy; y < iy + ih && y < height; y++) {
                for(int x = ix; x < ix + iw && x < width; x++) {
                    canvas[y * width + x] = 0;
                }
            }
        } else if(saved != null) {
            canvas = saved;
        }
        dispose = 0;
        delay = 0;
        transIndex = -1;
    }

    // LZW-decodes the image data sub-blocks into npix colour indices
    private byte[] decode(int npix) throws IOException {
        // The end code is clear + 1, and new entries start at clear + 2. Example: dataSize 2 gives
        // clear 4, end 5, first free code 6 and 3-bit codes with mask 7.
        int dataSize = read(), clear = 1 << dataSize;
        int codeSize = dataSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2, old = -1, first = 0;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        byte[] pixels = new byte[npix];
        for(int c = 0; c < clear && c < 4096; c++) {
            suffix[c] = (byte) c;
        }
        int datum = 0, bits = 0, count = 0, bi = 0, top = 0, pi = 0;
        blockEnd = false;
        while(pi < npix) {
            if(top == 0) {
                if(bits < codeSize) {
                    if(count == 0) {
                        if((count = readBlock()) == 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum |= (block[bi++] & 0xff) << bits;
                    bits += 8;
                    count--;
                    continue;
                }
                int code = datum & mask;
                datum >>>= codeSize;
                bits -= codeSize;
                if(code == clear) {
                    codeSize = dataSize + 1;
                    mask = (1 << codeSize) - 1;
                    avail = clear + 2;
                    old = -1;
                    continue;
                }
                if(code == clear + 1 || code > avail) {
                    break;
                }
                if(old == -1) {
                    stack[top++] = suffix[code];
                    old = first = code;
                    continue;
                }
                int cur = code;
                // A code equal to avail is not in the table yet. Its string is the previous string
                // plus that string's first byte, and that byte is pushed first because the stack
                // is read backwards.
                if(code == avail) {
                    stack[top++] = (byte) first;
                    code = old;
                }
                while(code >= clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if(avail < 4096) {
                    prefix[avail] = (short) old;
                    suffix[avail] = (byte) first;
                    avail++;
                    // The code width grows when avail reaches a power of two. Example: at 3 bits
                    // with mask 7, avail 8 gives 4 bits and mask 15. Widths stop at 12 bits
                    // because the table holds 4096 entries.
                    if((avail & mask) == 0 && avail < 4096) {
                        codeSize++;
                        mask += avail;
                    }
                }
                old = cur;
            }
            pixels[pi++] = stack[--top];
        }
        if(!blockEnd) {
            skipBlocks();
        }
        return pixels;
    }

    private int[] readColors(int n) throws IOException {
        // The table always has 256 entries, so any 8-bit index stays in range even when the table
        // is smaller, and unused entries read as 0.
        int[] colors = new int[256];
        for(int i = 0; i < n; i++) {
            colors[i] = 0xff000000 | read() << 16 | read() << 8 | read();
        }
        return colors;
    }

    private int readBlock() throws IOException {
        int size = read();
        for(int n = 0; n < size; ) {
            int got = in.read(block, n, size - n);
            if(got < 0) {
                throw new IOException("end of stream");
            }
            n += got;
        }
        blockEnd = size == 0;
        return size;
    }

    private void skipBlocks() throws IOException {
        while(readBlock() > 0) {
        }
    }

    private int readShort() throws IOException {
        return read() | read() << 8;
    }

    private int read() throws IOException {
        int b = in.read();
        if(b < 0) {
            throw new IOException("end of stream");
        }
        return b;
    }
}
