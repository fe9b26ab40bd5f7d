/*
 * Holds the views of one list cell, so a row's title, subtitle, count, decoration, divider lines,
 * layout and image views can be reached without finding them again. All fields are public. Getters
 * and setters exist only for the title, the subtitle and the image.
 */
package com.zalvelio.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * listview的cell内对象
 *  
 */
public class HouseCellItem {
	public TextView	titleLabel;		//cell标题label
	public TextView	subTitleLabel;	//cell副标题label

	public TextView countTextView;
	public TextView decorationTextView;

	public View topLineView;	//cell上部view
	public View	bottomLineView;	//cell下部view
	public View bottomView;

	public RelativeLayout houseCountLayout;
	public ImageView colorImageView;

	public View	contentView;	//cell内容view
	public ImageView imageview;

	public TextView getTitleLabel() {
		return titleLabel;
	}

	public void setTitleLabel(TextView titleLabel) {
		this.titleLabel = titleLabel;
	}

	public TextView getSubTitleLabel() {
		return subTitleLabel;
	}

	public void setSubTitleLabel(TextView subTitleLabel) {
		this.subTitleLabel = subTitleLabel;
	}

	public ImageView getImageview() {
		return imageview;
	}

	public void setImageview(ImageView imageview) {
		this.imageview = imageview;
	}
}
