package obsatix;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Decompresses a gzip file made of one or more members one after the other, as bgzip writes
 * them. GZIPInputStream goes on into the next member while the stream under it still has bytes
 * available, which a file's stream reports until its end.
 */
public class ConcatGZIPInputStream extends GZIPInputStream {

    public ConcatGZIPInputStream(InputStream in) throws IOException {
        super(in, 65536);
    }
}
