/*
 * Gson reads the sendvideo reply into a Status code and a list of VideoData entries. Each entry
 * holds an id, a video URL and an int deleted flag.
 */
package com.fennonia.dating.model.sendvideo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of sendvideo: the stored video, first in data.
 */
public class VideoModel {
    @SerializedName("Status")
    private int status;

    /**
     * Null when the reply has no data key, so check it before taking the first entry.
     */
    @SerializedName("data")
    private List<VideoData> data;

    public int getStatus() {
        return status;
    }

    public List<VideoData> getData() {
        return data;
    }

    public static class VideoData {
        @SerializedName("id")
        private String id;

        @SerializedName("videoURL")
        private String videoURL;

        /**
         * An int taken from the reply. It stays 0 when the key is missing.
         */
        @SerializedName("deleted")
        private int deleted;

        public String getId() {
            return id;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public int getDeleted() {
            return deleted;
        }
    }
}
