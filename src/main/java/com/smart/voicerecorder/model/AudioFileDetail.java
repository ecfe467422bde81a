/*
 * Holds one recording's list entry: file name, size text, duration, creation time and a clicked
 * flag. The natural order sorts by creation time, while equality and hashing use only the file
 * name, so two entries with equal times compare as 0 yet can still be unequal.
 */
package com.smart.voicerecorder.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class AudioFileDetail implements Comparable<AudioFileDetail> {

    private String fileName;
    private String size;
    private boolean isClicked;
    private long timeDuration;
    private long timeCreate;


    public AudioFileDetail(String fileName, String size, long timeDuration, long timeCreate) {
        this.fileName = fileName;
        this.size = size;
        this.timeDuration = timeDuration;
        this.timeCreate = timeCreate;
    }

    public boolean isClicked() {

        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    @Override
    public int compareTo(@NonNull AudioFileDetail audioFileDetail) {
        // Ascending by creation time, so the oldest entry comes first: times 100 and 200 give a
        // negative result, putting the 100 entry ahead.
        return Long.valueOf(getTimeCreate()).compareTo(audioFileDetail.getTimeCreate());
    }

    @Override
    public boolean equals(Object obj) {
        // Entries with the same file name are equal, so a list's indexOf or contains finds the
        // entry for a file; any other argument falls back to identity.
        if (obj instanceof AudioFileDetail) {
            return TextUtils.equals(getFileName(), ((AudioFileDetail) obj).getFileName());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Keeps the hash in step with equals: a null name hashes to 0, and TextUtils.equals treats
        // two null names as equal.
        return fileName == null ? 0 : fileName.hashCode();
    }
}
