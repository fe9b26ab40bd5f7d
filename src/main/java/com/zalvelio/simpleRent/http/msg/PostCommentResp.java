/*
 * Decodes a comment post's result: the new comment's score and the user's updated overall score.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论接口返回
 */
public class PostCommentResp extends Response {
    private float lastCommentScore;
    private float score;

    public float getLastCommentScore() {
        return lastCommentScore;
    }

    public float getScore() {
        return score;
    }

    @Override
    protected void deCode() {
        JSONObject data = getData();
        if (data != null && !data.equals("")) {
            try {
                // getDouble throws when a key is missing. If "userDetail" is absent,
                // lastCommentScore is kept and score stays at 0.
                lastCommentScore = (float) data.getDouble("commentScore");
                JSONObject userDetailJO = data.getJSONObject("userDetail");
                score = (float)userDetailJO.getDouble("score");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
