/*
 * Builds User objects, either from a server JSON profile or from the stored login record. The JSON
 * path first maps matching fields with JsonUtil, then copies the id, the listing count and photos,
 * and the latest comment, in that order. A JSONException stops parsing at that point and the
 * partly filled user is still returned, so later sections can be missing while earlier ones are
 * set.
 */
package com.zalvelio.simpleRent.util;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User info setting util.
 */
public class UserUtil {

    public static User paserJsonObject(JSONObject userInfo) {
        User user = null;
        if (userInfo != null && !userInfo.equals("")) {
            try {
                user = JsonUtil.toObject(userInfo.toString(), User.class);
                // The id is copied into uid explicitly; if "id" is missing the exception skips
                // every later section.
                int uid = userInfo.getInt("id");
                user.setUid(uid);

                // getJSONObject throws when "listing" is absent or not an object, which also skips
                // the comment section.
                JSONObject listingObj = userInfo.getJSONObject("listing");
                if (listingObj != null) {
                    int listingCount = listingObj.getInt("count");
                    ArrayList<String> photos = new ArrayList<String>();
                    // "photo" may be a non-array value; then the photo list stays empty but the
                    // count is still set.
                    Object object = listingObj.get("photo");
                    if(object instanceof JSONArray) {
                        JSONArray photoUris = (JSONArray) object;
                        for (int i = 0; i < photoUris.length(); i++) {
                            photos.add(photoUris.getString(i));
                        }
                    }
                    user.setListingCount(listingCount);
                    user.setListingPhotos(photos);
                }


                // The comment section needs "count" plus a "detail" object with realName, content
                // and commentScore; any missing key leaves the listing fields set but no comment
                // fields.
                JSONObject commentObj = userInfo.getJSONObject("comment");
                if (commentObj != null) {
                    int count = commentObj.getInt("count");
                    JSONObject detail = commentObj.getJSONObject("detail");
                    String name = detail.getString("realName");
                    String content = detail.getString("content");
                    // The JSON number is read as a double and narrowed to float for the score.
                    float score = (float) detail.getDouble("commentScore");

                    user.setCommentCount(count);
                    user.setLastCommentUsrName(name);
                    user.setLastCommentContent(content);
                    user.setLastCommentScore(score);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * The signed-in user (id and mobile of the stored login); null when nobody is signed in.
     */
    public static User getCurrentLoadUser() {
        LoginData loginData = LoginDataService.getLoginData();
        if (loginData == null) {
            return null;
        }
        User user = new User();
        // The stored id is a nullable wrapper; when absent the uid is simply not set.
        if (loginData.getId() != null) {
            user.setUid(loginData.getId().intValue());
        }
        user.setMobile(loginData.getMobile());
        return user;
    }

}
