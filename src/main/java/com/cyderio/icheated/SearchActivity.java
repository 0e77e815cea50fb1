/*
 * Collects a search keyword and returns it to the calling activity as a result instead of
 * searching itself. The field is prefilled from the caller's text extra, so an earlier keyword can
 * be edited.
 */
package com.cyderio.icheated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

public class SearchActivity extends Activity {
	/*输入关键字，以结果码 888 返回给 MainActivity*/
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		et_search = (EditText) findViewById(R.id.search_et);
		et_search.setText(getIntent().getStringExtra("text"));
		findViewById(R.id.search_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord = et_search.getText().toString().trim();
				if (keyWord.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					data.putExtra("keyWord", keyWord);
					// The keyword goes back in the keyWord extra; blank input is stopped above and
					// is never returned.
					setResult(888, data);
					finish();
				}
			}
		});
	}
}
