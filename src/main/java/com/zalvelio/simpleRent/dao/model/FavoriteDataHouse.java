/*
 * Holds one saved house as a flat row, used both for real entries and for time header rows, and
 * rebuilds a House from it for display. Every column is a public field with a getter and setter,
 * and the full constructor fills them in column order when rows are read back. getHouse copies
 * most columns into a new House and a nested Metro, and tagList turns the stored JSON text back
 * into tag objects. Through BaseFavorite, lastTimeStamp is reported as the row's update time and
 * buildingName doubles as the header text.
 */
package com.zalvelio.simpleRent.dao.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Metro;

import android.text.TextUtils;

import java.util.List;

/**
 * 收藏房源实体的数据库表实体
 *
 */
public class FavoriteDataHouse implements BaseFavorite {
	// 主键，插入前为 null
	public Long id;

	// 城市 Id
	public long cityId;

	// Listing Id
	public long listingId;

	// House Id
	public long houseId;

	// 主图地址
	public String mainPhotoUrl;

	// 楼盘名称
	public String buildingName;

	// 所属区域
	public String belongedRegion;

	// 楼层
	public String floorNo;

	// 单价单位
	public int unit;

	// 装修
	public int decoration;

	// 面积
	public double area;

	// 总价
	public double totalAmount;

	// 单价
	public double unitPrice;

	// TimeStamp
	public long lastTimeStamp;

	// 关注人数
	public int houseUv;

	// 近30天关注人数
	public int houseUvDay30;

	// 更新时间
	public long displayUpdated;

	// 城市区域
	public String regionName;

	// Goto Time
	public int gotoTime;

	// Goto Station Name
	public String stationName;

	// Goto Line Name
	public String lineName;

	// Metro Line Station Id
	public long metroId;

	// Metro Line Id
	public long lineId;

	// 距地铁站距离
	public String distance;

	// 收藏类型
	public int favoriteType;

	// 标签 JSON
	public String tagText;

	// 父 Listing Id
	public long parentId;

	// 户型图数
	public long housePlanCnt;

	// 户型图地址
	public String housePlanUrl;

	// VR 图片地址
	public String vrPictureURL;

	// VR 地址
	public String vrURL;

	// 项目 Id
	public int projectId;

	// 视频图片地址
	public String videoPictureURL;

	// 视频地址
	public String videoURL;

	/**
	 * Parameter order follows the DAO column order 0 to 33, and readEntity passes cursor columns
	 * in exactly this order.
	 */
	public FavoriteDataHouse(Long id, long cityId, long listingId, long houseId, String mainPhotoUrl, String buildingName, String belongedRegion, String floorNo, int unit, int decoration, double area, double totalAmount, double unitPrice, long lastTimeStamp, int houseUv, int houseUvDay30, long displayUpdated, String regionName, int gotoTime, String stationName, String lineName, long metroId, long lineId, String distance, int favoriteType, String tagText, long parentId, long housePlanCnt, String housePlanUrl, String vrPictureURL, String vrURL, int projectId, String videoPictureURL, String videoURL) {
		// Stores each argument as given, with no checks or conversion.
		this.id = id;
		this.cityId = cityId;
		this.listingId = listingId;
		this.houseId = houseId;
		this.mainPhotoUrl = mainPhotoUrl;
		this.buildingName = buildingName;
		this.belongedRegion = belongedRegion;
		this.floorNo = floorNo;
		this.unit = unit;
		this.decoration = decoration;
		this.area = area;
		this.totalAmount = totalAmount;
		this.unitPrice = unitPrice;
		this.lastTimeStamp = lastTimeStamp;
		this.houseUv = houseUv;
		this.houseUvDay30 = houseUvDay30;
		this.displayUpdated = displayUpdated;
		this.regionName = regionName;
		this.gotoTime = gotoTime;
		this.stationName = stationName;
		this.lineName = lineName;
		this.metroId = metroId;
		this.lineId = lineId;
		this.distance = distance;
		this.favoriteType = favoriteType;
		this.tagText = tagText;
		this.parentId = parentId;
		this.housePlanCnt = housePlanCnt;
		this.housePlanUrl = housePlanUrl;
		this.vrPictureURL = vrPictureURL;
		this.vrURL = vrURL;
		this.projectId = projectId;
		this.videoPictureURL = videoPictureURL;
		this.videoURL = videoURL;
	}

	/**
	 * Leaves the id and strings null and every number at zero until they are set.
	 */
	public FavoriteDataHouse() {
	}

	@Override
	public long getUpdateTime() {
		// Returns the same value as getLastTimeStamp; readers that use BaseFavorite see it as the
		// row's save time.
		return lastTimeStamp;
	}

	// 时间标题行把时间文字存在 buildingName 中
	@Override
	public String getUpdateTimeText() {
		return buildingName;
	}

	/**
	 * 标签由 tagText 中的 JSON 解析，没有标签时返回 null
	 */
	public List<House.Tag> tagList() {
		// Null or empty text counts as no tags, so callers get null rather than an empty list.
		if (TextUtils.isEmpty(tagText)) {
			return null;
		}
		// A fresh Gson with a TypeToken for List<House.Tag> rebuilds the list; text that is not a
		// JSON array of tag objects makes Gson throw, and nothing here catches it.
		return new Gson().fromJson(tagText, new TypeToken<List<House.Tag>>() {}.getType());
	}

	/**
	 * 每次调用都新建 House，对它的修改不会写回本实体
	 */
	public House getHouse() {
		House house = new House();
		// House takes int ids, so the long houseId and listingId are cast down here.
		house.setId((int) houseId);
		house.setListingId((int) listingId);
		house.setPictureURL(mainPhotoUrl);
		house.setBuildingName(buildingName);
		// The House region comes from regionName; belongedRegion, cityId, favoriteType and
		// lastTimeStamp are not carried over.
		house.setRegionName(regionName);
		house.setFloorNo(floorNo);
		house.setUnit(unit);
		house.setDecoration(decoration);
		house.setArea(area);
		// House stores prices as float, so both amounts lose double precision in the copy.
		house.setTotalAmount((float) totalAmount);
		house.setUnitPrice((float) unitPrice);
		house.setHouseUv(houseUv);
		house.setHouseUvDay30(houseUvDay30);
		house.setDisplayUpdated(displayUpdated);
		// parentId becomes the House's listing parent id.
		house.setListingParentId(parentId);
		house.setHousePlanCnt(housePlanCnt);
		house.setHousePlanUrl(housePlanUrl);
		house.setVrPictureURL(vrPictureURL);
		house.setVrURL(vrURL);
		house.setProjectId(projectId);
		house.setVideoPictureURL(videoPictureURL);
		house.setVideoURL(videoURL);
		// tagText is parsed again on every call, and the tags are null when tagText is empty.
		house.setTags(tagList());

		// A Metro is attached even when no station was saved, so the result's nearest metro is
		// never null; its fields then hold whatever the row had, such as zero ids and null names.
		Metro metro = new Metro();
		metro.setGotoTime(gotoTime);
		metro.setStationName(stationName);
		metro.setLineName(lineName);
		metro.setMetroId(metroId);
		metro.setLineId(lineId);
		metro.setDistance(distance);
		house.setNearestMetro(metro);
		return house;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		// Leave it null for a row not yet stored; once set, it is the key greenDAO matches on
		// update and delete.
		this.id = id;
	}

	public long getCityId() {
		// Kept only in the row; getHouse does not copy it into House.
		return this.cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public long getListingId() {
		return this.listingId;
	}

	public void setListingId(long listingId) {
		this.listingId = listingId;
	}

	public long getHouseId() {
		return this.houseId;
	}

	public void setHouseId(long houseId) {
		this.houseId = houseId;
	}

	public String getMainPhotoUrl() {
		return this.mainPhotoUrl;
	}

	public void setMainPhotoUrl(String mainPhotoUrl) {
		this.mainPhotoUrl = mainPhotoUrl;
	}

	public String getBuildingName() {
		return this.buildingName;
	}

	public void setBuildingName(String buildingName) {
		// On a time header row this text is what getUpdateTimeText returns, so setting it changes
		// the header.
		this.buildingName = buildingName;
	}

	public String getBelongedRegion() {
		return this.belongedRegion;
	}

	public void setBelongedRegion(String belongedRegion) {
		this.belongedRegion = belongedRegion;
	}

	public String getFloorNo() {
		return this.floorNo;
	}

	public void setFloorNo(String floorNo) {
		this.floorNo = floorNo;
	}

	public int getUnit() {
		return this.unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getDecoration() {
		return this.decoration;
	}

	public void setDecoration(int decoration) {
		this.decoration = decoration;
	}

	public double getArea() {
		return this.area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public double getTotalAmount() {
		return this.totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getUnitPrice() {
		return this.unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public long getLastTimeStamp() {
		return this.lastTimeStamp;
	}

	public void setLastTimeStamp(long lastTimeStamp) {
		// Changes what getUpdateTime reports for this row.
		this.lastTimeStamp = lastTimeStamp;
	}

	public int getHouseUv() {
		return this.houseUv;
	}

	public void setHouseUv(int houseUv) {
		this.houseUv = houseUv;
	}

	public int getHouseUvDay30() {
		return this.houseUvDay30;
	}

	public void setHouseUvDay30(int houseUvDay30) {
		this.houseUvDay30 = houseUvDay30;
	}

	public long getDisplayUpdated() {
		return this.displayUpdated;
	}

	public void setDisplayUpdated(long displayUpdated) {
		// Copied unchanged into House by getHouse, and kept apart from lastTimeStamp, which drives
		// getUpdateTime.
		this.displayUpdated = displayUpdated;
	}

	public String getRegionName() {
		return this.regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public int getGotoTime() {
		return this.gotoTime;
	}

	public void setGotoTime(int gotoTime) {
		this.gotoTime = gotoTime;
	}

	public String getStationName() {
		return this.stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLineName() {
		return this.lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public long getMetroId() {
		return this.metroId;
	}

	public void setMetroId(long metroId) {
		// Read back only through the Metro that getHouse builds.
		this.metroId = metroId;
	}

	public long getLineId() {
		return this.lineId;
	}

	public void setLineId(long lineId) {
		this.lineId = lineId;
	}

	public String getDistance() {
		return this.distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getFavoriteType() {
		return this.favoriteType;
	}

	public void setFavoriteType(int favoriteType) {
		this.favoriteType = favoriteType;
	}

	public String getTagText() {
		return this.tagText;
	}

	public void setTagText(String tagText) {
		// Expects the JSON text that tagList parses; an empty value means no tags.
		this.tagText = tagText;
	}

	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public long getHousePlanCnt() {
		return this.housePlanCnt;
	}

	public void setHousePlanCnt(long housePlanCnt) {
		this.housePlanCnt = housePlanCnt;
	}

	public String getHousePlanUrl() {
		return this.housePlanUrl;
	}

	public void setHousePlanUrl(String housePlanUrl) {
		this.housePlanUrl = housePlanUrl;
	}

	public String getVrPictureURL() {
		return this.vrPictureURL;
	}

	public void setVrPictureURL(String vrPictureURL) {
		this.vrPictureURL = vrPictureURL;
	}

	public String getVrURL() {
		return this.vrURL;
	}

	public void setVrURL(String vrURL) {
		this.vrURL = vrURL;
	}

	public int getProjectId() {
		return this.projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getVideoPictureURL() {
		return this.videoPictureURL;
	}

	public void setVideoPictureURL(String videoPictureURL) {
		this.videoPictureURL = videoPictureURL;
	}

	public String getVideoURL() {
		return this.videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

}
