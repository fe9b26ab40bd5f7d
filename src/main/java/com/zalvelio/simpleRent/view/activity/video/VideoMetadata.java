/*
 * Reads a video's pixel width and height on a worker thread and reports the result back on the
 * thread that asked. The caller's Handler is captured before the worker starts, so whichever
 * callback is posted runs on that thread. Each call posts one of the two callbacks: success with
 * the parsed size, or error with the exception message.
 */
package com.zalvelio.simpleRent.view.activity.video;

import android.media.MediaMetadataRetriever;
import android.os.Handler;

public class VideoMetadata {
    public interface VideoMetadataCallback {
        void onVideoMetadataReceived(int width, int height);
        void onVideoMetadataError(String error);
    }

    public static void getVideoMetadataAsync(String videoPath, VideoMetadataCallback callback) {
        // new Handler() binds to the current thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(videoPath);
                        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                        // extractMetadata returns null when a key is absent, and parseInt then
                        // throws NumberFormatException. That lands in the error path below, just
                        // as a bad path or an unreadable file does.
                        final int width = Integer.parseInt(widthStr);
                        final int height = Integer.parseInt(heightStr);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onVideoMetadataReceived(width, height);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onVideoMetadataError(e.getMessage());
                            }
                        });
                    } finally {
                        // Runs on both paths, so the retriever's native resources are freed as
                        // soon as the callback is queued, not after it runs.
                        retriever.release();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions (such as those declared by release()) unchecked
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).start();
    }
}
