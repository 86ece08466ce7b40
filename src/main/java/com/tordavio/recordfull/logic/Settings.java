package com.tordavio.recordfull.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordavio.recordfull.R;

import java.io.File;

/**
 * Сохраненные настройки: папки для записей.
 */
public class Settings
{
	private final String outputDir;

	public Settings(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String dir = prefs.getString(context.getString(R.string.svFolderSave_k), "");
		outputDir = dir.equals("") ? Utils.getDefaultPath() : dir;
	}

	/** Папка для полных записей. */
	public String getOutputDir()
	{
		return outputDir;
	}

	/** Папка для записей входящих вызовов. */
	public String getOutputDirInc()
	{
		return new File(outputDir, "Incoming").getPath();
	}

	/** Папка для записей исходящих вызовов. */
	public String getOutputDirOut()
	{
		return new File(outputDir, "Outgoing").getPath();
	}
}
