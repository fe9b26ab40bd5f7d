/*
 * Carries a photo between screens as a Parcelable. The public constructor sets the thumbnail and
 * the full path, while the parcel constructor and writeToParcel move all four fields.
 */
package com.zalvelio.simpleRent.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo for the preview screen: a thumbnail shown while the full image (path) loads, and the
 * room (cIndex, roomName) it belongs to.
 */
public class SimplePhoto implements Parcelable {

    private String thumbnail;
    private String path;
    private int cIndex;
    private String roomName;

    /**
     * cIndex stays 0 and roomName null here; they only arrive through a parcel.
     */
    public SimplePhoto(String thumbnail, String path) {
        this.thumbnail = thumbnail;
        this.path = path;
    }

    /**
     * Reads in the order writeToParcel writes: thumbnail, path, cIndex, roomName. Adding a field
     * means changing both in step, or the values shift.
     */
    protected SimplePhoto(Parcel in) {
        thumbnail = in.readString();
        path = in.readString();
        cIndex = in.readInt();
        roomName = in.readString();
    }

    public static final Creator<SimplePhoto> CREATOR = new Creator<SimplePhoto>() {
        @Override
        public SimplePhoto createFromParcel(Parcel in) {
            return new SimplePhoto(in);
        }

        @Override
        public SimplePhoto[] newArray(int size) {
            return new SimplePhoto[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, since none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(path);
        dest.writeInt(cIndex);
        dest.writeString(roomName);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPath() {
        return path;
    }

    public int getcIndex() {
        return cIndex;
    }

    public String getRoomName() {
        return roomName;
    }
}
