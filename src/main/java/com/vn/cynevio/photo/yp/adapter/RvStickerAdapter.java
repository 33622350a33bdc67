/*
 * Shows one sticker cell per drawable id. A tap passes that cell's id to OnStickerClick, which
 * decides what to do with it.
 */
package com.vn.cynevio.photo.yp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.cynevio.photo.yp.R;
import com.vn.cynevio.photo.yp.interfaceclass.OnStickerClick;

import java.util.ArrayList;

/**
 * Sticker grid: a cell per drawable id; a tap passes that id to OnStickerClick.
 */
public class RvStickerAdapter extends RecyclerView.Adapter<RvStickerAdapter.MyStickerClass> {
    Context context;
    /**
     * Drawable ids, one per cell, in display order.
     */
    ArrayList<Integer> arrResData;
    OnStickerClick onStickerClick;

    public RvStickerAdapter(Context context, ArrayList<Integer> arrResData, OnStickerClick onStickerClick) {
        this.context = context;
        this.arrResData = arrResData;
        this.onStickerClick = onStickerClick;
    }

    @NonNull
    @Override
    public MyStickerClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyStickerClass(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyStickerClass holder, int position) {
        // Captured at bind time so the listener passes the id this cell shows, not a position that
        // could change.
        int res = arrResData.get(position);
        holder.iv_stickerItem.setImageResource(res);
        holder.iv_stickerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the drawable id itself, not the cell's position.
                onStickerClick.OnClickSticker(res);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrResData.size();
    }

    public static class MyStickerClass extends RecyclerView.ViewHolder {
        ImageView iv_stickerItem;

        public MyStickerClass(@NonNull View itemView) {
            super(itemView);
            iv_stickerItem = itemView.findViewById(R.id.iv_stickerItem);
        }
    }
}
