/*
 * Drives a favorites screen: it loads saved listings or saved houses from FavoriteRepository and
 * keeps the view in step with add and remove events posted on RxBus. The int field type,
 * TYPE_LISTING or TYPE_HOUSE, picks both the query that subscribe(int) starts and which bus events
 * the filter lets through, and the filter reads it anew for each event. Results and events reach
 * the view on the main thread. The static checkFavorite overloads answer whether one item is a
 * favorite by scheduling a CheckAction on the repository worker and posting the answer back to the
 * UI thread for an ImageView or a listener.
 */
package com.zalvelio.simpleRent.presenter;

import android.view.View;
import android.widget.ImageView;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.util.CommonUtils;
import com.calrerel.ddzdb.model.db.FavoriteHouse;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.contact.FavoriteFragmentContract;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.model.FavoriteRepository;
import com.zalvelio.simpleRent.model.db.EntryAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FavoriteFragmentPresenter implements FavoriteFragmentContract.Presenter {
    private static final String TAG = FavoriteFragmentPresenter.class.getSimpleName();
    public static final int TYPE_LISTING = 0;
    public static final int TYPE_HOUSE = 1;


    /**
     * Shared by the query and bus subscriptions; subscribe(int) clears it before starting new
     * ones.
     */
    CompositeSubscription subscriptions;
    FavoriteFragmentContract.View view;
    /**
     * The bus filter reads this when each event arrives, so changing it also changes which events
     * an existing bus subscription passes.
     */
    int type;

    public FavoriteFragmentPresenter(FavoriteFragmentContract.View v) {
        view = v;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Adds an RxBus subscription without clearing earlier ones. The filter passes a
     * FavoriteActionEvent only when its item class matches type: FavoriteListing for TYPE_LISTING,
     * FavoriteHouse for TYPE_HOUSE; any other type value passes nothing.
     */
    public void registerEvent() {
        Subscription s = RxBus.toObservable()
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        boolean favoriteItem = false;
                        if (o instanceof FavoriteActionEvent) {
                            FavoriteActionEvent event = (FavoriteActionEvent)o;
                            if (type == TYPE_LISTING) {
                                favoriteItem = event.getFavorite() instanceof FavoriteListing;
                            } else if (type == TYPE_HOUSE) {
                                favoriteItem = event.getFavorite() instanceof FavoriteHouse;
                            }
                        }
                        // Because only FavoriteActionEvent instances get through, the cast that
                        // follows cannot fail.
                        return favoriteItem;
                    }
                })
                .cast(FavoriteActionEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FavoriteActionEvent>() {
                    @Override
                    public void call(FavoriteActionEvent favoriteFavoriteActionEvent) {
                        onFavoriteActionEvent(favoriteFavoriteActionEvent);
                    }
                });
        subscriptions.add(s);
    }

    public void subscribe(int type) {
        LogUtil.i(TAG, "subscribe type: " + type);

        // Clearing first cancels the previous query and bus subscription, so a repeated call
        // leaves one bus subscription and, for TYPE_LISTING or TYPE_HOUSE, one query.
        subscriptions.clear();
        this.type = type;
        if (type == TYPE_LISTING) {
            subscribeListing();
        } else if (type == TYPE_HOUSE) {
            subscribeHouse();
        }

        registerEvent();
    }

    /**
     * Unlike subscribe(int), this neither clears existing subscriptions nor loads the stored list;
     * it only sets type and adds a bus subscription.
     */
    public void subscribeFavoriteActionEvent(int type) {
        this.type = type;
        registerEvent();
    }

    /**
     * isAddFavorite chooses between the view's add and delete callbacks; the item is passed on
     * unchanged.
     */
    void onFavoriteActionEvent(FavoriteActionEvent event) {
        FavoriteItem item = event.getFavorite();
        LogUtil.i(TAG, "onFavoriteActionEvent event: " + event);
        if (event.isAddFavorite()) {
            view.onFavoriteEntryAdd(item);
        } else {
            view.onFavoriteEntryDel(item);
        }
    }

    /**
     * Loads saved listings on the io scheduler and hands the list to FavoriteSubscribe on the main
     * thread; subscribeHouse does the same for saved houses.
     */
    void subscribeListing() {
        Subscription s = FavoriteRepository.getInstance().getFavoriteListing()
                .map(new Func1<List<FavoriteListing>, List<FavoriteListing>>() {
                    @Override
                    public List<FavoriteListing> call(List<FavoriteListing> favoriteListings) {
                        return favoriteListings;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavoriteSubscribe());
        subscriptions.add(s);
    }

    void subscribeHouse() {
        Subscription s = FavoriteRepository.getInstance().getFavoriteHouses()
                .map(new Func1<List<FavoriteHouse>, List<FavoriteHouse>>() {
                    @Override
                    public List<FavoriteHouse> call(List<FavoriteHouse> favoriteListings) {
                        return favoriteListings;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavoriteSubscribe());
        subscriptions.add(s);
    }

    /**
     * Loads saved listings without setting type or registering the bus, so type keeps its current
     * value, 0 (TYPE_LISTING) if it was never set.
     */
    @Override
    public void subscribe() {
        Subscription s = FavoriteRepository.getInstance().getFavoriteListing()
                .map(new Func1<List<FavoriteListing>, List<FavoriteListing>>() {
                    @Override
                    public List<FavoriteListing> call(List<FavoriteListing> favoriteListings) {
                        return favoriteListings;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavoriteSubscribe());
        subscriptions.add(s);
    }

    /**
     * Cancels all chains and drops the view reference so the presenter no longer holds the view.
     */
    @Override
    public void unSubscribe() {
        subscriptions.clear();
        subscriptions = null;
        view = null;
    }

    /**
     * One subscriber class serves both queries through the wildcard list type. onError only logs,
     * so the view gets no callback on failure.
     */
    class FavoriteSubscribe extends Subscriber<List<? extends FavoriteItem>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, "onError: " + e.getMessage());
        }

        @Override
        public void onNext(List<? extends FavoriteItem> favoriteListings) {
            LogUtil.i(TAG, "onNext favorites: " + favoriteListings);
            view.onFavoriteItemRetrieved(favoriteListings);
        }
    }

    /**
     * The ImageView overloads tag the view with a key and update it only if the tag still matches
     * when the answer arrives. The listener overloads pass a null view and report only through the
     * listener.
     */
    public static void checkFavorite(Listing listing, ImageView view) {
        FavoriteListing favorite = EntryAdapter.listingToFavoriteListing(listing, true);

        ListingCheckAction action = new ListingCheckAction(favorite, view, null);
        FavoriteRepository.getInstance().getWorker().schedule(action);
    }

    public static void checkFavorite(FavoriteListing favorite, ImageView view) {

        ListingCheckAction action = new ListingCheckAction(favorite, view, null);
        FavoriteRepository.getInstance().getWorker().schedule(action);
    }

    public static void checkFavorite(House house, ImageView view) {
        FavoriteHouse favorite = EntryAdapter.houseToFavoriteHouse(house);

        HouseCheckAction action = new HouseCheckAction(favorite, view, null);
        FavoriteRepository.getInstance().getWorker().schedule(action);
    }

    public static void checkFavorite(Listing listing, OnCheckFavorListener listener) {
        FavoriteListing favorite = EntryAdapter.listingToFavoriteListing(listing, true);

        ListingCheckAction action = new ListingCheckAction(favorite, null, listener);
        FavoriteRepository.getInstance().getWorker().schedule(action);
    }

    public static void checkFavorite(House house, OnCheckFavorListener listener) {
        FavoriteHouse favorite = EntryAdapter.houseToFavoriteHouse(house);

        HouseCheckAction action = new HouseCheckAction(favorite, null, listener);
        FavoriteRepository.getInstance().getWorker().schedule(action);
    }

    static class HouseCheckAction extends CheckAction {
        FavoriteHouse favorite;
        public HouseCheckAction(FavoriteHouse favorite, ImageView imageView, OnCheckFavorListener l) {
            super(imageView, l);
            this.favorite = favorite;
            if (imageView != null) {
                // The key pairs listingId with houseId; the tag lets run() confirm the view still
                // shows this item.
                key = getKey(favorite.listingId, favorite.houseId);
                imageView.setTag(key);
            }
        }

        /**
         * Runs on the repository worker. If the lookup throws, the trace is printed and isFavor is
         * never called, so neither the view nor the listener hears back.
         */
        @Override
        public void call() {
            if (favorite == null)
                return;
            boolean isFavor = false;
            try {
                isFavor = FavoriteRepository.getInstance().isFavoriteHouse(favorite);
                isFavor(isFavor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class ListingCheckAction extends CheckAction {
        WeakReference<ImageView> weakReference;
        FavoriteListing favorite;

        public ListingCheckAction(FavoriteListing favorite, ImageView imageView, OnCheckFavorListener l) {
            super(imageView, l);

            this.favorite = favorite;
            if (imageView != null) {
                // Listing keys pair listingId with cityId.
                key = getKey(favorite.listingId, favorite.cityId);
                imageView.setTag(key);
            }
        }

        /**
         * Same flow as HouseCheckAction.call, but querying isFavoriteListing.
         */
        @Override
        public void call() {
            if (favorite == null)
                return;
            boolean isFavor = false;
            try {
                isFavor = FavoriteRepository.getInstance().isFavoriteListing(favorite);
                isFavor(isFavor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Checks the favorite state on the worker, then reports it on the UI thread via run().
    static class CheckAction implements Runnable, Action0 {

        /**
         * Weak, so a pending check does not keep a discarded view alive; a null view gives a
         * reference whose get returns null.
         */
        WeakReference<ImageView> weakReference;
        /**
         * Set only when a view was given; with a null key, run() leaves every view untouched.
         */
        String key;
        /**
         * Written on the worker thread in isFavor and read on the UI thread in run, hence
         * volatile.
         */
        volatile boolean isFavor;
        OnCheckFavorListener listener;

        public CheckAction(ImageView imageView, OnCheckFavorListener l) {
            weakReference = new WeakReference<ImageView>(imageView);
            listener = l;
        }

        /**
         * Action0 entry point run by the worker; subclasses do the lookup here and pass the answer
         * to isFavor.
         */
        @Override
        public void call() {

        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onCheckFavor(isFavor);
            }

            // Only update the view if it is still bound to the same item.
            ImageView imageView = weakReference.get();
            // A view that is gone, or whose tag now holds another item's key, is skipped.
            // Otherwise a favorite shows the cover icon and a non-favorite hides the view.
            if (imageView != null && key != null && key.equals(imageView.getTag())) {
                imageView.setVisibility(isFavor ? View.VISIBLE : View.GONE);
                if (isFavor)
                    imageView.setImageResource(R.drawable.ic_fav_cover);
            }
        }

        /**
         * Stores the answer, then posts this object as a Runnable to the UI thread, where run()
         * reads it.
         */
        void isFavor(boolean isFavor) {
            this.isFavor = isFavor;
            CommonUtils.runOnUiThread(this);
        }

        /**
         * Concatenates the decimal strings of both ids; for example, listingId 12 and cityId 3
         * give "123".
         */
        String getKey(long id, long id1) {
            return "" + id + id1;
        }
    }

    /**
     * Receives the answer on the UI thread, before any ImageView update.
     */
    public interface OnCheckFavorListener {
        void onCheckFavor(boolean isFavor);
    }
}
