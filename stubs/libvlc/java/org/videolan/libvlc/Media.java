// Stand-in for LibVLC's Media (org.videolan.libvlc), for running on the JVM: the address of what
// to play and the VLC options given for it (kept, but the platform player used by the stand-in
// takes none of them).
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

    final LibVLC libVLC;
    final Uri uri;
    final List<String> options = new ArrayList<>();
    private boolean defaultPlayerOptions;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void setDefaultMediaPlayerOptions() {
        defaultPlayerOptions = true;
    }
}
