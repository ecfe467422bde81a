/*
 * Manages the recordings folder: lists recordings with size, duration and modification time, picks
 * the next free default name, and renames, deletes and shares files. Paths are built as the Hawk
 * folder string plus a bare file name with its extension. Rename and delete also update the
 * caller's AudioFileDetail list to match the disk. A successful rename is announced as well
 * through EventBus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.model.AudioFileDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Recordings live in the Hawk "location_of_recorder" folder (ending with a separator); names are
 * joined to it by concatenation.
 */
public class AudioFileUtils {

    private static String folder() {
        // Falls back to StoragePaths.DEFAULT_RECORDING_DIR when no location has been stored.
        return Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
    }

    /**
     * The folder's .mp3, .m4a and .wav files, newest first; durations are the ones cached in Hawk
     * under each file's path when the recording was saved, else read from the file (0 when it
     * can't be read).
     */
    public static List<AudioFileDetail> getAudioFileList(Context context) {
        List<AudioFileDetail> list = new ArrayList<>();
        File[] files = new File(folder()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".wav"))) {
                    long duration = Hawk.get(file.getPath(), 0L);
                    // A cached duration is used even when it is 0; only files with no Hawk entry
                    // at all are probed for their duration.
                    if (!Hawk.contains(file.getPath())) {
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            // The plain path is parsed as a Uri with no scheme. A failed read,
                            // missing metadata or non-numeric value lands in the catch, and the
                            // duration stays 0.
                            retriever.setDataSource(context, Uri.parse(file.getPath()));
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    list.add(new AudioFileDetail(name, formatFileSize(file), duration, file.lastModified()));
                }
            }
        }
        // Sorts in descending order of AudioFileDetail's own ordering.
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    public static String formatFileSize(File file) {
        long size = file.length();
        // Below 1 MiB the size shows in KB with one decimal; for example, 512000 bytes gives
        // "500.0 KB" and 1572864 bytes gives "1.5 MB".
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    /**
     * Moves Hawk "recording_code" forward until "New recording N" with the chosen type names no
     * file in the folder.
     */
    public static void generateFileName(Context context) {
        // The prefix is the folder, then the localized new_recording string, then a space; the
        // code and the extension are appended in the loop.
        String prefix = folder() + context.getString(R.string.new_recording) + " ";
        String type = Hawk.get("audio_file_type", ".mp3");
        int code = Hawk.get("recording_code", 1);
        // Only the stored extension (default .mp3) is tested, so "New recording 3.wav" does not
        // block 3 while the type is .mp3. Example: with files 1 and 2 present and a stored code of
        // 1, the loop stops at 3 and stores 3.
        while (new File(prefix + code + type).exists()) {
            code++;
        }
        Hawk.put("recording_code", code);
    }

    public static boolean isDuplicateName(List<AudioFileDetail> list, String name) {
        return indexOfFileName(list, name) != -1;
    }

    /**
     * Matching is exact and case-sensitive on the full name including the extension, and the first
     * match wins.
     */
    public static int indexOfFileName(List<AudioFileDetail> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFileName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static void shareFile(Activity activity, String path) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the content URI without its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void deleteMediaFile(Context context, File file) {
        file.delete();
    }

    public static void deleteAudioFile(Context context, List<AudioFileDetail> list, String name) {
        // The list entry is removed whatever File.delete returned, because deleteMediaFile does
        // not pass the result on.
        deleteMediaFile(context, new File(folder() + name));
        int index = indexOfFileName(list, name);
        if (index != -1) {
            list.remove(index);
        }
    }

    /**
     * Same refusals and messages as the Library's rename; on success the Library list follows
     * through AudioActionEvent("rename_click", position, new name).
     */
    public static void renameFile(Context context, List<AudioFileDetail> list, String newName, String extension, int position) {
        // Checks run in order: empty name, then a clash with any listed name including the
        // extension, then the rename on disk.
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(context, "File name not be empty", Toast.LENGTH_SHORT).show();
        } else if (isDuplicateName(list, newName + extension)) {
            Toast.makeText(context, "Oops..Error, Dulicate file name, please try again !!!", Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(folder() + list.get(position).getFileName());
            // If the old file is already gone, nothing changes and no message is shown.
            if (file.exists()) {
                // The list entry and the event change only after renameTo succeeds, so the list
                // never names a file that was not renamed.
                if (file.renameTo(new File(folder() + newName + extension))) {
                    list.get(position).setFileName(newName + extension);
                    EventBus.getDefault().post(new AudioActionEvent("rename_click", position, newName + extension));
                } else {
                    Toast.makeText(context, "Oops...Something error !!!, Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
