package com.tordavio.recordfull.logic;

import android.app.Application;
import android.content.Intent;

import com.tordavio.recordfull.ErrorActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CRApplication extends Application
{
	/** Общая модель приложения. */
	public static Model model;

	@Override
	public void onCreate()
	{
		super.onCreate();
		model = new Model(this);

		// Необработанное исключение открывает отчет об ошибке, затем идет прежнему обработчику
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{
				StringWriter report = new StringWriter();
				ex.printStackTrace(new PrintWriter(report));
				Intent intent = new Intent(CRApplication.this, ErrorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ErrorActivity.EXT_MESSAGE, ex.toString());
				intent.putExtra(ErrorActivity.EXT_TEXT_REPORT, report.toString());
				startActivity(intent);
				if (previous != null)
					previous.uncaughtException(thread, ex);
			}
		});
	}
}
