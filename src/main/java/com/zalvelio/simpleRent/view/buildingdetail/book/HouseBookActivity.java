/*
 * Booking screen for a single House, filling in the hooks of BookActivity. The House is read from
 * ParamTransfer under the key "house". isBooked asks BookManager whether its id is already booked,
 * and getBookContent builds the request text. addBookLog records the book under the house id, and
 * didFinish returns RESULT_OK to the caller.
 */
package com.zalvelio.simpleRent.view.buildingdetail.book;

import android.content.Intent;
import android.os.Bundle;

import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.util.ParamTransfer;

public class HouseBookActivity extends BookActivity {
    private House house;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        house = (House)ParamTransfer.sharedInstance().get("house");
        if (house == null) {
        }
    }

    @Override
    public boolean isBooked() {
        // Reads the house again, so a missing entry reports not booked instead of failing.
        house = (House)ParamTransfer.sharedInstance().get("house");
        return house == null ? false : BookManager.sharedInstance().isListingBooked(house.getId());
    }

    @Override
    public String getBookContent() {
        // Uses the text asking for other unrented listings in the same building when this one is
        // rented, and a viewing request otherwise.
        return house.isHouseRented() ? getRentedLookingContent() : getLookingContent();
    }

    private String getLookingContent() {
        // Unit 4 names the workstation, unit 1 gives the total amount with no decimals, and any
        // other unit gives the area with no decimals.
        int unit = house.getUnit();
        String text;
        if (4 == unit) {				//每工位
            text = String.format("我想看『%s』的工位，请帮我安排。", house.getBuildingName());
        } else if (1 == unit) {
            text = String.format("我想看『%s』%.0f元的房源，请帮我安排。", house.getBuildingName(), house.getTotalAmount());
        } else {
            text = String.format("我想看『%s』%.0f平米的房源，请帮我安排。", house.getBuildingName(), house.getArea());
        }
        return text;
    }

    /**
     * Uses the same three unit cases as getLookingContent.
     */
    public String getRentedLookingContent() {
        int unit = house.getUnit();
        String text;
        if (4 == unit) {				//每工位
            text = String.format("房源【%s】的工位户型已出租，我要委托示例平台寻找该大厦未租房源。", house.getBuildingName());
        } else if (1 == unit) {
            text = String.format("房源【%s】%.0f元的户型已出租，我要委托示例平台寻找该大厦未租房源。", house.getBuildingName(), house.getTotalAmount());
        } else {
            text = String.format("房源【%s】%.0f平米的户型已出租，我要委托示例平台寻找该大厦未租房源。", house.getBuildingName(), house.getArea());
        }
        return text;
    }

    @Override
    public void addBookLog(Book book) {
        // Ties the book to the house id before BookManager stores it.
        book.setBookedId(house.getId());
        BookManager.sharedInstance().addBooked(book);
    }

    @Override
    public void didFinish() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finishActivity();
    }
}
