/*
 * Shows a spinner of file-extension strings and, on each selection, displays the icon that
 * FileUtil.getItemIconResourceId returns for a file name ending in that extension.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elnozo.main.R;
import com.elnozo.pro.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class TestIconsActivity extends Activity {

	private Spinner iconSpinner;
	private ImageView iconView;
	ArrayAdapter<String> arrayAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_icons);
		final List<String> iconTypes = new ArrayList<String>();
		iconTypes.add("png");
		iconTypes.add("ai");
		iconTypes.add("avi");
		iconTypes.add("csv");
		iconTypes.add("dll");
		iconTypes.add("dmg");
		iconTypes.add("exe");
		iconTypes.add("flv");
		iconTypes.add("gif");
		iconTypes.add("jpg");
		iconTypes.add("mov");
		iconTypes.add("mpg");
		iconTypes.add("pdf");
		iconTypes.add("ppt");
		iconTypes.add("psd");
		iconTypes.add("wma");
		iconTypes.add("doc");
		iconTypes.add("xls");
		iconTypes.add("xlddds");
		// The adapter wraps iconTypes itself, so a spinner position indexes that same list in the
		// listener below.
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, iconTypes);
		iconSpinner = (Spinner) findViewById(R.id.iconSpinner);
		iconSpinner.setAdapter(arrayAdapter);
		iconView = (ImageView) findViewById(R.id.iconView);
		iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// The file name is built by prefixing addd. to the chosen extension; position 0
				// gives addd.png.
				iconView.setImageResource(FileUtil.getItemIconResourceId("addd."+iconTypes.get(position)));
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

}
