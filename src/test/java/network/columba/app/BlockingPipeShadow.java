package network.columba.app;

import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Android's pipes for the host: Robolectric's {@link ParcelFileDescriptor#createPipe} is a plain
 * file, whose reader meets its end before a slower writer thread has written. This one is a FIFO,
 * whose reader waits for the writer as on a device. Both ends are opened read-write, so neither
 * open waits for the other (readers here read known lengths, not to the end).
 */
@Implements(ParcelFileDescriptor.class)
public class BlockingPipeShadow extends ShadowParcelFileDescriptor {
    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = File.createTempFile("pipe", null);
        fifo.delete();
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) throw new IOException("mkfifo failed");
            return new ParcelFileDescriptor[] {
                ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE),
                ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE),
            };
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            fifo.delete();
        }
    }
}
