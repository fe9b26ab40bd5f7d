/*
 * A bottom-anchored dialog with two curved wheel pickers that switches between a region mode and
 * an area mode. In region mode the main wheel lists top-level regions from ConfigEngine and the
 * sub wheel lists the chosen region's sub-regions. In area mode the main wheel lists area texts
 * for the sorted area codes and the sub wheel is hidden. Each wheel has a fixed leading entry
 * before the real items, so a selected wheel index i is stored in pickIndex as i-1, and -1 marks
 * that leading entry. The two header texts switch the mode and show the latest picked name.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Region;
import com.zalvelio.wheelpicker.core.AbstractWheelPicker;
import com.zalvelio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelPickDialog extends Dialog implements DialogInterface.OnCancelListener,View.OnClickListener{
	
   /**
    * Screen width in pixels, read at construction and applied to the window in onCreate.
    */
   private int width;
   private static final String TAG = WheelPickDialog.class.getSimpleName();
   /**
    * The caller's cancel listener; the dialog itself is what gets registered with the platform.
    */
   private DialogInterface.OnCancelListener listener;
   private WheelCurvedPicker mainPicker;
   private WheelCurvedPicker subPicker;
   private TextView regionText;
   private TextView areaText;
   /**
    * Sorted area keys from the last setAreaList call; position k matches main wheel index k+1 in
    * area mode.
    */
   private List<String> areaCodeList;
   
   private View topView;
   
   /**
    * Both fields hold -1 until a wheel reports a selection, and again whenever the leading entry
    * is selected.
    */
   public static final class PickIndex{
      public int mainIndex;
      public int subIndex;
      
      public PickIndex(){
         mainIndex = -1;
         subIndex = -1;
      }
   }
   public static final class ChooseCode{
      public String regionCode;
      public String regionName;
      public String areaCode;
      public String areaString;
   }
   public static final class Type{
      public static final int TYPE_LOCATION = 0;
      public static final int TYPE_AREA = 1;
   }
   private PickIndex pickIndex = new PickIndex();
   private ChooseCode chooseCode = new ChooseCode();
   
   /**
    * Defaults to TYPE_LOCATION, so initView fills the region lists unless setPickType(TYPE_AREA)
    * ran before the dialog was created.
    */
   private int pickType = Type.TYPE_LOCATION;
   
   public WheelPickDialog(Context context){
      super(context);
      WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      width = manager.getDefaultDisplay().getWidth();
   }

   /**
    * Records the screen width that onCreate applies, as the other constructor does.
    */
   public WheelPickDialog(Context context,int theme){
      super(context,theme);
      Window window = getWindow();
      WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      width = manager.getDefaultDisplay().getWidth();
      // Only this constructor gives the window a white background.
      window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
   }
   
   @Override
   public void onCancel(DialogInterface dialog){
      // topView is assigned in initView, so this relies on onCreate having run before any cancel.
      topView.setVisibility(View.GONE);
      if(listener!=null){
         listener.onCancel(dialog);
      }
   }

   @Override
   public void setOnCancelListener(DialogInterface.OnCancelListener listener){
      this.listener = listener;
      // The dialog registers itself and keeps the caller's listener, so onCancel can hide the top
      // view before delegating; a null listener still installs this dialog.
      super.setOnCancelListener(this);
   }

   @Override
   public void onClick(View v){
      LogUtil.i(TAG,"onClick view: "+v);
      switch(v.getId()){
      case R.id.location_choose_text:
         setPickType(Type.TYPE_LOCATION);
         break;
      case R.id.area_choose_text:
         setPickType(Type.TYPE_AREA);
         break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setContentView(R.layout.wheel_pick_dialog);
      Window window = getWindow();
      WindowManager.LayoutParams wl = window.getAttributes();
      // The window is pinned to the bottom at the constructor's width with wrap-content height
      // (-2) and no dim behind; initView comes after setContentView because it looks up views in
      // that layout.
      wl.gravity=Gravity.BOTTOM;
      wl.width = width;
      wl.height=-2;
      wl.windowAnimations = R.style.RentStatusCheckAnimation;
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      initView();
   }

   @Override
   protected void onStart(){
      super.onStart();
   }

   @Override
   protected void onStop(){
      super.onStop();
   }

   @Override
   public Bundle onSaveInstanceState(){
      return super.onSaveInstanceState();
   }
	
   public void setPickType(int type){
      // Setting the same type does nothing, and the lists are rebuilt only once the pickers exist;
      // before onCreate the stored type just decides which list initView loads.
      if(pickType!=type){
         pickType = type;
         if(mainPicker!=null){
            if(pickType==Type.TYPE_LOCATION){
               setLocationList();
            }else if(Type.TYPE_AREA==pickType){
               setAreaList();
            }
         }
      }
   }

   private void initView(){
      mainPicker = (WheelCurvedPicker)findViewById(R.id.main_wheel);
      subPicker = (WheelCurvedPicker)findViewById(R.id.sub_wheel);

      regionText = (TextView)findViewById(R.id.location_choose_text);
      areaText = (TextView)findViewById(R.id.area_choose_text);

      regionText.setOnClickListener(this);
      areaText.setOnClickListener(this);
		
      topView = (View)findViewById(R.id.top_layout);
		
      findViewById(R.id.search_layout).setOnClickListener(this);

      mainPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener(){

            @Override
            public void onWheelScrolling(float dx,float dy){
					
            }

            @Override
            public void onWheelSelected(int index,String text){
               LogUtil.i(TAG,"onWheelSelected main wheel index: %d",index);
               // For example, wheel index 0 stores -1, and index 3 stores 2, which is the third
               // region or area code.
               WheelPickDialog.this.pickIndex.mainIndex = index-1;
               if(pickType==Type.TYPE_LOCATION){
                  if(index>0){
                     regionText.setText(text);
                  }
                  // In region mode each main selection rebuilds the sub wheel for that region; the
                  // leading entry passes -1, which hides the sub wheel.
                  setSubLocationList(index-1);
               }else if(pickType==Type.TYPE_AREA){
                  // In area mode the main wheel only updates areaText, which keeps its last name
                  // when the leading entry is picked.
                  if(index>0){
                     areaText.setText(text);
                  }
               }
            }

            @Override
            public void onWheelScrollStateChanged(int state){
					
            }
         });
			
      subPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener(){

            @Override
            public void onWheelScrolling(float dx,float dy){
					
            }

            @Override
            public void onWheelSelected(int index,String text){
               LogUtil.i(TAG,"onWheelSelected sub wheel index: %d",index);
               WheelPickDialog.this.pickIndex.subIndex = index -1;
               if(pickType==Type.TYPE_LOCATION){
                  // A sub-wheel pick overwrites regionText with the sub-region name, and index 0
                  // keeps the previous text.
                  if(index>0){
                     regionText.setText(text);
                  }
               }
            }

            @Override
            public void onWheelScrollStateChanged(int state){
					
            }
         });
			
      if(pickType==Type.TYPE_LOCATION){
         setLocationList();
      }else if(Type.TYPE_AREA==pickType){
         setAreaList();
      }
   }
	
   private void setLocationList(){
      List<Region> list = getRegions();
      List<String> stringList = new ArrayList<String>();
      // When getRegions() returns null, both wheels keep their previous data.
      if(list!=null){
         stringList.add("区域不限");
         for(int i=0;i<list.size();i++){
            stringList.add(list.get(i).getName());
         }
         subPicker.setVisibility(View.VISIBLE);
         mainPicker.setData(stringList);
         // Index 1 preselects the first real region instead of the leading entry.
         mainPicker.setItemIndex(1);
      }
   }
	
   private void setSubLocationList(int index){
      List<Region> list = getRegions();
      // The leading entry hides the sub wheel but keeps its space (INVISIBLE), whereas area mode
      // uses GONE; an out-of-range index, a null region or a null sub-list leaves the sub wheel
      // unchanged.
      if(index < 0){
         subPicker.setVisibility(View.INVISIBLE);
      }else if(list!=null&&index<list.size()){
         Region region = list.get(index);
         if(region!=null){
            List<Region> list1 = region.getSubRegions();
            if(list1 != null){
               subPicker.setVisibility(View.VISIBLE);
               List<String> stringList = new ArrayList<String>();
               stringList.add("不限");
               for(int i=0;i<list1.size();i++){
                  stringList.add(list1.get(i).getName());
               }
               LogUtil.i(TAG,"setSubLocationList string size: %d",stringList.size());
               subPicker.setData(stringList);
               // The sub wheel goes back to its leading entry for each new region.
               subPicker.setItemIndex(0);
            }
         }
      }
   }
	
   private void setAreaList(){
      subPicker.setVisibility(View.GONE);
      
      Object[] keys = ConfigEngine.shareInstance().getAreaInfo().keySet().toArray();
      // Arrays.sort on an Object array needs mutually comparable keys and orders them naturally,
      // which gives the wheel an order that does not depend on the map's iteration order.
      Arrays.sort(keys);
      if(areaCodeList==null){
         areaCodeList = new ArrayList<String>();
      }
      // The list is reused, cleared and refilled so its positions always match the wheel being
      // built.
      areaCodeList.clear();
      for(int i=0;i<keys.length;i++){
         areaCodeList.add(keys[i].toString());
      }
      List<String> stringList = new ArrayList<String>();
      stringList.add("不限");
      for(int i=0;i<areaCodeList.size();i++){
         stringList.add(ConfigEngine.shareInstance().getAreaTextAtKey(areaCodeList.get(i)));
      }
      mainPicker.setData(stringList);
      // Area mode starts on the leading entry, unlike region mode, which starts on the first real
      // region.
      mainPicker.setItemIndex(0);
   }

   private List<Region> getRegions(){
      // Each call asks ConfigEngine for the regions again; setLocationList and setSubLocationList
      // each make their own call.
      return ConfigEngine.shareInstance().assembleRegion();
   }
}
