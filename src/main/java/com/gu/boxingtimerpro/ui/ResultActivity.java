/*
 * Lists the saved results from DataManager in a vertical RecyclerView and lets the toolbar edit
 * item switch the adapter in and out of edit mode. The list is loaded once in onCreate, so changes
 * made elsewhere show only when the activity is created again. The edit item's title flips between
 * "Edit" and "Done" to match the mode.
 */
package com.gu.boxingtimerpro.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.adapter.ResultAdapter;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;

import java.util.ArrayList;

public class ResultActivity extends AppCompatActivity{
    RecyclerView rcvMain;

    /**
     * Edit mode state; it starts off and only setEditable flips it.
     */
    boolean mIsEditable = false;

    ResultAdapter mAdapterMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved theme is handed to ThemeManager before the layout is inflated.
        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);

        setContentView(R.layout.activity_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rcvMain = findViewById(R.id.rcv_result);
        rcvMain.setLayoutManager(new LinearLayoutManager(this));

        mAdapterMain = new ResultAdapter(this);
        rcvMain.setAdapter(mAdapterMain);

        ArrayList<ResultInfo> list = DataManager.getInstance().getResults(this);
        mAdapterMain.refreshData(list);
        mAdapterMain.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_edit: {
                setEditable(item);
                break;
            }
        }

        // Returns true for every item, including ids that the switch does not handle.
        return true;
    }

    private void setEditable(MenuItem item) {
        // Toggle first, then label the item with the action the next tap performs, so entering
        // edit mode shows Done.
        mIsEditable = !mIsEditable;

        if (mIsEditable) {
            item.setTitle("Done");
        } else {
            item.setTitle("Edit");
        }

        mAdapterMain.setEditable(mIsEditable);
    }
}
