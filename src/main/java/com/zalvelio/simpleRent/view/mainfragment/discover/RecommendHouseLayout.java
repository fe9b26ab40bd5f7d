/*
 * Shows the hot listings of a home page response in a HouseInfoLayout backed by a
 * RecommendBuildingAdapter, and posts the clicked building on RxBus. Each constructor inflates the
 * discover_recommend layout and wires the adapter and click listener once. updateData later hands
 * a new list to the adapter and refreshes it.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.BuildingInfoBase;
import com.zalvelio.simpleRent.http.msg.HomePageResp;
import com.zalvelio.simpleRent.view.buildingdetail.HouseInfoLayout;
import com.zalvelio.simpleRent.view.mainfragment.discover.adapter.RecommendBuildingAdapter;

import java.util.List;

public class RecommendHouseLayout extends BaseLayout{
	
   private HouseInfoLayout recommendHouseInfo;
   private static final String TAG = RecommendHouseLayout.class.getSimpleName();
   
   private RecommendBuildingAdapter adapter;
   
   public RecommendHouseLayout(Context context){
      super(context);
      init(null);
   }

   public RecommendHouseLayout(Context context,AttributeSet attrs){
      super(context,attrs);
      init(attrs);
   }

   public RecommendHouseLayout(Context context,AttributeSet attrs,int defStyleAttr){
      super(context,attrs,defStyleAttr);
      init(attrs);
   }

   public RecommendHouseLayout(Context context,AttributeSet attrs,int defStyleAttr,int defStyleRes){
      super(context,attrs,defStyleAttr,defStyleRes);
      init(attrs);
   }

   private void init(AttributeSet attrs){
      View view = CommonUtil.inflateView(getContext(),R.layout.discover_recommend);
      // Width -1 and height -2 are the platform's match-parent and wrap-content values, so the
      // content spans the width and takes its own height.
      addView(view,CommonUtil.generateViewLayoutParams(view,-1,-2));
      initView(view);
   }
   
   private void initView(View view){
      recommendHouseInfo = (HouseInfoLayout) view.findViewById(R.id.recommend_house_info);

      // The adapter is created only when absent, so the click listener below and updateData work
      // on the same instance.
      if(adapter== null){
         adapter = new RecommendBuildingAdapter();
      }
      recommendHouseInfo.setAdapter(adapter);
      recommendHouseInfo.setOnItemClickListener(new HouseInfoLayout.OnItemClickListener(){

            @Override
            public void onItemClick(int position){
               // The adapter item is cast to BuildingInfoBase, and subscribers receive that same
               // object.
               BuildingInfoBase base = (BuildingInfoBase) adapter.getItem(position);
               // A click acts only when the adapter has an item at that position and RxBus.hasObservers() is
               // true.
               if(base!=null && RxBus.hasObservers()){
                  RxBus.send(base);
               }
            }
         });
   }

   @Override
   public void updateData(HomePageResp data){
      super.updateData(data);
      // A null response returns early and leaves the current list on screen.
      if(data==null){
         return;
      }
      List bases = data.getHotListing();
      LogUtil.i(TAG,"updateData size: "+bases.size());
      // The hot listing list goes to the adapter, and notifyDataSetChanged tells the
      // HouseInfoLayout to rebuild its rows from it.
      adapter.setItemList(bases);
      adapter.notifyDataSetChanged();
   }
}
