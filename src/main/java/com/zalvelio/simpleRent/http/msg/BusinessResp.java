package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.bean.Business;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes "items" then "hotListing" into one list, so hot entries follow the regular ones and
 * carry type "hotListing".
 */
public class BusinessResp extends Response{

	private ArrayList<Business> list = new ArrayList<Business>();
	@Override
	public ArrayList<Business> getList() {
		return list;
	}

	public void setList(ArrayList<Business> list) {
		this.list = list;
	}

	@Override
	protected void deCode() {
		JSONObject jsonObject = getData();
		if(jsonObject != null && !jsonObject.equals("")){
			try{
				// getJSONArray and getString throw when a key is missing. A missing "hotListing" is
				// read as empty; "items" and "imagePrefix" are read before either loop, so a missing
				// one adds nothing. The
				// list is not cleared first, so entries append to whatever it already holds.
				JSONArray items= jsonObject.getJSONArray("items");
				int length = items.length();

				JSONArray hotListing= jsonObject.optJSONArray("hotListing");

				String imagePrefix= jsonObject.getString("imagePrefix");

				for(int i =0; i < length;i++){
					JSONObject data = items.getJSONObject(i);
					Business listing = JsonUtil.toObject(data.toString(), Business.class);

					if(!data.isNull("args")){
						listing.setArgsData(data.getString("args"));
					}
					if(imagePrefix != null){
						listing.setImagePrefix(imagePrefix);
					}
					if(listing != null){
						list.add(listing);
					}
				}

				length = hotListing == null ? 0 : hotListing.length();
				for(int i =0; i < length;i++){
					JSONObject data = hotListing.getJSONObject(i);
					Business listing = JsonUtil.toObject(data.toString(), Business.class);
					if(!data.isNull("args")){
						listing.setArgsData(data.getString("args"));
					}
					// The type tag is what tells hot entries apart from regular ones in the merged
					// list.
					listing.setType("hotListing");
					if(imagePrefix != null){
						listing.setImagePrefix(imagePrefix);
					}
					if(listing != null){
						list.add(listing);
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
