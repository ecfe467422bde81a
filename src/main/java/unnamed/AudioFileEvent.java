/*
 * Wraps one File, set at construction and read through getFile.
 */
package unnamed;

import java.io.File;

public class AudioFileEvent {
    File file;

    public AudioFileEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
