// Stand-in for LibVLC's LibVLC (org.videolan.libvlc), for running on the JVM, where VLC's native
// engine cannot load: it keeps the context and the VLC command-line options. The players made from
// it play through the platform's android.media.MediaPlayer, which takes no VLC options.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {

    final Context context;
    final List<String> options;
    private boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options == null ? new ArrayList<String>() : new ArrayList<>(options);
    }

    /**
     * Only sets a flag that nothing here reads, so players made from this instance keep working;
     * LibVLC's release() frees its native instance.
     */
    public void release() {
        released = true;
    }
}
