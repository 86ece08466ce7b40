package com.tordavio.recordfull.logic;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Utils
{
	/** Папка для записей по умолчанию. */
	public static String getDefaultPath()
	{
		return new File(Environment.getExternalStorageDirectory(), "CallRecords").getPath();
	}

	/**
	 * Создает (create = true) или удаляет файл .nomedia в папке, чтобы медиа-сканер не показывал
	 * записи. Отсутствующая папка создается.
	 */
	public static void fileNoMediaRecources(String folder, Boolean create)
	{
		File noMedia = new File(folder, ".nomedia");
		if (create)
		{
			new File(folder).mkdirs();
			try
			{
				noMedia.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			noMedia.delete();
		}
	}

	/** Страница этого приложения в магазине, адрес в браузере - если магазина нет. */
	public static void openActivityFullVersion(Activity activity)
	{
		com.tordavio.record.logic.Utils.openActivityBuyFullVersion(activity);
	}
}
