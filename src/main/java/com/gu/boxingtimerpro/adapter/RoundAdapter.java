/*
 * Shows an editable list of workout rounds, each with a name, a label numbered by position, and
 * its main and rest times. The remove icon is always visible and deletes a round from the
 * in-memory list. A tap opens RoundEditActivity with the round's index and current values. As the
 * registered round-change listener, the adapter adds or overwrites rounds in onRoundChangeSucceed.
 * getData hands the live list to callers, so they read the rounds as edited here.
 */
package com.gu.boxingtimerpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.listener.OnRoundChangedListener;
import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.ui.RoundEditActivity;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.Util;

import java.util.ArrayList;

public class RoundAdapter extends RecyclerView.Adapter<RoundAdapter.RoundViewHoder> implements OnRoundChangedListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<RoundInfo> mArrRounds = new ArrayList<>();

    /**
     * Registering at construction routes round edits to onRoundChangeSucceed on this instance.
     */
    public RoundAdapter(Context context) {
        this.mContext = context;
        ListenerManager.getInstance().setOnRoundChangedListener(this);
    }

    @Override
    public RoundViewHoder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RoundViewHoder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_round, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RoundViewHoder roundViewHoder, final int position) {
        if (roundViewHoder == null) {
            return;
        }
        // This empty listener is replaced by the one set further down, which is the one that takes
        // effect.
        roundViewHoder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        roundViewHoder.ivRemove.setVisibility(View.VISIBLE);
        roundViewHoder.tvRoundName.setText(this.mArrRounds.get(position).name);
        // The label comes from the position, not the stored round, so the first row reads "ROUND1"
        // and labels renumber after a removal and rebind.
        String format = String.format("ROUND%d", position + 1);
        roundViewHoder.tvRound.setText(format);
        // main_time and rest_time are passed as seconds to Util for display.
        String mainTimeString = Util.getTimeStringFromSecond(this.mArrRounds.get(position).main_time);
        String restTimeString = Util.getTimeStringFromSecond(this.mArrRounds.get(position).rest_time);
        roundViewHoder.tvRestTime.setText(restTimeString);
        roundViewHoder.tvMainTime.setText(mainTimeString);
        // The removal changes only the in-memory list, and the full rebind keeps the other rows'
        // captured positions and labels current.
        roundViewHoder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoundAdapter.this.mArrRounds.remove(position);
                RoundAdapter.this.notifyDataSetChanged();
            }
        });
        // The index and current values go to the edit screen. onRoundChangeSucceed treats a
        // non-negative index as the row to overwrite, so this index picks out the round being
        // edited.
        roundViewHoder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoundAdapter.this.mContext, RoundEditActivity.class);
                intent.putExtra(Def.INDEX, position);
                intent.putExtra(Def.NAME, RoundAdapter.this.mArrRounds.get(position).name);
                intent.putExtra(Def.MAIN_TIME, RoundAdapter.this.mArrRounds.get(position).main_time);
                intent.putExtra(Def.REST_TIME, RoundAdapter.this.mArrRounds.get(position).rest_time);
                RoundAdapter.this.mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mArrRounds.size();
    }

    /**
     * The held list object is kept and refilled, so a list earlier returned by getData shows the
     * new contents.
     */
    public void refreshData(ArrayList<RoundInfo> arrayList) {
        this.mArrRounds.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            this.mArrRounds.add(arrayList.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, not a copy, so changes a caller makes appear in the rows after
     * the next notify.
     */
    public ArrayList<RoundInfo> getData() {
        return this.mArrRounds;
    }

    // A negative index adds a new round; otherwise the round at that index is updated.
    @Override
    public void onRoundChangeSucceed(int index, String name, int mainTime, int restTime) {
        // For example, index -1 appends a new round at the end, while index 2 overwrites the third
        // round's fields. An index at or past the list size throws IndexOutOfBoundsException from
        // get.
        if (index < 0) {
            RoundInfo roundInfo = new RoundInfo();
            roundInfo.name = name;
            roundInfo.main_time = mainTime;
            roundInfo.rest_time = restTime;
            this.mArrRounds.add(roundInfo);
        } else {
            this.mArrRounds.get(index).name = name;
            this.mArrRounds.get(index).main_time = mainTime;
            this.mArrRounds.get(index).rest_time = restTime;
        }
        notifyDataSetChanged();
    }

    public class RoundViewHoder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutItem;
        public TextView tvRoundName;
        public TextView tvRound;
        public TextView tvTime;
        public TextView tvMainTime;
        public TextView tvRestTime;
        public ImageView ivRemove;

        public RoundViewHoder(View view) {
            super(view);
            this.layoutItem = view.findViewById(R.id.layout_item);
            this.tvRoundName = view.findViewById(R.id.tv_round_name);
            this.tvRound = view.findViewById(R.id.tv_round);
            this.tvTime = view.findViewById(R.id.tv_time);
            this.tvMainTime = view.findViewById(R.id.tv_main_time);
            this.tvRestTime = view.findViewById(R.id.tv_rest_time);
            this.ivRemove = view.findViewById(R.id.iv_remove);
        }
    }
}
