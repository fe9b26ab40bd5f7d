/*
 * Exposes Photo's URL-by-width helper as a static model utility.
 */
package com.zalvelio.simpleRent.model;

import com.zalvelio.simpleRent.bean.Photo;

public class ModelUtils {

	public static final String getPhotoBySize(String url, int width) {
		return Photo.getPictureURLBySize(url, width);
	}

}
