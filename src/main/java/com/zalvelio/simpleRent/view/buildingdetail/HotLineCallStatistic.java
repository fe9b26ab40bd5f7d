/*
 * Records two analytics events for a hotline phone call: a click event when the call starts and a
 * duration event after it ends. A Builder supplies the context, city and source. hotLineClick
 * stores the dialled number and the click time, then sends the click event. hotLineCallFinished
 * later reads the newest outgoing call-log entry on a background thread. When that entry matches
 * the number and is dated no earlier than the click, it sends the duration, bucketed by
 * getDurationString, from the main thread. hotLineClick must run first, because
 * hotLineCallFinished does nothing while no number is stored or while the uploaded flag is set.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import rx.android.schedulers.AndroidSchedulers;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.bean.City;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HotLineCallStatistic {
	static private final String TAG = HotLineCallStatistic.class.getSimpleName();
	/**
	 * Number of call-log polls hotLineCallFinished makes; with the 500 ms sleep before each, the
	 * sleeps add up to 1.5 seconds.
	 */
	static private final int RETRY_CNT = 3;
	static private final int THREAD_SLEEP_DURATION = 500;
	private Context context;
	/**
	 * City and source stay -1 unless set through the Builder; a source of -1 becomes a null source
	 * value in both events.
	 */
	private int city = -1;
	private int source = -1;
	/**
	 * Wall-clock time of the last click; a call-log entry only matches if its date is at or after
	 * this value.
	 */
	private long callTime;
	private String callNum;
	/**
	 * Set once a call-log poll runs to the end of its loop; it blocks further duration uploads
	 * until the next hotLineClick clears it.
	 */
	private boolean uploaded = false;
	/**
	 * A duration must exceed this to be uploaded, so a matched call of 0 seconds sends no duration
	 * event.
	 */
	static private final int MIN_CALL_DURATION = 0;

	public static class Source {
		public static final int SOURCE_INVALID = -1;
		public static final int SOURCE_LISTING_DETAIL = 0;
		public static final int SOURCE_HOUSE = 1;
		public static final int SOURCE_SERVICE = 2;
	}

	public static class Builder {
		private Context context;
		private int city = -1;
		private int source = -1;

		/**
		 * Context used for both analytics events and the call-log query; without it neither event
		 * is sent.
		 */
		public Builder width(Context context) {
			this.context = context;
			return this;
		}

		public Builder setCity(int city) {
			this.city = city;
			return this;
		}

		public Builder setSource(int source) {
			this.source = source;
			return this;
		}

		public HotLineCallStatistic build() {
			return new HotLineCallStatistic(this);
		}
	}

	private HotLineCallStatistic(Builder builder) {
		city = builder.city;
		source = builder.source;
		context = builder.context;
	}

	/**
	 * Resetting uploaded lets each new click produce one more duration event.
	 */
	public void hotLineClick(String callNum) {
		this.callNum = callNum;
		callTime = System.currentTimeMillis();
		uploaded = false;
		eventClickUpload();
	}

	/**
	 * Returns null for any value outside the three Source constants, including SOURCE_INVALID.
	 */
	private String getSourceString(int source) {
		String ret = null;
		switch (source) {
			case Source.SOURCE_LISTING_DETAIL:
				ret = "listingDetail";
				break;
			case Source.SOURCE_HOUSE:
				ret = "house";
				break;
			case Source.SOURCE_SERVICE:
				ret = "service";
				break;
		}
		return ret;
	}

	private void eventUpload(int duration) {
		Map<String, String> mp = new HashMap<String, String>();
		mp.put("city", getCityString(city));
		mp.put("source", getSourceString(source));
		mp.put("time", getDurationString(duration));
		LogUtil.i(TAG, "eventUpload map: " + mp);
		MobclickAgent.onEvent(context, "Phonecall_time", mp);
	}

	/**
	 * Buckets seconds into tens. Below 10 it gives the exact value, so 7 gives "7". Otherwise 23
	 * gives start 20 and end 29, so "20-29".
	 */
	private String getDurationString(int duration) {
		StringBuilder text = new StringBuilder();
		if (duration < 10) {
			text.append(duration);
		} else {
			int start = duration / 10 * 10;
			int end = (duration / 10 + 1) * 10 - 1;
			text.append(start);
			text.append("-");
			text.append(end);
		}
		return text.toString();
	}

	private void eventClickUpload() {
		if (context != null) {
			LogUtil.i(TAG, "eventClickUpload call click");
			HashMap<String, String> mp = new HashMap<String, String>();
			mp.put("city", getCityString(city));
			mp.put("source", getSourceString(source));
			MobclickAgent.onEvent(context, "Phonecall_click", mp);
		}
	}

	/**
	 * The name comes from CityManager's selected city, or is null when no city is selected.
	 */
	private String getCityString(int city) {
		String ret = null;
		City selCity = CityManager.shareInstance().getSelectedCity();
		if (selCity != null) {
			ret = selCity.getName();
		}
		return ret;
	}

	public void hotLineCallFinished() {
		if (!uploaded && context != null && callNum != null) {
			Observable.create(new Observable.OnSubscribe<Integer>() {

				@Override
				public void call(Subscriber<? super Integer> subscriber) {
					try {
						// Polls because the finished call may not be in the call log yet; each
						// pass waits 500 ms, then reads only the newest outgoing entry.
						for (int i = 0; i < RETRY_CNT; ++i) {
							Thread.sleep(THREAD_SLEEP_DURATION);
							String[] projection = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION};
							// Appending LIMIT 1 to the sort order restricts the query to the
							// single most recent row.
							String sortOrder = CallLog.Calls.DATE + " DESC LIMIT 1";
							String selection = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;
							Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
									projection,
									selection,
									null,
									sortOrder);
							// A null cursor or an empty result ends the work without setting
							// uploaded, so a later hotLineCallFinished can try again.
							if (null == cursor) {
								return;
							}

							if (cursor.moveToFirst()) {
								String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
								number = number.trim();
								int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
								long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
								LogUtil.i(TAG, "query call log number: " + number + " duration: " + duration + " date: " + date);
								cursor.close();
								// A newer entry for another number, or one dated before the click,
								// falls through to the next poll.
								if (callNum != null && number.equals(callNum) && date >= callTime) {
									if (duration > MIN_CALL_DURATION) {
										subscriber.onNext(duration);
									}
									break;
								}
							} else {
								return;
							}
						}
						// Reached after a match or after all three polls miss, so either way this
						// click gets no second duration upload.
						uploaded = true;
					} catch (InterruptedException e) {
						// Any exception skips the uploaded flag, leaving a later call free to poll
						// again.
						e.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Integer>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(Integer integer) {
							// Runs on the main thread because of observeOn; the duration comes
							// from onNext in the call-log loop.
							eventUpload(integer);
						}
					});
		}
	}
}
