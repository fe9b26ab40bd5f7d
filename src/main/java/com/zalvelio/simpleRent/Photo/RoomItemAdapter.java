/*
 * Drives a horizontal list of room groups, each drawn as "title（count）", and highlights the one
 * whose cindex equals cType. A tap makes that row the highlighted one, redraws every row, and
 * passes the row's index to the listener. selectPhotoIndex does the same highlighting from a
 * Photo's group, so a photo viewer can keep the tabs in step, and returns the row position for
 * scrolling.
 */
package com.zalvelio.simpleRent.Photo;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class RoomItemAdapter extends RecyclerView.Adapter<RoomItemAdapter.Holder> {

    private List<RoomItem> list = new ArrayList<>();
    private Context mContext;
    private RoomItemListener listener;
    /**
     * cindex of the highlighted row; it starts at 0, so a row with cindex 0 is highlighted until
     * something sets it.
     */
    private int cType;
    
    
    
    /**
     * Receives RoomItem.index, not the adapter position.
     */
    public static interface RoomItemListener{
        void roomItemClick(int index);
    }
    
    public RoomItemListener getListener() {
        return listener;
    }

    public void setListener(RoomItemListener listener) {
        this.listener = listener;
    }

    public RoomItemAdapter(Context context) {
        mContext = context;
    }
    
    public List<RoomItem> getList() {
        return list;
    }

    /**
     * Replaces the list reference without notifying; callers must call notifyDataSetChanged
     * themselves.
     */
    public void setList(List<RoomItem> list) {
        this.list = list;
    }

    public RoomItemAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.room_item,viewGroup,false);
        return new Holder(item);
    }
    
    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public void onBindViewHolder(Holder holder, int position) {
        final RoomItem vo = list.get(position);
        // Uses full-width parentheses; for example, a title "A" with count 3 shows "A（3）".
        holder.titleTextView.setText(String.format("%s（%d）", vo.title,vo.count));
        
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyDataSetChanged rebinds every row, which clears the old highlight and draws
                // the new one.
                cType = vo.getCindex();
                notifyDataSetChanged();
                if(listener != null){
                	listener.roomItemClick(vo.index);
                }
            }
        });
        // The highlighted row gets the blue background, white bold text; others are transparent
        // with dimmer, regular text.
        if (cType == vo.getCindex()){
            holder.bgView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_blue_color4));
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.titleTextView.getPaint().setFakeBoldText(true);
        }else{
            holder.bgView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.white_60));
            holder.titleTextView.getPaint().setFakeBoldText(false);
        }
    }
    
    /**
     * Linear search returning the first position whose cindex matches, or -1 when none does; with
     * duplicate cindex values only the first is found.
     */
    private int getIndex(int cindex){
        int result = -1;
        for(int i =0 ;i<list.size();i++){
            RoomItem item = list.get(i);
            if(item.getCindex() == cindex){
                return i;
            }
        }
        return result;
    }
    
    /**
     * For rows with cindex 4, 7 and 9, a photo with cIndex 7 returns 1 and highlights that row; a
     * cIndex not in the list returns -1 and leaves the highlight as it was.
     */
    public int selectPhotoIndex(Photo photo) {
    	int position = getIndex(photo.getcIndex());
    	if(position >= 0) {
    		cType = photo.getcIndex();
    		notifyDataSetChanged();
    	}
		return position;
	}

    @Override
    public int getItemCount() {
        return list.size();
    }
    
    public static class Holder extends RecyclerView.ViewHolder{
        public View bgView;
        public TextView titleTextView;
    
        public Holder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.bg_view);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text);
        }
    }


    /**
     * index is what the listener receives, cindex ties the row to photos and to the highlight, and
     * count is shown after the title.
     */
    public static class RoomItem{
        public int index;
        public int count;
        public int cindex;
        public String title;
        public int getCount() {
            return count;
        }
        public void setCount(int count) {
            this.count = count;
        }
        public int getCindex() {
            return cindex;
        }
        public void setCindex(int cindex) {
            this.cindex = cindex;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public int getIndex() {
            return index;
        }
        public void setIndex(int index) {
            this.index = index;
        }
    }
}
