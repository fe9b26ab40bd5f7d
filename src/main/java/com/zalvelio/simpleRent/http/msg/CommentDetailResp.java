/*
 * Decodes the comment object inside the response data into a Comment bean held in a public field.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Comment;
import com.zalvelio.simpleRent.util.JSONUtil;

import org.json.JSONObject;

/**
 * 成交信息 点评
 */
public class CommentDetailResp extends Response {
    public Comment comment;

    /**
     * When data exists but has no comment key, an empty Comment is stored, so callers get a
     * non-null object. With no data, or on an exception, the field keeps its previous value, which
     * is null at first.
     */
    @Override
    public void deCode() {
        JSONObject data = getData();
        if (null == data || data.equals("")) {
            return;
        }

        try {
            if (data.has("comment")) {
                comment = JSONUtil.decodeJSONObject(data.getJSONObject("comment"), Comment.class);
            } else {
                comment = new Comment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
