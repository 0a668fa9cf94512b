/*
 * Supplies group names to a list widget through BaseAdapter, one text row per GroupInfo. It holds
 * the caller's list by reference, and refreshData swaps in a new reference and asks the widget to
 * redraw. getView reuses recycled rows by keeping a holder in each view's tag, and getCount and
 * getItem treat a null list as empty.
 */
package com.gu.boxingtimerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.model.GroupInfo;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GroupInfo> mArrGroups = new ArrayList<>();
    private LayoutInflater mInflater;
    private boolean mIsEditable = false;

    public GroupAdapter(Context context, ArrayList<GroupInfo> arrayList) {
        this.mContext = context;
        // The reference is kept, not copied, so edits the caller makes to the list appear after
        // the next notifyDataSetChanged.
        this.mArrGroups = arrayList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (this.mArrGroups == null) {
            return 0;
        }
        return this.mArrGroups.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.mArrGroups == null) {
            return null;
        }
        return this.mArrGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever rows shift.
        return position;
    }

    public class GroupViewHoder {
        LinearLayout layoutItem;
        TextView tvContent;

        public GroupViewHoder() {
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is offered. The holder goes into the tag so
        // later calls skip findViewById. Only tvContent is filled in, and layoutItem is left
        // unset.
        if (view == null) {
            view = this.mInflater.inflate(R.layout.adapter_group, null);
            GroupViewHoder groupViewHoder = new GroupViewHoder();
            groupViewHoder.tvContent = view.findViewById(R.id.tv_content);
            view.setTag(groupViewHoder);
        }
        ((GroupViewHoder) view.getTag()).tvContent.setText(this.mArrGroups.get(position).name);
        return view;
    }

    public void refreshData(ArrayList<GroupInfo> arrayList) {
        this.mArrGroups = arrayList;
        notifyDataSetChanged();
    }
}
