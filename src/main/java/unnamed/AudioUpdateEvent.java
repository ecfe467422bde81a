/*
 * Carries one AudioFileDetail, set at construction and read through getDetail; there is no setter.
 */
package unnamed;

import com.smart.voicerecorder.model.AudioFileDetail;

public class AudioUpdateEvent {

    private AudioFileDetail detail;

    public AudioUpdateEvent(AudioFileDetail detail) {
        this.detail = detail;
    }

    public AudioFileDetail getDetail() {
        return detail;
    }

}
