package obsatix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes the bytes of the stream under it through unchanged and counts how many were read, so
 * that the progress bar can compare the count with the file's length.
 */
public class PositionTrackingInputStream extends FilterInputStream {

    private long position;

    public PositionTrackingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            position++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    public long getPosition() {
        return position;
    }
}
