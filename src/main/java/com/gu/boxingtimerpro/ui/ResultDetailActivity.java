/*
 * Shows one saved result, picked by the Def.INDEX extra (0 if absent) from the list that
 * PreferenceManager returns, and fills the title, total time, start date and per-round detail text
 * views.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Def;

import java.util.ArrayList;

public class ResultDetailActivity extends AppCompatActivity {

    private TextView tvTitle;
    private TextView tvTotalTime;
    private TextView tvDate;
    private TextView tvResult;
    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);

        setContentView(R.layout.activity_result_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        int index = intent.getIntExtra(Def.INDEX, 0);

        // Results are read from PreferenceManager here, while the list screen reads them through
        // DataManager.
        ArrayList<ResultInfo> list = PreferenceManager.getInstance(this).getResultList();

        tvTitle = findViewById(R.id.tv_title);
        tvTotalTime = findViewById(R.id.tv_total_time);
        tvDate = findViewById(R.id.tv_date);
        tvResult = findViewById(R.id.tv_result);
        tvDetail = findViewById(R.id.tv_detail);

        // The views are looked up first, so a null list or null entry just leaves them with their
        // layout text.
        if (list == null) return;
        ResultInfo info = list.get(index);
        if (info == null) return;

        init(info);
    }

    private void init(ResultInfo info) {
        tvTitle.setText(info.name);
        // total_time is shown as its raw integer, with no minute or second formatting.
        tvTotalTime.setText(String.valueOf(info.total_time));
        tvDate.setText(info.start_date);
        // The detail text comes whole from ResultInfo.getRoundResult.
        tvDetail.setText(info.getRoundResult());
    }
}
