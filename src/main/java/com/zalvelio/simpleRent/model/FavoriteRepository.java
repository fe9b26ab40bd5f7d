/*
 * Keeps the user's favorite listings and houses for the current city in in-memory lists capped at
 * 500, backed by greenDAO tables, and reports each add or removal to the server and on the event
 * bus. Reads merge database rows with the unsaved in-memory entries through the inherited
 * mergeRecentlyBrowsed. Adds change only memory, while deletions are queued on a shared io worker.
 * In-memory entries reach the database only in clearAll, which onTrimMemory calls; clearAll queues
 * the saves on the worker and then drops it. Favorite listings are rows of type 0 in the listing
 * table, which also holds the recently browsed rows of type 1.
 */
package com.zalvelio.simpleRent.model;

import com.google.gson.JsonArray;
import com.calrerel.common.event.EventDispatcher;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.util.CollectionUtils;
import com.calrerel.ddzdb.DaoManager;
import com.calrerel.ddzdb.model.db.FavoriteHouse;
import com.calrerel.ddzdb.model.db.FavoriteHouseDao;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.calrerel.ddzdb.model.db.FavoriteListingDao;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.AppManager;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.model.db.EntryAdapter;
import com.zalvelio.simpleRent.model.http.ApiClient;
import com.zalvelio.simpleRent.model.http.request.FavoriteUploadParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reuses the base class's merge, sort, cap and UpdateAction helpers, and overrides getQueryBuilder
 * so the inherited helpers work on type-0 rows.
 */
public class FavoriteRepository extends RecentlyBrowsedRepository {

	/**
	 * Separate from the base class's private singleton holder, so this instance and
	 * RecentlyBrowsedRepository.getInstance() are different objects.
	 */
	private static final AtomicReference<FavoriteRepository> REFERENCE = new AtomicReference<>(null);
	private static final String TAG = FavoriteRepository.class.getSimpleName();

	public static FavoriteRepository getInstance() {
		FavoriteRepository ins;
		// Lock-free lazy creation. A thread that loses the compareAndSet race shuts down its spare
		// instance and loops round to return the winner's.
		for (; ; ) {
			ins = REFERENCE.get();
			if (ins != null)
				return ins;
			ins = new FavoriteRepository();
			if (REFERENCE.compareAndSet(null, ins))
				return ins;
			ins.shutDown();
		}
	}

	public Observable<List<FavoriteListing>> getFavoriteListing() {
		// The query is built on the calling thread, but it runs in map on the subscribing thread;
		// forCurrentThread gives that thread its own query instance.
		return Observable.just(getQueryBuilder().build()).map(new Func1<Query<FavoriteListing>, List<FavoriteListing>>() {
			@Override
			public List<FavoriteListing> call(Query<FavoriteListing> listingQuery) {
				List<FavoriteListing> browsedList = null;
				List<FavoriteListing> subList = listingQuery.forCurrentThread().list();
				// With no stored rows, the live in-memory list itself is sorted and returned, so
				// callers share it with the repository.
				if (CollectionUtils.isEmpty(subList)) {
					sortList(favoriteListings);
					return favoriteListings;
				}
				// Rows come newest first, so the ones past index 500 are the oldest. For example,
				// with 503 rows, rows 500 to 502 are deleted from the table and the first 500 are
				// kept.
				if (subList.size() > 500) {
					deleteEntries(subList.subList(500, subList.size()));
					subList = subList.subList(0, 500);
				}
				browsedList = mergeRecentlyBrowsed(subList, favoriteListings, 500);
				return browsedList;
			}
		});
	}

	public boolean isFavoriteListing(Listing listing) {
		return isFavoriteListing(EntryAdapter.listingToFavoriteListing(listing, true));
	}

	public boolean isFavoriteListing(FavoriteListing item) {
		LogUtil.i(TAG, "isFavoriteListing id: " + item.listingId + " buildingName: " + item.buildingName);
		boolean result = false;
		// The memory check uses indexOf, so whether an entry matches depends on
		// FavoriteListing.equals.
		int index = favoriteListings.indexOf(item);
		if (index >= 0) {
			result = true;
		} else {
			try {
				// On a memory miss, the database is searched by city, listing id and type 0. If
				// unique finds more than one row it throws a DaoException, and the method then
				// returns false.
				FavoriteListing data = getFavoriteListingQueryBuilderById(item.cityId, item.listingId).build().unique();
				if (data != null) {
					// A hit is cached in memory, so the next check for the same item is answered
					// without a query.
					addFavoriteListing(favoriteListings, data, 500);
				}
				result = data != null ? true : false;
			} catch (DaoException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public boolean isFavoriteHouse(House house) {
		return isFavoriteHouse(EntryAdapter.houseToFavoriteHouse(house));
	}

	public boolean isFavoriteHouse(FavoriteHouse item) {
		LogUtil.i(TAG, "isFavoriteHouse id: " + item.houseId + " buildingName: " + item.buildingName);
		boolean result = false;
		int index = favoriteHouses.indexOf(item);
		if (index >= 0) {
			result = true;
		} else {
			try {
				// Unlike the listing lookup, the house lookup has no type condition.
				FavoriteHouse data = getFavoriteHouseQueryBuilderById(item.cityId, item.houseId).build().unique();
				if (data != null) {
					addFavoriteListing(favoriteHouses, data, 500);
				}
				result = data != null ? true : false;
			} catch (DaoException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public Observable<List<FavoriteHouse>> getFavoriteHouses() {
		return Observable.just(getFavoriteHouseQueryBuilder().build()).map(new Func1<Query<FavoriteHouse>, List<FavoriteHouse>>() {
			@Override
			public List<FavoriteHouse> call(Query<FavoriteHouse> listingQuery) {
				List<FavoriteHouse> browsedList = null;
				List<FavoriteHouse> subList = listingQuery.forCurrentThread().list();
				if (CollectionUtils.isEmpty(subList)) {
					sortList(favoriteHouses);
					return favoriteHouses;
				}
				if (subList.size() > 500) {
					deleteHouseEntries(subList.subList(500, subList.size()));
					subList = subList.subList(0, 500);
				}
				browsedList = mergeRecentlyBrowsed(subList, favoriteHouses, 500);
				return browsedList;
			}
		});
	}

	/**
	 * Only entries with a database id, meaning rows loaded from the table, are deleted; entries
	 * without an id are skipped.
	 */
	void deleteHouseEntries(List<FavoriteHouse> entries) {
		if (entries != null) {
			FavoriteHouseDao helper = DaoManager.getInstance().getDaoSession().favoriteHouseDao;
			for (FavoriteHouse item : entries) {
				if (item.id != null) {
					helper.delete(item);
				}
			}
		}
	}

	static QueryBuilder<FavoriteListing> getFavoriteListingQueryBuilderById(long cityId, long id) {
		QueryBuilder<FavoriteListing> builder = DaoManager.getInstance().getDaoSession().favoriteListingDao.queryBuilder();
		WhereCondition where1 = FavoriteListingDao.Properties.CityId.eq(cityId);
		WhereCondition where2 = FavoriteListingDao.Properties.ListingId.eq(id);
		// type 0 marks favorites
		WhereCondition where3 = FavoriteListingDao.Properties.Type.eq(0);
		// where ANDs its arguments, so the query matches on city, listing id and type 0 together.
		builder.where(builder.and(where1, where2, new WhereCondition[] {}), new WhereCondition[] {where3});
		return builder;
	}

	static QueryBuilder<FavoriteHouse> getFavoriteHouseQueryBuilderById(long cityId, long id) {
		QueryBuilder<FavoriteHouse> builder = DaoManager.getInstance().getDaoSession().favoriteHouseDao.queryBuilder();
		WhereCondition where1 = FavoriteHouseDao.Properties.CityId.eq(cityId);
		WhereCondition where2 = FavoriteHouseDao.Properties.HouseId.eq(id);
		builder.where(builder.and(where1, where2, new WhereCondition[] {}));
		return builder;
	}

	QueryBuilder<FavoriteHouse> getFavoriteHouseQueryBuilder() {
		QueryBuilder<FavoriteHouse> builder = DaoManager.getInstance().getDaoSession().favoriteHouseDao.queryBuilder();
		long cityId = AppManager.getInstance().getCurrentCityId();
		WhereCondition where1 = FavoriteHouseDao.Properties.CityId.eq(cityId);
		// Newest first, so that cutting at index 500 in getFavoriteHouses drops the oldest rows.
		builder.where(where1).orderDesc(FavoriteHouseDao.Properties.Time);
		return builder;
	}

	@Override
	QueryBuilder<FavoriteListing> getQueryBuilder() {
		QueryBuilder<FavoriteListing> builder = DaoManager.getInstance().getDaoSession().favoriteListingDao.queryBuilder();
		long cityId = AppManager.getInstance().getCurrentCityId();
		WhereCondition where1 = FavoriteListingDao.Properties.CityId.eq(cityId);
		WhereCondition where2 = FavoriteListingDao.Properties.Type.eq(0);
		builder.where(builder.and(where1, where2, new WhereCondition[] {})).orderDesc(FavoriteListingDao.Properties.Time);
		return builder;
	}

	@Override
	public void onTrimMemory(int level) {
		LogUtil.i(TAG, "onTrimMemory level: " + level);
		// 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
		if (level <= 20) {
			clearAll();
		}
	}

	/**
	 * Created on first use and again after each clearAll, which sets it back to null.
	 */
	private Scheduler.Worker worker;

	public Scheduler.Worker getWorker() {
		if (worker == null) {
			synchronized (this) {
				if (worker == null) {
					worker = Schedulers.io().createWorker();
				}
			}
		}
		return worker;
	}

	@Override
	public void clearAll() {
		final Scheduler.Worker worker = getWorker();
		if (!favoriteListings.isEmpty()) {
			// The snapshot keeps the queued save independent of the clear() that follows straight
			// after.
			List<FavoriteListing> browsed = new ArrayList<>(favoriteListings.size());
			browsed.addAll(favoriteListings);
			// Type 0 makes the save match existing favorite rows rather than recently browsed
			// rows.
			Action0 action = new UpdateAction(browsed, 0);
			worker.schedule(action);
		}
		favoriteListings.clear();

		if (!favoriteHouses.isEmpty()) {
			List<FavoriteHouse> browsed = new ArrayList<>(favoriteHouses.size());
			browsed.addAll(favoriteHouses);
			Action0 action = new UpdateHouseAction(browsed);
			worker.schedule(action);
		}
		favoriteHouses.clear();

		// The next getWorker call creates a new worker; the old one is unsubscribed only after the
		// saves queued on it have run.
		worker.schedule(new Action0() {
			@Override
			public void call() {
				worker.unsubscribe();
			}
		});
		// Deletions scheduled after this point go to a new worker, while the old worker finishes
		// its queue.
		this.worker = null;
	}

	private List<FavoriteHouse> favoriteHouses = new ArrayList<>();
	private List<FavoriteListing> favoriteListings = new ArrayList<>();

	@Override
	protected void shutDown() {
		// Runs only on an instance that lost the race in getInstance, so that instance is left
		// unusable.
		favoriteHouses = null;
		favoriteListings = null;
	}

	/**
	 * Writes a snapshot of in-memory favorite houses to the database, updating rows that already
	 * exist.
	 */
	private static class UpdateHouseAction implements Action0 {

		List<FavoriteHouse> houses;

		public UpdateHouseAction(List<FavoriteHouse> list) {
			this.houses = list;
		}

		@Override
		public void call() {
			try {
				saveFavoriteHouse();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		void saveFavoriteHouse() {
			if (CollectionUtils.isEmpty(houses))
				return;
			LogUtil.i(TAG, "saveFavoriteHouse houses: " + houses);
			try {
				FavoriteHouseDao helper = DaoManager.getInstance().getDaoSession().favoriteHouseDao;
				for (FavoriteHouse item : houses) {
					QueryBuilder<FavoriteHouse> builder = helper.queryBuilder();
					WhereCondition where1 = FavoriteHouseDao.Properties.CityId.eq(item.cityId);
					WhereCondition where2 = FavoriteHouseDao.Properties.HouseId.eq(item.houseId);
					builder.where(builder.and(where1, where2, new WhereCondition[] {}));
					// Copying the stored id makes insertOrReplace overwrite the existing row for
					// this city and house instead of inserting a second row.
					FavoriteHouse data = builder.build().forCurrentThread().unique();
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
	 * The item may have no database id, so the row to delete is found again by city and id.
	 */
	private static class DeleteAction implements Action0 {
		FavoriteItem favorite;

		public DeleteAction(FavoriteItem favorite) {
			super();
			this.favorite = favorite;
		}

		@Override
		public void call() {
			if (favorite != null) {
				try {
					if (favorite instanceof FavoriteListing) {
						deleteFavoriteListing((FavoriteListing) favorite);
					} else if (favorite instanceof FavoriteHouse) {
						deleteFavoriteHouse((FavoriteHouse) favorite);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		static void deleteFavoriteListing(FavoriteListing listing) {
			// The type-0 condition ensures that only the favorite row is removed, never the
			// recently browsed row of the same listing.
			QueryBuilder<FavoriteListing> builder = getFavoriteListingQueryBuilderById(listing.cityId, listing.listingId);
			try {
				FavoriteListing favorite = builder.build().unique();
				if (favorite != null) {
					DaoManager.getInstance().getDaoSession().favoriteListingDao.delete(favorite);
				}
			} catch (DaoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		static void deleteFavoriteHouse(FavoriteHouse house) {
			QueryBuilder<FavoriteHouse> builder = getFavoriteHouseQueryBuilderById(house.cityId, house.houseId);
			try {
				FavoriteHouse favorite = builder.build().unique();
				if (favorite != null) {
					DaoManager.getInstance().getDaoSession().favoriteHouseDao.delete(favorite);
				}
			} catch (DaoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addFavoriteListing(Listing listing) {
		FavoriteListing item = EntryAdapter.listingToFavoriteListing(listing, true);
		// A current timestamp sorts the item first. It stays in memory only, until clearAll saves
		// it.
		item.time = System.currentTimeMillis();
		addFavoriteListing(favoriteListings, item, 500);
		// A houseId of 0 marks the upload as a listing favorite rather than a house favorite.
		uploadFavorite(item.listingId, 0, false);
		sendFavoriteEvent(item, true);
	}

	void sendFavoriteEvent(FavoriteItem item, boolean isFavorite) {
		FavoriteActionEvent event = new FavoriteActionEvent(item, isFavorite);
		EventDispatcher.getInstance();
		EventDispatcher.post(event);
	}

	public void addFavoriteHouse(House house) {
		FavoriteHouse item = EntryAdapter.houseToFavoriteHouse(house);
		item.time = System.currentTimeMillis();
		// Houses use the same generic cap helper, with the same limit of 500.
		addFavoriteListing(favoriteHouses, item, 500);
		uploadFavorite(item.listingId, item.houseId, false);
		sendFavoriteEvent(item, true);
	}

	public void deleteFavoriteHouse(House house) {
		deleteFavoriteHouse(EntryAdapter.houseToFavoriteHouse(house));
	}

	public void deleteFavorite(FavoriteItem item) {
		if (item != null) {
			if (item instanceof FavoriteHouse)
				deleteFavoriteHouse((FavoriteHouse) item);
			else if (item instanceof FavoriteListing)
				deleteFavoriteListing((FavoriteListing) item);
		}
	}

	public void deleteFavoriteHouse(FavoriteHouse item) {
		if (item != null) {
			// Removal from memory is immediate. The database delete runs on the worker after any
			// work already queued there.
			favoriteHouses.remove(item);
			Scheduler.Worker worker = getWorker();
			Action0 action = new DeleteAction(item);
			worker.schedule(action);
			uploadFavorite(item.listingId, item.houseId, true);
			sendFavoriteEvent(item, false);
		}
	}

	public void deleteFavoriteListing(FavoriteListing item) {
		if (item != null) {
			favoriteListings.remove(item);
			Scheduler.Worker worker = getWorker();
			Action0 action = new DeleteAction(item);
			worker.schedule(action);
			uploadFavorite(item.listingId, 0, true);
			sendFavoriteEvent(item, false);
		}
	}

	public void deleteFavoriteListing(Listing listing) {
		deleteFavoriteListing(EntryAdapter.listingToFavoriteListing(listing, true));
	}

	/**
	 * The upload is fire-and-forget on the io scheduler; its result is only logged and never
	 * changes local state.
	 */
	void uploadFavorite(long listingId, long houseId, boolean isCancel) {
		LogUtil.i(TAG, "uploadFavorite listingId: " + listingId + " houseId: " + houseId + " cancel: " + isCancel);
		FavoriteUploadParams params = new FavoriteUploadParams();
		params.setListingId(listingId);
		params.setHouseId(houseId);
		params.setCancel(isCancel);
		ApiClient.getListingHttpService().uploadFavorite(params.getQueryMap()).subscribeOn(Schedulers.io()).subscribe(new FavoriteUploadSubscribe());
	}

	/**
	 * Receives the upload results and only logs them; errors are printed and not retried.
	 */
	private class FavoriteUploadSubscribe extends Subscriber<EntityWrapper<JsonArray>> {
		@Override
		public void onCompleted() {
			LogUtil.i(TAG, "FavoriteUploadSubscribe onCompleted");
		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(EntityWrapper<JsonArray> json) {
			LogUtil.i(TAG, "FavoriteUploadSubscribe data: " + json + " message: " + json.getErr_msg());
		}
	}

}
