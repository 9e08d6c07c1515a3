/*
 * Lists time ranges for one camera and opens PlaybackActivity for the range tapped. initView reads
 * the camera code, the day string and the title from the intent. initData binds
 * HkBackTimeDataAdapter and turns a tapped range into a start and end time.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hikvision.open.app.PlaybackActivity;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.HkBackTimeDataAdapter;

public class BackPlayTimeListActivity extends BasicActivity {
    private String cameraCode ,timedate;
    @Override
    protected void initData() {
        final ListView listView = (ListView)findViewById(R.id.listview);
        final HkBackTimeDataAdapter adapter = new HkBackTimeDataAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry is split on "-". A range A-B on day D is passed as KEY_VALUE "D A,D
                // B", with the camera code as KEY_ID. An entry with no "-" throws when date[1] is
                // read.
                String date[] = adapter.getTimelist()[position].split("-");
                String start = timedate.concat(" ").concat(date[0]);
                String end = timedate.concat(" ").concat(date[1]);
                startActivity(new Intent(BackPlayTimeListActivity.this, PlaybackActivity.class).putExtra("KEY_ID",cameraCode).putExtra("KEY_VALUE",start.concat(",").concat(end)));
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_area_camera_list);
        showBack();
        cameraCode = getIntent().getStringExtra("KEY_ID");
        timedate = getIntent().getStringExtra("KEY_VALUE");
        showTitle(getIntent().getStringExtra("KEY_TITLE"));
    }
}
