/*
 * Binds one thumbnail per drawable id and marks the cell whose position matches the stored
 * "framPos" value. A tap writes the new position and rebinds every cell to move the highlight. It
 * then scrolls the list to that cell and passes the choice to OnFrameClick.
 */
package com.vn.cynevio.photo.yp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.cynevio.photo.yp.R;
import com.vn.cynevio.photo.yp.interfaceclass.OnFrameClick;

import java.util.ArrayList;

/**
 * Frame thumbnails. The "framPos" preference holds the chosen one, which gets a highlight; a tap
 * stores its position and passes position, the framImg view and the thumbnail id to OnFrameClick.
 */
public class RvFrameAdapter extends RecyclerView.Adapter<RvFrameAdapter.MyFrameClass> {
    Context context;
    /**
     * Drawable ids of the thumbnails, in display order; the id at the tapped position is passed to
     * the listener.
     */
    ArrayList<Integer> arrFramResData;
    OnFrameClick onFrameClick;
    /**
     * Held only to scroll to the tapped frame.
     */
    RecyclerView recyclerView;

    public RvFrameAdapter(Context context, ArrayList<Integer> arrFramResData, OnFrameClick onFrameClick, RecyclerView recyclerView) {
        this.context = context;
        this.arrFramResData = arrFramResData;
        this.onFrameClick = onFrameClick;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public MyFrameClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyFrameClass(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyFrameClass holder, int position) {
        // The chosen position is kept in preferences, so it outlasts this adapter; with nothing
        // stored, position 0 is highlighted.
        SharedPreferences pref = context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        holder.framImg.setImageResource(arrFramResData.get(position));
        holder.framImg.setBackgroundColor(ContextCompat.getColor(context, pref.getInt("framPos", 0) == position ? R.color.textclr : R.color.transparent));
        holder.framImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time; the position given to onBindViewHolder
                // can be out of date once items shift.
                int pos = holder.getAdapterPosition();
                pref.edit().putInt("framPos", pos).apply();
                // Rebinds every cell so the old highlight clears and the new one shows.
                notifyDataSetChanged();
                recyclerView.scrollToPosition(pos);
                // Passes the position, the tapped framImg view and the drawable id at that
                // position.
                onFrameClick.frameClickevent(pos, v, arrFramResData.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrFramResData.size();
    }

    public static class MyFrameClass extends RecyclerView.ViewHolder {
        ImageView framImg;

        public MyFrameClass(@NonNull View itemView) {
            super(itemView);
            framImg = itemView.findViewById(R.id.framImg);
        }
    }
}
