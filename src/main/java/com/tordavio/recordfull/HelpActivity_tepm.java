package com.tordavio.recordfull;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Справка по приложению.
 */
public class HelpActivity_tepm extends SherlockActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView tvHelp = new TextView(this);
		tvHelp.setText(R.string.hdvHelpText);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(tvHelp);
		setContentView(scrollView);
		getSupportActionBar().setTitle(R.string.svReadHelp);
	}
}
