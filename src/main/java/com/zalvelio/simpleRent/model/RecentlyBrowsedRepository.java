/*
 * Tracks recently viewed listings for the current city. New views go into an in-memory list capped
 * at about 50, reads merge that list with the type-1 rows of the listing table, and clearAll
 * writes the memory list to the database on a one-off io worker. The merge, sort, cap and save
 * helpers are package-visible so that FavoriteRepository can reuse them with its own limit and
 * type.
 */
package com.zalvelio.simpleRent.model;

import com.calrerel.common.util.CollectionUtils;
import com.calrerel.ddzdb.DaoManager;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.calrerel.ddzdb.model.db.FavoriteListingDao;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.AppManager;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.model.db.EntryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecentlyBrowsedRepository {
	private static final String TAG = RecentlyBrowsedRepository.class.getSimpleName();

	/**
	 * Private to this class, so the subclass keeps its own separate instance.
	 */
	private static final AtomicReference<RecentlyBrowsedRepository> REFERENCE = new AtomicReference<>(null);
	private List<FavoriteListing> recentlyBrowsed = new ArrayList<>();

	public static RecentlyBrowsedRepository getInstance() {
		RecentlyBrowsedRepository ins = null;
		for (;;) {
			ins = REFERENCE.get();
			if (ins != null)
				return ins;
			ins = new RecentlyBrowsedRepository();
			if (REFERENCE.compareAndSet(null, ins))
				return ins;
			ins.shutDown();
		}
	}

	public Observable<List<FavoriteListing>> getRecentlyBrowsedListing() {
		return Observable.just(getQueryBuilder().build()).map(new Func1<Query<FavoriteListing>, List<FavoriteListing>>() {
			@Override
			public List<FavoriteListing> call(Query<FavoriteListing> listingQuery) {
				List<FavoriteListing> browsedList = null;
				List<FavoriteListing> subList = listingQuery.forCurrentThread().list();
				if (CollectionUtils.isEmpty(subList)) {
					sortList(recentlyBrowsed);
					return recentlyBrowsed;
				}
				// Rows are sorted newest first, so the ones past the first 50 are the oldest and
				// are removed from the table.
				if (subList.size() > 50) {
					deleteEntries(subList.subList(50, subList.size()));
					subList = subList.subList(0, 50);
				}
				browsedList = mergeRecentlyBrowsed(subList, recentlyBrowsed, 50);
				return browsedList;
			}
		});
	}

	void deleteEntries(List<FavoriteListing> entries) {
		if (entries != null) {
			FavoriteListingDao helper = DaoManager.getInstance().getDaoSession().favoriteListingDao;
			for (FavoriteListing item : entries) {
				if (item.id != null) {
					helper.delete(item);
				}
			}
		}
	}

	QueryBuilder<FavoriteListing> getQueryBuilder() {
		QueryBuilder<FavoriteListing> builder = DaoManager.getInstance().getDaoSession().favoriteListingDao.queryBuilder();
		long cityId = AppManager.getInstance().getCurrentCityId();
		WhereCondition where1 = FavoriteListingDao.Properties.CityId.eq(cityId);
		// type 1 marks recently browsed entries
		WhereCondition where2 = FavoriteListingDao.Properties.Type.eq(1);
		builder.where(builder.and(where1, where2, new WhereCondition[] {})).orderDesc(FavoriteListingDao.Properties.Time);
		return builder;
	}

	<T extends FavoriteItem> List<T> mergeRecentlyBrowsed(List<T> subList, List<T> browsed, int startId) {
		// If memory is empty, the database list is returned unchanged.
		if (!browsed.isEmpty()) {

			try {
				// Removing and then re-adding replaces the database copies of entries held in
				// memory with the memory versions, which carry the newer times. For example, with
				// database [A at t1, B at t2] and memory [A at t5], the result sorts to [A at t5,
				// B at t2].
				subList.removeAll(browsed);

				subList.addAll(browsed);

				sortList(subList);

				// startId is the maximum size of the result, 50 here and 500 for favorites.
				if (subList.size() > startId) {
					subList = subList.subList(0, startId);
				}
				return subList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On any exception the caller gets null instead of a list.
			return null;
		} else {
			return subList;
		}
	}

	void sortList(List<? extends FavoriteItem> subList) {
		Collections.sort(subList, new Comparator<FavoriteItem>() {
			@Override
			public int compare(FavoriteItem item1, FavoriteItem item2) {
				// Sorts in descending time order, so the most recent entry comes first.
				return item1.getTime() > item2.getTime() ? -1 : (item1.getTime() == item2.getTime() ? 0 : 1);
			}
		});
	}

	void shutDown() {
	}

	public void clearAll() {
		if (!recentlyBrowsed.isEmpty()) {
			List<FavoriteListing> browsed = new ArrayList<>(recentlyBrowsed.size());
			browsed.addAll(recentlyBrowsed);
			final Action0 action = new UpdateAction(browsed, 1);
			// Each call gets its own worker, which unsubscribes in finally once the save has run,
			// even if it failed.
			final Scheduler.Worker worker = Schedulers.io().createWorker();
			worker.schedule(new Action0() {
				@Override
				public void call() {
					try {
						action.call();
					} finally {
						worker.unsubscribe();
					}
				}
			});
		}
		// Cleared at once; the queued save works on the snapshot taken above.
		recentlyBrowsed.clear();
	}

	public void onTrimMemory(int level) {
		LogUtil.i(TAG, "onTrimMemory level: " + level);
		// 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
		if (level <= 20) {
			clearAll();
		}
	}

	protected static class UpdateAction implements Action0 {

		List<FavoriteListing> listings;
		int type;

		UpdateAction(List<FavoriteListing> list, int type) {
			this.listings = list;
			this.type = type;
		}

		@Override
		public void call() {
			try {
				saveRecentlyBrowsed(listings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Matches the stored row on city, listing id and type, then upserts it, so favorite rows
		 * and recently browsed rows of the same listing never overwrite each other.
		 */
		void saveRecentlyBrowsed(List<FavoriteListing> listing) {
			if (listing == null || listing.isEmpty())
				return;
			LogUtil.i(TAG, "saveRecentlyBrowsed listing: " + listing);
			try {
				FavoriteListingDao helper = DaoManager.getInstance().getDaoSession().favoriteListingDao;
				for (FavoriteListing item : listing) {
					QueryBuilder<FavoriteListing> builder = helper.queryBuilder();
					WhereCondition where1 = FavoriteListingDao.Properties.CityId.eq(item.cityId);
					WhereCondition where2 = FavoriteListingDao.Properties.ListingId.eq(item.listingId);
					WhereCondition where3 = FavoriteListingDao.Properties.Type.eq(type);
					// All three conditions are ANDed, so type is part of the match.
					builder.where(builder.and(where1, where2, new WhereCondition[] {where3}));
					FavoriteListing data = builder.build().unique();
					if (data != null) {
						item.id = data.id;
					}
					helper.insertOrReplace(item);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				LogUtil.e(TAG, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, e.getMessage());
			}
		}

	}

	/**
	 * Only the in-memory list changes here; the database is written when clearAll runs.
	 */
	public void addRecentlyBrowsed(Listing listing) {
		FavoriteListing item = EntryAdapter.listingToFavoriteListing(listing, false);
		item.time = System.currentTimeMillis();
		addFavoriteListing(recentlyBrowsed, item, 50);
	}

	<T extends FavoriteItem> void addFavoriteListing(List<T> list, T item, int max) {
		// Trims only once the list has grown past max, sorting first so that the oldest entries,
		// from index max-1 onward, are the ones dropped.
		if (list.size() > max) {
			sortList(list);
			list.removeAll(list.subList(max - 1, list.size()));
		}
		// An existing equal entry is removed before the add, so a repeated view moves to the end
		// with its new time instead of being duplicated; the order is restored by the next
		// sortList.
		list.remove(item);
		list.add(item);
	}

}
