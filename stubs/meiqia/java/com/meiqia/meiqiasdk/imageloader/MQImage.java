// Stand-in for the Meiqia chat image-loader holder (com.meiqia.meiqiasdk.imageloader.MQImage): keeps the loader the
// app sets.
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {
    private static MQImageLoader imageLoader;

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }
}
