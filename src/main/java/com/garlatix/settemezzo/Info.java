package com.garlatix.settemezzo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

public class Info extends ActionBarActivity {
	// The rules, in the language the main screen stored in "varLang".
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		int varLang = getSharedPreferences("Settings", MODE_PRIVATE).getInt("varLang", 1);
		TextView rules = (TextView)findViewById(R.id.rules);
		rules.setText(new languageClass().Idiom(varLang, 18));
	}
}
