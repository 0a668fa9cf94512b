/*
 * Shows a list of audio entries in a RecyclerView, one row per entry with a title and a remove
 * mark that a tap on the row shows or hides by flipping the entry's select flag. Entries come in
 * through refreshData, which copies a given list, or addMusicList, which merges in the device
 * music stored in preferences, matching by name, and writes the merged list back. The adapter
 * registers itself with ListenerManager as the workout-change listener when it is built, but its
 * callback does nothing.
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
import com.gu.boxingtimerpro.listener.OnWorkoutChangedListener;
import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;

import java.util.ArrayList;

public class ExternalMusicAdapter extends RecyclerView.Adapter<ExternalMusicAdapter.MusicViewHoder> implements OnWorkoutChangedListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AudioInfo> mArrMusics = new ArrayList<>();
    /**
     * While true, every row shows the remove mark whatever its selection. Nothing in this class
     * sets it, so it stays false.
     */
    private boolean mIsEditable = false;

    public ExternalMusicAdapter(Context context) {
        this.mContext = context;
        // Registration happens at construction, so building the adapter is enough to receive
        // workout-change callbacks.
        ListenerManager.getInstance().setOnWorkoutChangedListener(this);
    }

    @Override
    public MusicViewHoder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MusicViewHoder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_external_music, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MusicViewHoder musicViewHoder, final int position) {
        if (musicViewHoder == null) {
            return;
        }
        // A rebound row shows the mark of its item's own selection.
        if (this.mIsEditable || this.mArrMusics.get(position).select) {
            musicViewHoder.ivRemove.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the remove icon's space, so rows do not shift when it is
            // toggled.
            musicViewHoder.ivRemove.setVisibility(View.INVISIBLE);
        }
        musicViewHoder.tvTitle.setText(this.mArrMusics.get(position).name);
        // The tap flips the item's select flag and sets the icon on this holder directly, with no
        // notify call, so the mark changes without a rebind.
        musicViewHoder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalMusicAdapter.this.mArrMusics.get(position).select = !ExternalMusicAdapter.this.mArrMusics.get(position).select;
                if (ExternalMusicAdapter.this.mArrMusics.get(position).select) {
                    musicViewHoder.ivRemove.setVisibility(View.VISIBLE);
                } else {
                    musicViewHoder.ivRemove.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mArrMusics.size();
    }

    /**
     * The AudioInfo objects are copied over by reference, not cloned, so select flags toggled here
     * also change the caller's objects.
     */
    public void refreshData(ArrayList<AudioInfo> arrayList) {
        this.mArrMusics.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            this.mArrMusics.add(arrayList.get(i));
        }
        notifyDataSetChanged();
    }

    // Appends stored device music whose name is not yet in the list, then saves the list.
    public void addMusicList() {
        boolean found;
        ArrayList<AudioInfo> deviceMusicList = PreferenceManager.getInstance(this.mContext).getDeviceMusicList();
        for (int i = 0; i < deviceMusicList.size(); i++) {
            AudioInfo audioInfo = deviceMusicList.get(i);
            // Linear search by name through the current list. For example, with stored [A, B] and
            // list [B], A is not found and is appended, giving [B, A]. A name that appears twice
            // in the stored list is added only once, because the first copy is already in
            // mArrMusics when the second is checked.
            int j = 0;
            while (true) {
                if (j >= this.mArrMusics.size()) {
                    found = false;
                    break;
                } else if (audioInfo.name.equals(this.mArrMusics.get(j).name)) {
                    found = true;
                    break;
                } else {
                    j++;
                }
            }
            if (!found) {
                this.mArrMusics.add(audioInfo);
            }
        }
        // The whole merged list is saved, select flags included. No notify is called here, so
        // visible rows change only on a later refresh or rebind.
        PreferenceManager.getInstance(this.mContext).setDeviceMusicList(this.mArrMusics);
    }

    @Override
    public void onWorkoutChangeSucceed() {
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
