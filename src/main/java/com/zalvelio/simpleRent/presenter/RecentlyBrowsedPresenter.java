/*
 * Loads the recently browsed listings from RecentlyBrowsedRepository, inserts a date header before
 * each run of same-date entries, and hands the result to the view. subscribe runs the load and the
 * header step on an io thread and delivers the list on the main thread. The subscription is kept
 * in a shared CompositeSubscription, which unSubscribe clears when the view goes away.
 */
package com.zalvelio.simpleRent.presenter;

import com.calrerel.common.util.CollectionUtils;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.contact.RecentlyBrowsedContact;
import com.zalvelio.simpleRent.model.RecentlyBrowsedRepository;
import com.zalvelio.simpleRent.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RecentlyBrowsedPresenter implements RecentlyBrowsedContact.Presenter{
    private static final String TAG = RecentlyBrowsedPresenter.class.getSimpleName();

    RecentlyBrowsedContact.View view;

    /**
     * Holds the running load. It is emptied with clear rather than unsubscribe so the same
     * composite can accept a new subscription after unSubscribe.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    public RecentlyBrowsedPresenter(RecentlyBrowsedContact.View view){
        this.view = view;
    }

    @Override
    public void subscribe() {
        // Clearing first stops repeated subscribe calls from stacking several live loads that
        // would each push a list to the view.
        subscriptions.clear();
        Subscription subscriptionOfRecentlyBrowsedListing = RecentlyBrowsedRepository.getInstance()
                .getRecentlyBrowsedListing()
                .map(new Func1<List<FavoriteListing>, List<FavoriteListing>>() {
                    @Override
                    public List<FavoriteListing> call(List<FavoriteListing> favoriteListings) {
                        return addTimeStamp(favoriteListings);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecentlyBrowsedSubscriber());
        subscriptions.add(subscriptionOfRecentlyBrowsedListing);
    }

    private class RecentlyBrowsedSubscriber extends Subscriber<List<FavoriteListing>>{
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Errors are only printed and the view gets no callback, so it keeps whatever it
            // showed before.
            e.printStackTrace();
        }

        @Override
        public void onNext(List<FavoriteListing> favoriteListingList) {
            LogUtil.i(TAG, "onNext listings: "+favoriteListingList);
            view.onFavoriteListingRetrieved(favoriteListingList);
        }
    }

    @Override
    public void unSubscribe() {
        LogUtil.i(TAG, "unSubscribe");
        subscriptions.clear();
    }

    // Inserts a header entry carrying the date string before each group of listings browsed on the same date
    private List<FavoriteListing> addTimeStamp(List<FavoriteListing> listings){
        // An empty list comes back unchanged, with no header.
        if(CollectionUtils.isEmpty(listings)){
            return listings;
        }
        // The set keeps insertion order and drops repeats. This matters because each listing is
        // added twice: as f2 of one pair and again as f1 of the next. Header entries are the ones
        // with listingId 0 and a timeStampTitle set.
        Set<FavoriteListing> set = new LinkedHashSet<>();
        //First element timestamp
        FavoriteListing fl = new FavoriteListing();
        fl.timeStampTitle = DateUtils.getBrowerTimeStampString(new Date(listings.get(0).time));
        fl.listingId = 0;
        set.add(fl);
        set.add(listings.get(0));

        // Only neighbours are compared. For A and B on one date and C on a later date, the result
        // is [header for A's date, A, B, header for C's date, C]. A single listing skips the loop
        // and yields [header, listing].
        for(int i=0; i< listings.size() - 1; i++){
            FavoriteListing f1 = listings.get(i);
            FavoriteListing f2 = listings.get(i+1);
            String d1 = DateUtils.getBrowerTimeStampString(new Date(f1.time));
            String d2 = DateUtils.getBrowerTimeStampString(new Date(f2.time));
            if(d1.equals(d2)){
                set.add(f1);
                set.add(f2);
            }else{
                set.add(f1);
                FavoriteListing favoriteListing = new FavoriteListing();
                favoriteListing.timeStampTitle = d2;
                favoriteListing.listingId = 0;
                set.add(favoriteListing);
                set.add(f2);
            }
        }
        return new ArrayList<>(set);
    }

    void groupFavoriteList(List<FavoriteListing> list){

    }
}
