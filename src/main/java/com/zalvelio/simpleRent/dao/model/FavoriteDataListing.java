/*
 * Holds one saved listing as a row of the FAVORITE_DATA_LISTING table. FavoriteDataListingDao
 * reads rows into it through the full constructor or the setters and writes them back through the
 * getters. Two instances compare by their city and listing ids, while id is the database key,
 * which stays null until an insert assigns it. getListing turns the flat row back into a Listing
 * with a nested Metro, so the stored station, line, time and distance fields end up on the Metro
 * rather than on the Listing.
 */
package com.zalvelio.simpleRent.dao.model;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Metro;

/**
 * 收藏列表实体的数据库表实体
 * 
 */
public class FavoriteDataListing implements BaseFavorite {
	/**
	 * Database key; while it is null the DAO leaves parameter 1 unbound, so SQLite picks the rowid
	 * on insert and the DAO then copies it back here.
	 */
	public Long id;

	// 城市 Id
	public long cityId = 0L;

	// Listing Id
	public long listingId = 0L;

	// 收藏类型
	public int favoriteType = 0;

	// Listing 主图地址
	public String mainPhotoUrl;

	// 楼盘名称
	public String buildingName;

	// 城市区域
	public String regionName;

	// 总价
	public double totalAmount = 0;

	// 单价
	public double unitPrice = 0;

	// 单价单位
	public int unit = -1;

	// Goto Time
	public long gotoTime = 0;

	// Goto Station Name
	public String stationName;

	// Goto Line Name
	public String lineName;

	// Metro Line Station Id
	public long metroId = 0;

	// Metro Line Id
	public long lineId = 0;

	// TimeStamp
	public long lastTimeStamp = 0;

	// Updated All
	public long updatedAll = 0;

	/**
	 * Stored in LISTING_UV_DAY and passed on by getListing through Listing.setListingUvDay30.
	 */
	public int listingUvDay = 0;

	// 同楼盘房源数
	public int houseCount = 0;

	// 距地铁站距离
	public long distance;

	/**
	 * Stored as a REAL column and copied unchanged into the Listing by getListing.
	 */
	public double area;

	public int projectId;

	/**
	 * Parameters follow the table's column order 0 to 21, which is the order
	 * FavoriteDataListingDao.readEntity passes cursor values in, so adding or moving a field means
	 * changing both together.
	 */
	public FavoriteDataListing(Long id, long cityId, long listingId, int favoriteType, String mainPhotoUrl,
			String buildingName, String regionName, double totalAmount, double unitPrice, int unit, long gotoTime,
			String stationName, String lineName, long metroId, long lineId, long lastTimeStamp, long updatedAll,
			int listingUvDay, int houseCount, long distance, double area, int projectId) {
		this.id = id;
		this.cityId = cityId;
		this.listingId = listingId;
		this.favoriteType = favoriteType;
		this.mainPhotoUrl = mainPhotoUrl;
		this.buildingName = buildingName;
		this.regionName = regionName;
		this.totalAmount = totalAmount;
		this.unitPrice = unitPrice;
		this.unit = unit;
		this.gotoTime = gotoTime;
		this.stationName = stationName;
		this.lineName = lineName;
		this.metroId = metroId;
		this.lineId = lineId;
		this.lastTimeStamp = lastTimeStamp;
		this.updatedAll = updatedAll;
		this.listingUvDay = listingUvDay;
		this.houseCount = houseCount;
		this.distance = distance;
		this.area = area;
		this.projectId = projectId;
	}

	/**
	 * Leaves every field at its declared default: unit is -1, the other numbers are 0, and id and
	 * the strings are null.
	 */
	public FavoriteDataListing() {
	}

	/**
	 * Two favorites are equal when cityId and listingId match, whatever their id, type or prices;
	 * for example, rows with ids 4 and 9 that both hold city 1 and listing 500 compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FavoriteDataListing) {
			FavoriteDataListing f = (FavoriteDataListing) obj;
			if (this.cityId == f.getCityId() && this.listingId == f.getListingId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The update time reported through BaseFavorite is the stored LAST_TIME_STAMP value.
	 */
	@Override
	public long getUpdateTime() {
		return lastTimeStamp;
	}

	@Override
	public String getUpdateTimeText() {
		return buildingName;
	}

	public double getArea() {
		return this.area;
	}

	public String getBuildingName() {
		return this.buildingName;
	}

	public long getCityId() {
		return this.cityId;
	}

	public long getDistance() {
		return this.distance;
	}

	public int getFavoriteType() {
		return this.favoriteType;
	}

	public long getGotoTime() {
		return this.gotoTime;
	}

	public int getHouseCount() {
		return this.houseCount;
	}

	public Long getId() {
		return this.id;
	}

	public long getLastTimeStamp() {
		return this.lastTimeStamp;
	}

	public long getLineId() {
		return this.lineId;
	}

	public String getLineName() {
		return this.lineName;
	}

	/**
	 * Builds a new Listing on each call and copies listingId into both id and listingId. The (int)
	 * casts keep only the low 32 bits, so a listingId of 2147483648 becomes -2147483648, and the
	 * float casts round totalAmount and unitPrice to float precision.
	 */
	public Listing getListing() {
		Listing listing = new Listing();
		listing.setId((int) listingId);
		listing.setListingId((int) listingId);
		listing.setBuildingName(buildingName);
		listing.setRegionName(regionName);
		listing.setTotalAmount((float) totalAmount);
		listing.setUnit(unit);
		listing.setUnitPrice((float) unitPrice);
		listing.setUpdated_all(updatedAll);
		listing.setListingUvDay30(listingUvDay);
		listing.setArea(area);
		listing.setProjectId(projectId);

		// The metro fields go onto a fresh Metro that is set as the nearest metro; gotoTime is
		// narrowed to int in the same way, and distance becomes its decimal text, so 350 gives
		// "350".
		Metro metro = new Metro();
		metro.setGotoTime((int) gotoTime);
		metro.setStationName(stationName);
		metro.setLineName(lineName);
		metro.setMetroId(metroId);
		metro.setLineId(lineId);
		metro.setDistance(String.valueOf(distance));
		listing.setNearestMetro(metro);
		return listing;
	}

	public long getListingId() {
		return this.listingId;
	}

	public int getListingUvDay() {
		return this.listingUvDay;
	}

	public String getMainPhotoUrl() {
		return this.mainPhotoUrl;
	}

	public long getMetroId() {
		return this.metroId;
	}

	public int getProjectId() {
		return this.projectId;
	}

	public String getRegionName() {
		return this.regionName;
	}

	public String getStationName() {
		return this.stationName;
	}

	public double getTotalAmount() {
		return this.totalAmount;
	}

	public int getUnit() {
		return this.unit;
	}

	public double getUnitPrice() {
		return this.unitPrice;
	}

	public long getUpdatedAll() {
		return this.updatedAll;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	/**
	 * Maps the flag onto favoriteType inversely: true stores 0 and false stores 1, so a new
	 * instance with its default type of 0 matches what setFavoriteFlag(true) sets.
	 */
	public void setFavoriteFlag(boolean isFavorite) {
		if (isFavorite) {
			this.favoriteType = 0;
		} else {
			this.favoriteType = 1;
		}
	}

	public void setFavoriteType(int favoriteType) {
		this.favoriteType = favoriteType;
	}

	public void setGotoTime(long gotoTime) {
		this.gotoTime = gotoTime;
	}

	public void setHouseCount(int houseCount) {
		this.houseCount = houseCount;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastTimeStamp(long lastTimeStamp) {
		this.lastTimeStamp = lastTimeStamp;
	}

	public void setLineId(long lineId) {
		this.lineId = lineId;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setListingId(long listingId) {
		this.listingId = listingId;
	}

	public void setListingUvDay(int listingUvDay) {
		this.listingUvDay = listingUvDay;
	}

	public void setMainPhotoUrl(String mainPhotoUrl) {
		this.mainPhotoUrl = mainPhotoUrl;
	}

	public void setMetroId(long metroId) {
		this.metroId = metroId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setUpdatedAll(long updatedAll) {
		this.updatedAll = updatedAll;
	}

}
