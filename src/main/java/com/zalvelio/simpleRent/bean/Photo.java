/*
 * Describes one picture and builds its image URLs from a bare name in pictureURL, a size code from
 * PhotoSize and the photoType and isYZ flags. The instance getPictureURL(size) picks the plan,
 * VR-cover or ordinary builder, and the ordinary builder switches to the YZ form when isYZ is set.
 * Static builders serve callers that only hold a name. decode fills fields from JSON.
 * writeToParcel and the Parcel constructor move a subset of fields in a fixed order. equals and
 * hashCode compare the derived URLs, so their results depend on URLManager's base URLs at call
 * time.
 */
package com.zalvelio.simpleRent.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelio.simpleRent.engine.URLManager;

import java.io.Serializable;

import org.json.JSONObject;

public class Photo implements DecodeInterface, Serializable, Parcelable {

    /**
     * Each URL builder maps S, I, A and W to its own prefix or dimension suffix and returns null
     * for any other value, INVALID included.
     */
    public static final class PhotoSize {

        public static final int INVALID = -1;
        public static final int S = 0;
        public static final int I = 1;
        public static final int A = 2;
        public static final int W = 3;
    }

    public static final String TAG = "Photo";

    /**
     * targetTable starts at PhotoTargetTableListing, and neither decode nor the Parcel constructor
     * changes it; only setTargetTable does.
     */
    public static final int PhotoTargetTableListing = 1;
    public static final int PhotoTargetTableHouse = 2;

    public static final long serialVersionUID = -8414371929246009221L;

    public long id;
    /**
     * Holds the bare name that the builders append to a base URL, not a full URL.
     */
    public String pictureURL; //pictureName
    public String caption;
    public String thumbnailPictureURL;
    public String smallPictureURL;
    public String largePictureURL;
    public int sequence;
    /**
     * Any value above 0 sends ordinary photos (photoType neither 1 nor 2) to the getYZPhotoURL
     * form. decode never sets it; only setIsYZ and the Parcel constructor do.
     */
    public int isYZ=0;
    public int targetTable = PhotoTargetTableListing;
    public int targetId;
    /**
     * Left out of Java serialization by transient and not written to a Parcel, yet still compared
     * in equals and hashCode.
     */
    public transient Bitmap bitmap;
    /**
     * 1 routes URL building to getPlanPictureURL, 2 to getSizeVRPictureURL, and any other value to
     * the ordinary or YZ form.
     */
    public int photoType;
    public String roomName;
    public long listingId;
    public int cIndex; //户型index
    public void setIsYZ(int isYZ) {
        this.isYZ = isYZ;
    }

    public Photo() {

    }

    /**
     * A null object leaves every field at its default, because decode returns at once.
     */
    public Photo(JSONObject pictureJsonObject) {

        decode(pictureJsonObject);
    }

    public String getPictureURL() {
        return getPictureURL(PhotoSize.I);
    }

    public static String getPictureURL(int size,String pictureName) {
        switch (size) {
            case PhotoSize.S:
                return URLManager.sharedInstance().getBasePhotoURL() + "s_" + pictureName;

            case PhotoSize.I:
                return URLManager.sharedInstance().getBasePhotoURL() + "i_" + pictureName;

            case PhotoSize.A:
                return URLManager.sharedInstance().getBasePhotoURL() + "a_" + pictureName;

            case PhotoSize.W:
                return URLManager.sharedInstance().getBasePhotoURL() + "w_" + pictureName;
        }

        return null;
    }
    /**
     * Only the photoType check comes first; isYZ matters only for types other than 1 and 2. Note
     * the plan builder takes the name before the size.
     */
    public String getPictureURL(int size) {
        if (photoType==1) {
            return getPlanPictureURL(pictureURL, size);
        } else if (photoType==2) {
            return getSizeVRPictureURL(size, pictureURL);
        }

        return getPictureURL(size, pictureURL,isYZ>0);
    }
    public static String getPictureURL(int size,String pictureName,boolean isYZ) {

        if(isYZ){
            switch (size){
                case PhotoSize.S:
                    return URLManager.sharedInstance().getYZPhotoURL()+"photo/"+pictureName +"/320-200";

                case PhotoSize.I:
                    return URLManager.sharedInstance().getYZPhotoURL()+"photo/"+pictureName +"/640-400";

                case PhotoSize.A:
                    return URLManager.sharedInstance().getYZPhotoURL()+"photo/"+pictureName +"/800-500";

                case PhotoSize.W:
                    return URLManager.sharedInstance().getYZPhotoURL() + "photo/"+pictureName +"/origin";

            }
        }

        return getPictureURL(size,pictureName);
    }
    /**
     * Same dimension suffixes as the YZ form, but under getNewPhotoBaseUrl() and the VRCover
     * folder.
     */
    public static String getSizeVRPictureURL(int size, String pictureName) {
        switch (size) {
            case PhotoSize.S:
                return URLManager.sharedInstance().getNewPhotoBaseUrl()+"VRCover/"+pictureName +"/320-200";

            case PhotoSize.I:
                return URLManager.sharedInstance().getNewPhotoBaseUrl()+"VRCover/"+pictureName +"/640-400";

            case PhotoSize.A:
                return URLManager.sharedInstance().getNewPhotoBaseUrl()+"VRCover/"+pictureName +"/800-500";

            case PhotoSize.W:
                return URLManager.sharedInstance().getNewPhotoBaseUrl() + "VRCover/"+pictureName +"/origin";
        }

        return null;
    }

    public static String getVideoPictureURL(String pictureName, int size){
        switch (size) {
            case PhotoSize.S:
                return String.format("http://image.rental.example/Uploads/VideoCover/%s/%s", pictureName, "640-400");

            case PhotoSize.I:
                return String.format("http://image.rental.example/Uploads/VideoCover/%s/%s", pictureName, "640-400");

            case PhotoSize.A:
                return String.format("http://image.rental.example/Uploads/VideoCover/%s/%s", pictureName, "800-500");

            case PhotoSize.W:
                return String.format("http://image.rental.example/Uploads/VideoCover/%s/%s", pictureName, "1600-1000");
        }

        return null;
    }
    public static String getPlanPictureURL(String pictureName,int size){
        switch (size){
            case PhotoSize.S:
                return URLManager.sharedInstance().getmBasePlanURL()+pictureName+"-w_500";

            case PhotoSize.I:
                return URLManager.sharedInstance().getmBasePlanURL()+pictureName+"-w_500";

            case PhotoSize.A:
                return URLManager.sharedInstance().getmBasePlanURL()+pictureName+"-origin";

            case PhotoSize.W:
                return URLManager.sharedInstance().getmBasePlanURL()+pictureName+"-origin";
        }
        return null;
    }

    /**
     * Only reorders the arguments, name first, for the static getPictureURL overloads.
     */
    public static String getPictureURLBySize(String pictureName, int size) {
        return getPictureURL(size, pictureName);
    }

    public static String getPictureURLBySize(String pictureName, int size, boolean isYZ) {
        return getPictureURL(size,pictureName,isYZ);
    }

    /**
     * Formats the name into a fixed video path; it takes no size.
     */
    public static String getVideoURL(String videoCover) {
        return String.format("https://images.rental.example/Uploads/Video/%s", videoCover);
    }

    /**
     * Returns the stored name as it is, unlike getPictureURL, which builds a full URL.
     */
    public String getRealPictureURL() {
        return pictureURL;
    }

    public String getRealThumbnailPictureURL() {
        return thumbnailPictureURL;
    }

    /**
     * This and the next getters build URLs from pictureURL by size and do not read the
     * smallPictureURL, largePictureURL or thumbnailPictureURL fields.
     */
    public String getSmallPictureURL() {
        return getPictureURL(PhotoSize.S);
    }

    public String getLargePictureURL() {
        return getPictureURL(PhotoSize.A);
    }

    /**
     * Gives the same URL as getLargePictureURL, since both use size A.
     */
    public String getMiddlePictureURL() {
        return getPictureURL(PhotoSize.A);
    }

    public String getHDPictureURL() {
        return getPictureURL(PhotoSize.W);
    }


    public String getThumbnailPictureURL() {
        return getPictureURL(PhotoSize.I);
    }

    @Override
    public void decode(JSONObject photoJsonObject) {

        if (photoJsonObject == null) {
            return;
        }

        // Missing keys leave 0 for numbers and "" for strings through the opt* calls, so
        // pictureURL is never null after a decode.
        id = photoJsonObject.optLong("id");
        listingId = photoJsonObject.optLong("listingId");
        pictureURL = photoJsonObject.optString("pictureURL");
        // Runs after the pictureURL read, so a pictureName key takes precedence when both keys
        // exist.
        if(photoJsonObject.has("pictureName")){
            pictureURL = photoJsonObject.optString("pictureName");
        }
        caption = photoJsonObject.optString("caption");
        thumbnailPictureURL = photoJsonObject.optString("thumbnailPictureURL");
        smallPictureURL = photoJsonObject.optString("smallPictureURL");
        largePictureURL = photoJsonObject.optString("largePictureURL");
        sequence = photoJsonObject.optInt("sequence");
        photoType = photoJsonObject.optInt("photoType");
        cIndex = photoJsonObject.optInt("cIndex");
        // Guarded by has, so decoding again without this key keeps the earlier roomName instead of
        // clearing it.
        if(photoJsonObject.has("roomName")){
            roomName = photoJsonObject.optString("roomName");
        }
    }

    public String getCaption() {
        return caption;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getcIndex() {
        return cIndex;
    }

    public void setcIndex(int cIndex) {
        this.cIndex = cIndex;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setThumbnailPictureURL(String thumbnailPictureURL) {
        this.thumbnailPictureURL = thumbnailPictureURL;
    }

    public void setSmallPictureURL(String smallPictureURL) {
        this.smallPictureURL = smallPictureURL;
    }

    public void setLargePictureURL(String largePictureURL) {
        this.largePictureURL = largePictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        return "Photo [id=" + id + ", pictureURL=" + pictureURL
                + ", caption=" + caption + ", thumbnailPictureURL="
                + thumbnailPictureURL + ", smallPictureURL=" + smallPictureURL
                + ", largePictureURL=" + largePictureURL + ", targetTable="
                + targetTable + ", targetId=" + targetId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Write order must match the reads in Photo(Parcel) field for field; adding a field means
        // adding it at the same place in both.
        out.writeLong(id);
        out.writeString(pictureURL);
        out.writeString(largePictureURL);
        out.writeInt(photoType);
        out.writeInt(cIndex);
        out.writeString(roomName);
        out.writeInt(isYZ);

    }

    /**
     * Fields that are not in the parcel come back as defaults: caption and the three URL fields
     * null, sequence, listingId and targetId 0, targetTable PhotoTargetTableListing and bitmap
     * null.
     */
    public Photo(Parcel in) {
        id = in.readLong();
        pictureURL = in.readString();
        largePictureURL = in.readString();
        photoType = in.readInt();
        cIndex = in.readInt();
        roomName = in.readString();
        isYZ = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Photo objects from a Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

        @Override
        public Photo createFromParcel(Parcel source) {
            Photo photo = new Photo(source);
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }

    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getTargetTable() {
        return targetTable;
    }

    public void setTargetTable(int targetTable) {
        this.targetTable = targetTable;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * equals calls this on the other object, so a subclass can override it to refuse equality with
     * a plain Photo.
     */
    public boolean canEqual(Object other) {
        return other instanceof Photo;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, with prime 59 and 43 for null. The URL terms
        // come from the getters, so changing photoType, isYZ or a URLManager base changes the
        // hash.
        final int prime = 59;
        int result = 1;
        final long $id = getId();
        result = result * prime + (int) ($id ^ ($id >>> 32));
        final long $listingId = getListingId();
        result = result * prime + (int) ($listingId ^ ($listingId >>> 32));
        result = result * prime + getSequence();
        result = result * prime + getIsYZ();
        result = result * prime + getTargetTable();
        result = result * prime + getTargetId();
        result = result * prime + getPhotoType();
        result = result * prime + getcIndex();
        final Object $pictureURL = getPictureURL();
        result = result * prime + ($pictureURL == null ? 43 : $pictureURL.hashCode());
        final Object $caption = getCaption();
        result = result * prime + ($caption == null ? 43 : $caption.hashCode());
        final Object $thumbnailPictureURL = getThumbnailPictureURL();
        result = result * prime
                + ($thumbnailPictureURL == null ? 43 : $thumbnailPictureURL.hashCode());
        final Object $smallPictureURL = getSmallPictureURL();
        result = result * prime + ($smallPictureURL == null ? 43 : $smallPictureURL.hashCode());
        final Object $largePictureURL = getLargePictureURL();
        result = result * prime + ($largePictureURL == null ? 43 : $largePictureURL.hashCode());
        final Object $roomName = getRoomName();
        result = result * prime + ($roomName == null ? 43 : $roomName.hashCode());
        final Object $bitmap = getBitmap();
        // A Bitmap's hash is its identity hash unless Bitmap overrides it, so two photos with
        // different bitmap objects usually hash differently.
        result = result * prime + ($bitmap == null ? 43 : $bitmap.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are checked first and return early. The URL comparisons that follow
        // build strings on each call.
        if (o == this)
            return true;
        if (!(o instanceof Photo))
            return false;
        final Photo other = (Photo) o;
        if (!other.canEqual((Object) this))
            return false;
        if (this.getId() != other.getId())
            return false;
        if (this.getListingId() != other.getListingId())
            return false;
        if (this.getSequence() != other.getSequence())
            return false;
        if (this.getIsYZ() != other.getIsYZ())
            return false;
        if (this.getTargetTable() != other.getTargetTable())
            return false;
        if (this.getTargetId() != other.getTargetId())
            return false;
        if (this.getPhotoType() != other.getPhotoType())
            return false;
        if (this.getcIndex() != other.getcIndex())
            return false;
        // Compares derived URLs rather than raw names. With photoType 1, the S and I URLs for one
        // name are the same string, as are the A and W URLs.
        final Object this$pictureURL = this.getPictureURL();
        final Object other$pictureURL = other.getPictureURL();
        if (this$pictureURL == null ? other$pictureURL != null : !this$pictureURL
                .equals(other$pictureURL))
            return false;
        final Object this$caption = this.getCaption();
        final Object other$caption = other.getCaption();
        if (this$caption == null ? other$caption != null : !this$caption.equals(other$caption))
            return false;
        final Object this$thumbnailPictureURL = this.getThumbnailPictureURL();
        final Object other$thumbnailPictureURL = other.getThumbnailPictureURL();
        if (this$thumbnailPictureURL == null ? other$thumbnailPictureURL != null
                : !this$thumbnailPictureURL.equals(other$thumbnailPictureURL))
            return false;
        final Object this$smallPictureURL = this.getSmallPictureURL();
        final Object other$smallPictureURL = other.getSmallPictureURL();
        if (this$smallPictureURL == null ? other$smallPictureURL != null : !this$smallPictureURL
                .equals(other$smallPictureURL))
            return false;
        final Object this$largePictureURL = this.getLargePictureURL();
        final Object other$largePictureURL = other.getLargePictureURL();
        if (this$largePictureURL == null ? other$largePictureURL != null : !this$largePictureURL
                .equals(other$largePictureURL))
            return false;
        final Object this$roomName = this.getRoomName();
        final Object other$roomName = other.getRoomName();
        if (this$roomName == null ? other$roomName != null : !this$roomName.equals(other$roomName))
            return false;
        final Object this$bitmap = this.getBitmap();
        final Object other$bitmap = other.getBitmap();
        if (this$bitmap == null ? other$bitmap != null : !this$bitmap.equals(other$bitmap))
            return false;
        return true;
    }

    public int getIsYZ() {
        return isYZ;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public int getPhotoType() {
        return photoType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean hasBitmap() {
        // A recycled bitmap counts as absent, so callers need not check isRecycled separately.
        return !(bitmap == null || bitmap.isRecycled());
    }

}
