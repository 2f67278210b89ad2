package app.integrity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamUtil {
    /**
     * volatile so a value written under the lock is visible to reads on other threads.
     */
    public static volatile boolean verified;

    // Reads the whole stream, failing once it exceeds max bytes; the stream is closed afterwards.
    public static byte[] readBounded(InputStream input, int max) throws IOException {
        try (InputStream in = input; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before writing, so exactly max bytes is accepted and max plus one fails;
                // partial data is then discarded.
                if (out.size() + read > max) throw new SecurityException("Index size");
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
