/*
 * Plain data holder for one booking, passed between screens as a Parcelable and stored as JSON by
 * BookManager. The Parcel constructor and writeToParcel handle the nine fields in the same fixed
 * order. A field added later must go into both at the same position, or every field after it is
 * read from the wrong slot.
 */
package com.zalvelio.listingDetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约 / 委托记录: who booked (userName, mobile), what (listingId, houseId, content) and how
 * (bookType 1 = 预约看房, 2 = 委托找房). eventId names the statistics event sent on success;
 * bookedId is the id a house booking is remembered under.
 */
public class Book implements Parcelable {

    public static final int BOOK_TYPE_APPOINTMENT = 1;
    public static final int BOOK_TYPE_COMMISSION = 2;

    /**
     * Without setBookType or the int constructor, a new Book is an appointment.
     */
    private int bookType = BOOK_TYPE_APPOINTMENT;
    private int listingId;
    private int houseId;
    /**
     * Set for house bookings; BookManager.isListingBooked matches on this value, not on listingId.
     */
    private int bookedId;
    private String userName;
    private String mobile;
    private String content;
    private String eventId;
    /**
     * Milliseconds since the epoch. BookManager.addBook stamps it when the booking is recorded, so
     * it stays 0 until then.
     */
    private long created;

    public Book() {
    }

    public Book(int bookType) {
        this.bookType = bookType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: bookType, listingId,
     * houseId, bookedId, the four strings, then created.
     */
    protected Book(Parcel in) {
        bookType = in.readInt();
        listingId = in.readInt();
        houseId = in.readInt();
        bookedId = in.readInt();
        userName = in.readString();
        mobile = in.readString();
        content = in.readString();
        eventId = in.readString();
        created = in.readLong();
    }

    /**
     * Lets Android rebuild a Book from a Parcel, for example after it is put into an Intent extra
     * and read back by the next screen.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because a Book carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookType);
        dest.writeInt(listingId);
        dest.writeInt(houseId);
        dest.writeInt(bookedId);
        dest.writeString(userName);
        dest.writeString(mobile);
        dest.writeString(content);
        dest.writeString(eventId);
        dest.writeLong(created);
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getBookedId() {
        return bookedId;
    }

    public void setBookedId(int bookedId) {
        this.bookedId = bookedId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
