/*
 * Shows the saved workouts as a list and turns taps into actions on DataManager. The constructor
 * registers the adapter as ListenerManager's workout-changed listener, and the list stays empty
 * until refreshData or onWorkoutChangeSucceed copies DataManager's workouts into it. Each bound
 * row shows name, total time and round count. In edit mode it also shows a remove icon, and a tap
 * opens the editor instead of choosing the workout. Every change to the list or to the mode
 * rebinds all rows through notifyDataSetChanged.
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
import com.gu.boxingtimerpro.listener.OnWorkoutChangedListener;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.WorkoutEditActivity;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;

import java.util.ArrayList;

/**
 * Adapter for the saved workouts. A tap chooses a workout, or in edit mode opens it in the editor;
 * it re-reads them from DataManager when told workouts changed.
 */
public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.WorkoutViewHoder> implements OnWorkoutChangedListener {
    private Context mContext;
    /**
     * The adapter's own copy; refreshData replaces its contents but never the list object.
     */
    private ArrayList<WorkoutInfo> mArrWorkouts = new ArrayList<>();
    /**
     * Off by default, so rows start without the remove icon and a tap chooses a workout.
     */
    private boolean mIsEditable = false;

    public WorkoutAdapter(Context context) {
        this.mContext = context;
        ListenerManager.getInstance().setOnWorkoutChangedListener(this);
    }

    @Override
    public WorkoutViewHoder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new WorkoutViewHoder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_workout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(WorkoutViewHoder workoutViewHoder, final int position) {
        WorkoutInfo workoutInfo = this.mArrWorkouts.get(position);
        workoutViewHoder.tvTitle.setText(workoutInfo.name);
        workoutViewHoder.tvTime.setText(workoutInfo.getTotalTimeString());
        workoutViewHoder.tvRound.setText(String.valueOf(workoutInfo.getRoundCount()));
        // GONE rather than INVISIBLE, so the icon takes no room outside edit mode.
        workoutViewHoder.ivRemove.setVisibility(this.mIsEditable ? View.VISIBLE : View.GONE);
        // Click listeners are made anew on every bind and act on the position of that bind.
        workoutViewHoder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataManager.getInstance().removeWorkout(mContext, position);
                // After the removal the list is read again from DataManager, so the rows follow
                // the stored order.
                refreshData(DataManager.getInstance().getWorkouts(mContext));
            }
        });
        workoutViewHoder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsEditable) {
                    // The index is stored before the editor starts, so it is already set when the
                    // editor opens.
                    DataManager.getInstance().mSelWorkoutNum = position;
                    mContext.startActivity(new Intent(mContext, WorkoutEditActivity.class));
                } else {
                    // Sets the current workout first, then calls the edit-select listener, which
                    // ListenerManager must already hold.
                    DataManager.getInstance().setCurWorkoutInfo(position);
                    ListenerManager.getInstance().getOnWorkoutSelectEditListener().OnWorkoutSelectEditSucceed();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mArrWorkouts.size();
    }

    public void refreshData(ArrayList<WorkoutInfo> arrayList) {
        this.mArrWorkouts.clear();
        this.mArrWorkouts.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.mIsEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public void onWorkoutChangeSucceed() {
        refreshData(DataManager.getInstance().getWorkouts(this.mContext));
    }

    public class WorkoutViewHoder extends RecyclerView.ViewHolder {
        RelativeLayout layoutItem;
        TextView tvTitle;
        TextView tvTime;
        TextView tvRound;
        ImageView ivRemove;

        /**
         * Each view is looked up once per holder, so binding only sets values.
         */
        public WorkoutViewHoder(View view) {
            super(view);
            this.layoutItem = view.findViewById(R.id.layout_item);
            this.tvTitle = view.findViewById(R.id.tv_title);
            this.tvTime = view.findViewById(R.id.tv_time);
            this.tvRound = view.findViewById(R.id.tv_round);
            this.ivRemove = view.findViewById(R.id.iv_remove);
        }
    }
}
