/*
 * Opens store pages for the full and free editions through ACTION_VIEW intents. Each public method
 * first tries a market URI from string resources. If starting that activity throws, for example
 * ActivityNotFoundException when no app handles the URI, it retries with a browser URI. The
 * free-edition method sends both attempts through openActivityApp.
 */
package com.tordavio.record.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tordavio.record.R;

public class Utils
{
	public static void openActivityBuyFullVersion(Activity activity)
	{
		try
		{
			String url = activity
					.getString(R.string.blue_URI_MARKET_CALL_RECORD_FULL);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			activity.startActivity(i);
		}
		catch (Exception e)
		{
			String url = activity
					.getString(R.string.blue_URI_BROWSER_CALL_RECORD_FULL);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			activity.startActivity(i);
		}
	}

	public static void openActivityFreeVersion(Activity activity)
	{
		try
		{
			openActivityApp(activity,
					activity.getString(R.string.blue_URI_MARKET_CALL_RECORD_FREE));
		}
		catch (Exception e)
		{
			openActivityApp(activity,
					activity.getString(R.string.blue_URI_BROWSER_CALL_RECORD_FREE));
		}
	}
	
    private static void openActivityApp(Activity activity,String uri)
    {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(uri));
		activity.startActivity(i);    	
    }
	
}
