/*
 * Singleton that loads two Book lists from the book_manager preferences file on first use and
 * rewrites a whole list as JSON after every add. books is searched newest first for appointments
 * and supplies the contact details that obtainBook reuses. bookedList is looked up by bookedId.
 * Nothing is ever removed, so both lists only grow.
 */
package com.zalvelio.listingDetail;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvelio.simpleRent.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the bookings made on this device: successful bookings (newest last) and the ids of
 * booked houses. Both lists are kept in a preferences file, so they outlast the process.
 */
public class BookManager {

    private static final String PREFS_NAME = "book_manager";
    private static final String KEY_BOOKS = "books";
    private static final String KEY_BOOKED = "booked";

    private static BookManager instance;

    private final Gson gson = new Gson();
    private List<Book> books;
    private List<Book> bookedList;

    public static synchronized BookManager sharedInstance() {
        if (instance == null) {
            instance = new BookManager();
        }
        return instance;
    }

    /**
     * Needs AppContext.getInstance() to be set, because read reaches the preferences through it.
     * The first sharedInstance call must therefore come after the application has attached.
     */
    private BookManager() {
        books = read(KEY_BOOKS);
        bookedList = read(KEY_BOOKED);
    }

    private SharedPreferences getPreferences() {
        Context context = AppContext.getInstance().getApplicationContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty, modifiable list when the key is missing, when parsing throws or when it
     * yields null, so callers never see null.
     */
    private List<Book> read(String key) {
        List<Book> list = null;
        try {
            String json = getPreferences().getString(key, null);
            if (json != null) {
                list = gson.fromJson(json, new TypeToken<ArrayList<Book>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<Book>();
    }

    private void write(String key, List<Book> list) {
        try {
            // apply writes to disk in the background. The in-memory list is already updated, so
            // lookups in this process see the new entry at once.
            getPreferences().edit().putString(key, gson.toJson(list)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a successful booking.
     */
    public synchronized void addBook(Book book) {
        if (book == null) {
            return;
        }
        // Overwrites any created value the caller set, so created always reflects when the booking
        // was recorded here.
        book.setCreated(System.currentTimeMillis());
        books.add(book);
        write(KEY_BOOKS, books);
    }

    /**
     * Records a booked house under book.getBookedId().
     */
    public synchronized void addBooked(Book book) {
        if (book == null) {
            return;
        }
        bookedList.add(book);
        write(KEY_BOOKED, bookedList);
    }

    /**
     * The most recent booking, or null when there is none.
     */
    public synchronized Book getLastBook() {
        return books.isEmpty() ? null : books.get(books.size() - 1);
    }

    /**
     * The most recent appointment for the listing, or null.
     */
    public synchronized Book getBook(int listingId) {
        for (int i = books.size() - 1; i >= 0; i--) {
            Book book = books.get(i);
            // houseId 0 marks a booking for the listing as a whole, so a house booking on the same
            // listing does not count. bookType is not checked here.
            if (book.getListingId() == listingId && book.getHouseId() == 0) {
                return book;
            }
        }
        return null;
    }

    public boolean isBooked(int listingId) {
        return getBook(listingId) != null;
    }

    /**
     * Whether an appointment was made for the listing as a whole.
     */
    public boolean isListingReserved(int listingId) {
        return isBooked(listingId);
    }

    /**
     * Whether an appointment was made for the house.
     */
    public synchronized boolean isHouseReserved(int houseId) {
        for (Book book : books) {
            // Scans oldest first because only existence matters. A commission (bookType 2) for the
            // same house does not count.
            if (book.getHouseId() == houseId && book.getBookType() == Book.BOOK_TYPE_APPOINTMENT) {
                return true;
            }
        }
        return false;
    }

    /**
     * The saved appointment for the same listing and house as the given one, or null.
     */
    public synchronized Book isThisReserved(Book book) {
        if (book == null) {
            return null;
        }
        for (int i = books.size() - 1; i >= 0; i--) {
            Book saved = books.get(i);
            // bookType, listingId and houseId must all be equal. For example, a booking for
            // listing 5 with houseId 0 does not match one for listing 5, house 12.
            if (saved.getBookType() == book.getBookType() && saved.getListingId() == book.getListingId()
                    && saved.getHouseId() == book.getHouseId()) {
                return saved;
            }
        }
        return null;
    }

    /**
     * Whether a house was booked under this id (see addBooked).
     */
    public synchronized boolean isListingBooked(int bookedId) {
        for (Book book : bookedList) {
            if (book.getBookedId() == bookedId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new booking of the given type with the name and mobile of the last one filled in.
     */
    public synchronized Book obtainBook(int bookType) {
        // Copies from the latest booking of any type, so a commission reuses the name and mobile
        // typed for an appointment. With no history, both stay null.
        Book book = new Book(bookType);
        Book last = getLastBook();
        if (last != null) {
            book.setUserName(last.getUserName());
            book.setMobile(last.getMobile());
        }
        return book;
    }
}
