/*
 * Lists the music tracks stored on the device and hands them to ExternalMusicAdapter for display
 * in a RecyclerView. onCreate loads the list when read access to external storage is already held,
 * or on API levels below 23. Otherwise the list loads only after the permission callback reports
 * storage as granted. The add menu item passes control to the adapter's addMusicList and then
 * closes the activity, so any selection the user made lives in the adapter.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.adapter.ExternalMusicAdapter;
import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ExternalMusicActivity extends AppCompatActivity {

    RecyclerView rcvMain;
    ExternalMusicAdapter mAdapterMain;

    /**
     * Request code that links the request in onCreate to its branch in onRequestPermissionsResult.
     */
    private final int REQUEST_READ_EXTERNAL_STORAGE = 1001;

    boolean mIsEditable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int curTheme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(curTheme);

        setContentView(R.layout.activity_external_music);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        rcvMain = findViewById(R.id.rcv_main);
        rcvMain.setLayoutManager(new LinearLayoutManager(this));
        mAdapterMain = new ExternalMusicAdapter(this);
        rcvMain.setAdapter(mAdapterMain);

        // Runtime permission checks apply from API 23; on earlier versions the permission is held
        // from install, so the list loads straight away.
        if (Build.VERSION.SDK_INT >= 23 )
        {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // The request also asks for location alongside storage; the callback checks the
                // storage result.
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
            }
            else
            {
                // refreshData gives the adapter the new list, and notifyDataSetChanged makes the
                // RecyclerView redraw every row.
                ArrayList<AudioInfo> arrayList = getAllAudioFromDevice(this);
                mAdapterMain.refreshData(arrayList);
                mAdapterMain.notifyDataSetChanged();
            }
        }
        else
        {
            ArrayList<AudioInfo> arrayList = getAllAudioFromDevice(this);
            mAdapterMain.refreshData(arrayList);
            mAdapterMain.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                int storage = Arrays.asList(permissions).indexOf(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                // The storage result is looked up by name rather than taken from index 0, because
                // the request carries two permissions. If the arrays come back empty, indexOf
                // gives -1 and nothing loads.
                if (storage >= 0 && grantResults[storage] == PackageManager.PERMISSION_GRANTED) {
                    ArrayList<AudioInfo> arrayList = getAllAudioFromDevice(this);
                    mAdapterMain.refreshData(arrayList);
                    mAdapterMain.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    private ArrayList<String> test(){
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("song1");
        arrayList.add("song2");

        return arrayList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_external_music, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_add) {
            // The add is handed to the adapter before finish, so addMusicList runs while the
            // activity is still alive.
            addMusicList();
            finish();
        }

        return true;
    }

    private void addMusicList(){
        mAdapterMain.addMusicList();
    }

    public ArrayList<AudioInfo> getAllAudioFromDevice(final Context context) {

        final ArrayList<AudioInfo> tempAudioList = new ArrayList<>();

        // Keeps only rows flagged as music, ordered by title A to Z; the null projection returns
        // every column.
        String selection = MediaStore.Audio.Media.IS_MUSIC+"!= 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, sortOrder);

        if (c != null) {
            // A null cursor or zero rows yields an empty list rather than null.
            if (c.getCount() > 0) {
                while (c.moveToNext()) {

                    AudioInfo audioModel = new AudioInfo();
                    String name = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    // The DATA column holds the track's file path, which is stored as full_path.
                    String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));

                    audioModel.name = name;
                    audioModel.full_path = path;

                    tempAudioList.add(audioModel);
                }
            }
            // The cursor is closed once every row is read, before the list is returned.
            c.close();
        }

        return tempAudioList;
    }
}
