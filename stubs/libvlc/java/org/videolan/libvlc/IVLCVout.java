// Stand-in for LibVLC's IVLCVout (org.videolan.libvlc), for running on the JVM: where a
// MediaPlayer stand-in shows its video (a SurfaceView, used once the views are attached) and the
// size of the window it is shown in.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoView);

    void attachViews();

    void setWindowSize(int width, int height);
}
