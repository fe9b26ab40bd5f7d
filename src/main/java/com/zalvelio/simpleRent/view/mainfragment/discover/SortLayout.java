/*
 * Shows the themes of a home page response as tabs in a FixTab, with the selected theme's banner
 * items in a single-row horizontal RecyclerView. updateData builds the tab titles from the themes,
 * selects tab 0 and fills the list with theme 0's items. Each later tab selection looks its items
 * up again by index through retrieveData(). Loading and failure clear the tab titles, and the
 * whole layout hides when a response has no themes.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.msg.HomePageResp;
import com.zalvelio.simpleRent.view.mainfragment.discover.adapter.SortRecyclerAdapter;
import com.zalvelio.simpleRent.view.mainfragment.discover.adapter.TitleTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortLayout extends BaseLayout{

   private static final String TAG = SortLayout.class.getSimpleName();

   private FixTab fixTab;
   private RecyclerView recyclerView;
   private TitleTabAdapter tabAdapter;
   private SortRecyclerAdapter recyclerAdapter;

   private StaggeredGridLayoutManager manager;

   public SortLayout(Context context){
      super(context);
      init(null);
   }

   public SortLayout(Context context,AttributeSet attrs){
      super(context,attrs);
      init(attrs);
   }

   public SortLayout(Context context,AttributeSet attrs,int defStyleAttr){
      super(context,attrs,defStyleAttr);
      init(attrs);
   }

   public SortLayout(Context context,AttributeSet attrs,int defStyleAttr,int defStyleRes){
      super(context,attrs,defStyleAttr,defStyleRes);
      init(attrs);
   }

   /**
    * Returns the tab's layout height, or 0 when the tab or its params are missing; a non-pixel
    * value such as -2 (wrap content) is returned as is.
    */
   public int getTabHeight(){
      int height = 0;
      if(fixTab!=null){
         ViewGroup.LayoutParams params = fixTab.getLayoutParams();
         if(params!=null){
            height = params.height;
         }
      }
      return height;
   }

   private void init(AttributeSet attrs){
      View view = CommonUtil.inflateView(getContext(),R.layout.discover_sort);
      // Views are wired before the inflated view is added to this layout; the add passes
      // match-parent width and wrap-content height.
      initView(view);
      addView(view,CommonUtil.generateViewLayoutParams(view,-1,-2));
   }

   private void initView(View view){
      fixTab = (FixTab) view.findViewById(R.id.title_tab);
      recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      initTitleTab();	
      initRecyclerView();	
   }

   private void initRecyclerView(){
      recyclerAdapter = new SortRecyclerAdapter();
      // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
      manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
      recyclerView.setLayoutManager(manager);
      recyclerView.setAdapter(recyclerAdapter);
   }

   private void initTitleTab(){
      if(tabAdapter==null){
         tabAdapter = new TitleTabAdapter();
      }
      fixTab.setAdapter(tabAdapter);
      fixTab.setOnTabSelectedListener(new FixTab.OnTabSelectedListener(){

            @Override
            public void onTabSelected(int index,View view){
               LogUtil.i(TAG,"onTabSelected index: %d scrollY: %d",index,recyclerView.getScrollX());
               // The list is swapped to the selected theme's items; an index with no theme gives
               // the adapter null.
               recyclerAdapter.setItems(getThemeItemsByIndex(index));
               recyclerAdapter.notifyDataSetChanged();
               // new Handler() binds to the current thread's looper, which defers the scroll back
               // to the first item until after this callback returns.
               new Handler().post(new Runnable(){

                     @Override
                     public void run(){
                        recyclerView.smoothScrollToPosition(0);
                     }		
                  });
            }
         });
   }

   /**
    * Returns null when there is no data, no theme list, the index is out of range or the theme
    * entry is null; for example, index 3 with three themes gives null.
    */
   private List<HomePageResp.BannerItem> getThemeItemsByIndex(int index){
      List<HomePageResp.BannerItem> array = null;
      if(retrieveData()!=null){
         List<HomePageResp.ThemeItem> list = retrieveData().getTheme();
         if(list!=null&&index>=0&&index<list.size()){
            if(list.get(index)!=null){
               array = list.get(index).getList();
            }
         }
      }
      return array;
   }

   @Override
   public void updateData(HomePageResp data){
      super.updateData(data);
      // Callers must pass a non-null response, because it is dereferenced here directly.
      List<HomePageResp.ThemeItem> list = data.getTheme();
      if(list==null||list.isEmpty()){
         setVisibility(View.GONE);
         return;
      }else if(View.GONE==getVisibility()){
         setVisibility(View.VISIBLE);
      }

      List<String> titleList = new ArrayList<String>();
      // Null themes get no title, while getThemeItemsByIndex indexes the unfiltered list, so tab
      // positions match theme positions only when no entry is null.
      for(int i=0;i<list.size();i++){
         HomePageResp.ThemeItem item = list.get(i);
         if(item!=null){
            titleList.add(item.getName());
         }
      }
      LogUtil.i(TAG,"updateData title size: %d",titleList.size());
      tabAdapter.setTitleList(titleList);
      tabAdapter.notifyDataSetChanged();
      // The list is filled for theme 0 directly below rather than through the tab selection
      // listener.
      fixTab.setSelectedIndex(0);

      recyclerAdapter.setItems(getThemeItemsByIndex(0));
      recyclerAdapter.notifyDataSetChanged();
   }

   @Override
   public void loadingData(){
      super.loadingData();
      // Clearing the titles empties the tabs while a new response loads; the recycler items stay
      // as they were.
      tabAdapter.setTitleList(null);
      tabAdapter.notifyDataSetChanged();
   }

   @Override
   public void loadingSuccess(){
   }

   @Override
   public void onCityChanged(){
      // On a city change only the list scrolls back to its first item, deferred through a handler
      // post like the tab selection.
      new Handler().post(new Runnable(){

            @Override
            public void run(){
               recyclerView.smoothScrollToPosition(0);
            }

         });
   }

   @Override
   public void loadingFailed(){
      super.loadingFailed();
      tabAdapter.setTitleList(null);
      tabAdapter.notifyDataSetChanged();
   }

}
