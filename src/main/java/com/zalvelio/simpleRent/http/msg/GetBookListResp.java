/*
 * Decodes the booking list. Each "myBookItems" entry becomes a Listing, with its parsed bookinfo
 * books and its userDetail User attached.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.bean.Book;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookListResp extends Response{

	private ArrayList<Listing> list = new ArrayList<Listing>();
	@Override
	public ArrayList<Listing> getList() {
		return list;
	}

	public void setList(ArrayList<Listing> list) {
		this.list = list;
	}

	@Override
	protected void deCode() {

		JSONObject jsonObject = getData();
		if(jsonObject != null && !jsonObject.equals("")){
			try{
				// Cleared first, so a repeated decode replaces the list instead of appending to
				// it.
				list.clear();

				JSONArray items= jsonObject.getJSONArray("myBookItems");
				int length = items.length();

				for(int i =0; i < length;i++){
					JSONObject data = items.getJSONObject(i);
					// bookinfo and userDetail are required on every item. A missing one throws,
					// keeping the items already added and skipping the rest.
					JSONArray bookinfo = data.getJSONArray("bookinfo");
					JSONObject userHouse = data.getJSONObject("userDetail");
					User user = JsonUtil.toObject(userHouse.toString(), User.class);

					List<Book> bookList = Book.listWithJSONArray(bookinfo);

					// The whole item object is mapped to a Listing, then the separately parsed
					// books and user are set on it.
					Listing listing = JsonUtil.toObject(data.toString(), Listing.class);
					listing.setBooks(bookList);
					listing.setUser(user);

					list.add(listing);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

	}
}
