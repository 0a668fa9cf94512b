/*
 * Lists saved workout results, each with a name, start date, total time shown as hours, minutes
 * and seconds, and a round summary. A tap opens ResultDetailActivity with the row's index. In edit
 * mode, a remove icon deletes the result from both the adapter's list and DataManager. The adapter
 * registers as the result-change listener and reloads everything from DataManager when notified.
 * The same position is used to index both the adapter list and DataManager's results, so the two
 * must stay in the same order.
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
import com.gu.boxingtimerpro.listener.OnResultChangedListener;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.ui.ResultDetailActivity;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.util.Def;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHoder> implements OnResultChangedListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the adapter's own list, which is only refilled by copying in refreshData, so
     * callers' lists are never changed by removals here.
     */
    private ArrayList<ResultInfo> mArrResults = new ArrayList<>();
    private boolean mIsEditable = false;

    public ResultAdapter(Context context) {
        this.mContext = context;
        // Registering at construction is what makes onResultChangeSucceed reload this adapter.
        ListenerManager.getInstance().setOnResultChangedListener(this);
    }

    @Override
    public ResultViewHoder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ResultViewHoder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_result, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHoder resultViewHoder, final int position) {
        if (resultViewHoder == null) {
            return;
        }
        // The bind-time position goes to the detail screen as Def.INDEX, so it names the result's
        // place in the list.
        resultViewHoder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultAdapter.this.mContext, ResultDetailActivity.class);
                intent.putExtra(Def.INDEX, position);
                ResultAdapter.this.mContext.startActivity(intent);
            }
        });
        if (this.mIsEditable) {
            resultViewHoder.ivRemove.setVisibility(View.VISIBLE);
        } else {
            resultViewHoder.ivRemove.setVisibility(View.GONE);
        }
        // The item is removed from the local list first and then from DataManager at the same
        // index, which keeps the two in step as long as they started in the same order. The rebind
        // then renumbers the rows' positions.
        resultViewHoder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultAdapter.this.mArrResults.remove(position);
                DataManager.getInstance().removeResult(ResultAdapter.this.mContext, position);
                ResultAdapter.this.notifyDataSetChanged();
            }
        });
        resultViewHoder.tvTitle.setText(this.mArrResults.get(position).name);
        resultViewHoder.tvDate.setText(this.mArrResults.get(position).start_date);
        String stringTime = getStringTime(this.mArrResults.get(position).total_time);
        resultViewHoder.tvTime.setText(stringTime);
        resultViewHoder.tvRound.setText(this.mArrResults.get(position).getOneRoundResult());
    }

    @Override
    public int getItemCount() {
        return this.mArrResults.size();
    }

    /**
     * The ResultInfo objects are copied over by reference into the adapter's own list.
     */
    public void refreshData(ArrayList<ResultInfo> arrayList) {
        this.mArrResults.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            this.mArrResults.add(arrayList.get(i));
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.mIsEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public void onResultChangeSucceed() {
        // Every change notice reloads the full result list from DataManager rather than patching
        // single rows.
        refreshData(DataManager.getInstance().getResults(this.mContext));
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives hours 1, remainder
     * 125, minutes 2 and seconds 5, shown as "01:02:05 Min". Hours above 99 print with more
     * digits.
     */
    private String getStringTime(int seconds) {
        int hours = seconds / 3600;
        int remainder = seconds - (hours * 3600);
        int minutes = remainder / 60;
        return String.format("%02d:%02d:%02d Min", hours, minutes, remainder - (minutes * 60));
    }

    public class ResultViewHoder extends RecyclerView.ViewHolder {
        RelativeLayout layoutItem;
        TextView tvTitle;
        TextView tvRound;
        TextView tvTime;
        ImageView ivRemove;
        TextView tvDate;

        public ResultViewHoder(View view) {
            super(view);
            this.layoutItem = view.findViewById(R.id.layout_item);
            this.tvTitle = view.findViewById(R.id.tv_title);
            this.tvRound = view.findViewById(R.id.tv_round);
            this.tvTime = view.findViewById(R.id.tv_time);
            this.ivRemove = view.findViewById(R.id.iv_remove);
            this.tvDate = view.findViewById(R.id.tv_date);
        }
    }
}
