/*
 * Shows the details of one version, all taken from the launching Intent. The version code fills
 * both the title and the code views, and the time fills its own view. The content string is split
 * on "|" into list rows. initView has to run after setContentView, because findViewById only
 * searches the layout that has been set. The back button closes the activity.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldefen.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionDetailsInfo extends Activity implements View.OnClickListener {

	private Button btVersionDetailInfo;
    ListView versionListView;
	
	TextView versions_code;
	TextView versions_time;
	TextView versions_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_detailsinfo);
		initView();
		
		 Intent intent= getIntent();
		 String version_code = intent.getStringExtra("version_code");
		 String version_time = intent.getStringExtra("version_time");
		 String version_content = intent.getStringExtra("version_content");
		
		versions_title.setText(version_code);
		versions_code.setText(version_code);
		versions_time.setText(version_time);	
		
		// split takes a regular expression, so the pipe is escaped. For example, "a|b||c" gives
		// ["a","b","","c"].
		String versions[] = version_content.split("\\|");
		List<Map<String, Object>> versiondata = new ArrayList<Map<String, Object>>();	  
		
		
		for(int i = 0; i<versions.length; i++)
		{
			String version = versions[i];
			
			// Blank pieces, such as the empty one from "||" or one holding only spaces, are
			// skipped. So "a|b||c" becomes three rows.
			if(version.trim().length() > 0 )
			{
		        Map<String, Object> list = new HashMap<String, Object>();
			    list.put("content", version);
		        versiondata.add(list);				
			}
		}		     
	    // Each map's "content" value is bound to the version_content TextView inside each
	    // version_detailsinfo_item row.
	    SimpleAdapter versionAdapter = new SimpleAdapter(this,
				versiondata, R.layout.version_detailsinfo_item, new String[]{ "content" },
				new int[]{R.id.version_content});	    
	    versionListView.setAdapter(versionAdapter);	    
	}

	private void initView() {
		btVersionDetailInfo = (Button) findViewById(R.id.version_details_info_back);
	    versions_code = (TextView) findViewById(R.id.version_details_code);
		versions_time = (TextView) findViewById(R.id.version_details_time);
	    versions_title = (TextView) findViewById(R.id.version_title);
	    
	    versionListView = (ListView) findViewById(R.id.version_detail_lv_id);
		btVersionDetailInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener in initView.
		switch (v.getId()) {
		case R.id.version_details_info_back:
			finish();
			break;

		default:
			break;
		}
	}
}
