// Stand-in for LibVLC's MediaPlayer (org.videolan.libvlc), for running on the JVM, where VLC's
// native engine cannot load: it plays the Media through the platform's android.media.MediaPlayer
// and turns that player's callbacks into VLC-style events for the EventListener, on the main
// looper: MediaChanged when a media is set; Opening when play() starts loading it; Playing,
// Paused and Stopped as the state changes; PositionChanged every 250 ms while playing; Buffering
// while the platform player buffers; Vout once video of a known size is shown on attached views;
// EndReached at the end. A media that cannot be opened or played stops the player (Stopped).
// Times are in milliseconds; getTime() and getLength() are -1 while nothing is loaded.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MediaPlayer {

    public static class Event {
        public static final int MediaChanged = 1;
        public static final int Opening = 2;
        public static final int Buffering = 3;
        public static final int Playing = 4;
        public static final int Paused = 5;
        public static final int Stopped = 6;
        public static final int EndReached = 7;
        public static final int PositionChanged = 8;
        public static final int Vout = 9;

        public final int type;
        private final int voutCount;

        Event(int type, int voutCount) {
            this.type = type;
            this.voutCount = voutCount;
        }

        /** For a Vout event, the number of video outputs now shown. */
        public int getVoutCount() {
            return voutCount;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final long POSITION_INTERVAL_MS = 250;

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private Media media;
    private EventListener listener;
    private float scale;

    private android.media.MediaPlayer player;
    private boolean prepared;
    private boolean playing;
    private boolean playWhenPrepared;
    private long pendingTime = -1;
    private boolean released;

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                fire(Event.PositionChanged, 0);
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        teardown();
        this.media = media;
        fire(Event.MediaChanged, 0);
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /** 0 fits the video to the window; the platform player always does, so the value is kept only. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void play() {
        if (released || media == null) {
            return;
        }
        if (player == null) {
            open();
            return;
        }
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (!playing) {
            player.start();
            setPlaying(true);
        }
    }

    public void pause() {
        if (player != null && prepared && playing) {
            player.pause();
            setPlaying(false);
            fire(Event.Paused, 0);
        }
    }

    public void stop() {
        if (player != null) {
            teardown();
            fire(Event.Stopped, 0);
        }
    }

    public void release() {
        teardown();
        listener = null;
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return player != null && prepared ? player.getCurrentPosition() : -1;
    }

    public void setTime(long time) {
        if (player != null && prepared) {
            player.seekTo((int) time);
        } else {
            pendingTime = time;
        }
    }

    public long getLength() {
        if (player != null && prepared) {
            int duration = player.getDuration();
            return duration > 0 ? duration : -1;
        }
        return -1;
    }

    private void open() {
        player = new android.media.MediaPlayer();
        prepared = false;
        playWhenPrepared = true;
        final android.media.MediaPlayer p = player;
        p.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                if (pendingTime > 0) {
                    mp.seekTo((int) pendingTime);
                }
                pendingTime = -1;
                if (playWhenPrepared) {
                    playWhenPrepared = false;
                    mp.start();
                    setPlaying(true);
                }
            }
        });
        p.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mp == player) {
                    setPlaying(false);
                    fire(Event.EndReached, 0);
                }
            }
        });
        p.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    System.err.println("libvlc stand-in: platform player error " + what + "/" + extra);
                    stop();
                }
                return true;
            }
        });
        p.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (mp == player && (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START
                        || what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
                    // Fired the same way when buffering starts and when it ends, with no fill
                    // level attached; LibVLC's Buffering event carries a percentage through
                    // getBuffering(), which this Event lacks.
                    fire(Event.Buffering, 0);
                }
                return false;
            }
        });
        p.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (mp == player && width > 0 && height > 0 && vout.attached) {
                    fire(Event.Vout, 1);
                }
            }
        });
        fire(Event.Opening, 0);
        try {
            p.setDataSource(libVLC.context, media.uri);
            vout.showOn(p);
            p.prepareAsync();
        } catch (Exception e) {
            System.err.println("libvlc stand-in: cannot open " + media.uri + ": " + e);
            stop();
        }
    }

    private void setPlaying(boolean value) {
        playing = value;
        handler.removeCallbacks(positionTicker);
        if (value) {
            fire(Event.Playing, 0);
            handler.postDelayed(positionTicker, POSITION_INTERVAL_MS);
        }
    }

    private void teardown() {
        handler.removeCallbacks(positionTicker);
        android.media.MediaPlayer p = player;
        player = null;
        prepared = false;
        playing = false;
        playWhenPrepared = false;
        if (p != null) {
            p.release();
        }
    }

    private void fire(final int type, final int voutCount) {
        final Event event = new Event(type, voutCount);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onEvent(event);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEvent(event);
                    }
                }
            });
        }
    }

    private final class Vout implements IVLCVout {
        SurfaceView videoView;
        boolean attached;
        int windowWidth;
        int windowHeight;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void attachViews() {
            attached = true;
            if (player != null) {
                showOn(player);
            }
        }

        @Override
        public void setWindowSize(int width, int height) {
            // Only stored; the platform player's display is never sized from these values, whereas
            // LibVLC uses the window size to scale its video output.
            windowWidth = width;
            windowHeight = height;
        }

        void showOn(android.media.MediaPlayer p) {
            if (attached && videoView != null) {
                SurfaceHolder holder = videoView.getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    p.setDisplay(holder);
                }
            }
        }
    }
}
