/*
 * Maps each requested format to a Recorder implementation; the m4a method returns a WavRecorder,
 * which encodes through AacFileWriter. stopRecorder ignores null and stops only a recorder that
 * still reports recording.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class RecorderFactory {
    public static Recorder createWavRecorder(File file){
        return new AudioRecorder(file);
    }

    public static Recorder createMp3Recorder(File file) {
        return new Mp3Recorder(file);
    }

    public static Recorder createM4aRecorder(Context context, File file) {
        return new WavRecorder(context, file);
    }

    public static void stopRecorder(Recorder recorder) {
        if(recorder != null){
            if(recorder.isRecording()){
                recorder.stop();
            }
        }
    }
}
