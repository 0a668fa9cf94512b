/*
 * Lists the device music stored in preferences in a RecyclerView, with an edit mode that shows
 * remove icons on each row. Removing a row changes only the in-memory list. setEditable(false)
 * writes the list back through PreferenceManager, so removals are saved only when editing ends.
 * refreshData replaces the contents by copying a given list into the held list.
 */
package com.gu.boxingtimerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHoder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AudioInfo> mArrMusics = new ArrayList<>();
    private boolean mIsEditable = false;

    public MusicAdapter(Context context) {
        this.mContext = context;
        // The list returned by PreferenceManager is held as is, so refreshData and removals change
        // that list object in place.
        this.mArrMusics = PreferenceManager.getInstance(this.mContext).getDeviceMusicList();
    }

    @Override
    public MusicViewHoder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MusicViewHoder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_music, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MusicViewHoder musicViewHoder, final int position) {
        if (musicViewHoder == null) {
            return;
        }
        if (this.mIsEditable) {
            musicViewHoder.ivRemove.setVisibility(View.VISIBLE);
        } else {
            // GONE collapses the remove icon, unlike the external-music rows, which keep its
            // space.
            musicViewHoder.ivRemove.setVisibility(View.GONE);
        }
        musicViewHoder.tvTitle.setText(this.mArrMusics.get(position).name);
        // The bound position removes that item, then a full rebind gives the remaining rows fresh
        // positions for their own click handlers.
        musicViewHoder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicAdapter.this.mArrMusics.remove(position);
                MusicAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mArrMusics.size();
    }

    /**
     * This clears the held list and refills it, so the adapter keeps using the same list object.
     */
    public void refreshData(ArrayList<AudioInfo> arrayList) {
        this.mArrMusics.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            this.mArrMusics.add(arrayList.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Turning editing off saves the current list, including any removals made while editing.
     * Turning it on saves nothing. Either way, all rows are rebound so the icons change.
     */
    public void setEditable(boolean editable) {
        this.mIsEditable = editable;
        if (!this.mIsEditable) {
            PreferenceManager.getInstance(this.mContext).setDeviceMusicList(this.mArrMusics);
        }
        notifyDataSetChanged();
    }

    public class MusicViewHoder extends RecyclerView.ViewHolder {
        RelativeLayout layoutItem;
        TextView tvTitle;
        ImageView ivRemove;

        public MusicViewHoder(View view) {
            super(view);
            this.layoutItem = view.findViewById(R.id.layout_item);
            this.tvTitle = view.findViewById(R.id.tv_title);
            this.ivRemove = view.findViewById(R.id.iv_remove);
        }
    }
}
