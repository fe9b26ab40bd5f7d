/*
 * Splits a user's list reply into published items from "myPublishItems" and booked items from
 * "myBookItems", decoded in that order. Each entry becomes a Listing with its bookinfo books
 * attached.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.bean.Book;
import com.zalvelio.simpleRent.bean.Listing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyListResp extends Response{

	private ArrayList<Listing> bookItems = new ArrayList<Listing>();
	private ArrayList<Listing> publisthItems = new ArrayList<Listing>();
	public ArrayList<Listing> getBookItems() {
		return bookItems;
	}

	public void setBookItems(ArrayList<Listing> bookItems) {
		this.bookItems = bookItems;
	}

	public ArrayList<Listing> getPublisthItems() {
		return publisthItems;
	}

	public void setPublisthItems(ArrayList<Listing> publisthItems) {
		this.publisthItems = publisthItems;
	}

	@Override
	protected void deCode() {

		JSONObject jsonObject = getData();
		if(jsonObject != null && !jsonObject.equals("")){
			try{
				// Both lists are cleared up front. A failure while reading the second array still
				// leaves the first list rebuilt and the second empty or partial.
				bookItems.clear();
				publisthItems.clear();
				JSONArray items= jsonObject.getJSONArray("myPublishItems");
				int length = items.length();
				for(int i =0; i < length;i++){
					JSONObject data = items.getJSONObject(i);
					// Every item must have a bookinfo array; no userDetail is read here.
					JSONArray bookinfo = data.getJSONArray("bookinfo");
					List<Book> bookList = Book.listWithJSONArray(bookinfo);

					Listing listing = JsonUtil.toObject(data.toString(), Listing.class);
					listing.setBooks(bookList);

					publisthItems.add(listing);
				}

				// Reached only after every published item has decoded, since any exception in the
				// first loop skips this array entirely.
				items= jsonObject.getJSONArray("myBookItems");
				length = items.length();

				for(int i =0; i < length;i++){
					JSONObject data = items.getJSONObject(i);
					JSONArray bookinfo = data.getJSONArray("bookinfo");
					List<Book> bookList = Book.listWithJSONArray(bookinfo);

					Listing listing = JsonUtil.toObject(data.toString(), Listing.class);
					listing.setBooks(bookList);

					bookItems.add(listing);
				}

			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
