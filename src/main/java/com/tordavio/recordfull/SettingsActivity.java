/*
 * Shows the app's settings, loaded from XML, under an ActionBarSherlock bar. In onCreate, each
 * preference that is found gets a summary built from its stored value and is registered with this
 * activity as its change listener. onPreferenceChange dispatches on the preference key to rebuild
 * the summary and run side effects. These side effects are: starting ClearRecordsService when a
 * positive auto-clear day count is saved, switching the locale and relaunching the app, and
 * reporting a folder change as the activity result. Two click listeners open ExceptionsActivity
 * and pass the hide-media checkbox state to Utils for each of the three output folders.
 */
package com.tordavio.recordfull;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.tordavio.recordfull.logic.Settings;
import com.tordavio.recordfull.logic.Utils;
import com.tordavio.recordfull.services.ClearRecordsService;

import java.util.Locale;

public class SettingsActivity extends SherlockPreferenceActivity implements 
	Preference.OnPreferenceChangeListener {
		
	// Компоненты
	private ListPreference lpFileType;
	private ListPreference lpActionInc;
	private ListPreference lpActionOut;
	private ListPreference lpAudioSource;
	private ListPreference lpLanguage;
	private EditTextPreference etDirectory;
	private EditTextPreference etAutoClearDay;
	private PreferenceScreen psExceptions;
	private CheckBoxPreference cbHideMediaResources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    // Для работы в ActionBar
		setTitle(getString(R.string.svSettings));
		// The XML must be loaded before the findPreference calls below, which return null for keys
		// it does not define.
		addPreferencesFromResource(R.xml.settings_activity_2);
		
    // Настройка окна ActionBar
      com.actionbarsherlock.app.ActionBar actionBar =  getSupportActionBar();
      // Shows the Up affordance and the title next to the home icon, without the logo.
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);
    
	    // Список с типами формата
			lpFileType = (ListPreference) findPreference(getString(R.string.svFileType_k));
			if (lpFileType != null) {
				// The initial summary is the displayed entry for the stored value;
				// onPreferenceChange keeps it current afterwards.
				lpFileType.setSummary(lpFileType.getEntry());
				lpFileType.setOnPreferenceChangeListener(this);
			}
			
	    // Список с типами записи входящего аудио
			lpActionInc = (ListPreference) findPreference(getString(R.string.svActionInc_k));
			if (lpActionInc != null) {
				lpActionInc.setSummary(lpActionInc.getEntry());
				lpActionInc.setOnPreferenceChangeListener(this);
			}
			
			lpActionOut = (ListPreference) findPreference(getString(R.string.svActionOut_k));
			if (lpActionOut != null) {
				lpActionOut.setSummary(lpActionOut.getEntry());
				lpActionOut.setOnPreferenceChangeListener(this);
			}
			
			lpAudioSource = (ListPreference) findPreference(getString(R.string.svAudioSourceInc_k));
			if (lpAudioSource != null) {
				lpAudioSource.setSummary(lpAudioSource.getEntry());
				lpAudioSource.setOnPreferenceChangeListener(this);
			}
			
			// Определение языка
			lpLanguage = (ListPreference) findPreference(getString(R.string.svLanguage_k));
			if (lpLanguage != null) {
				lpLanguage.setSummary(lpLanguage.getEntry());
				lpLanguage.setOnPreferenceChangeListener(this);
			}
			
			// Текстовое поле ввода папки для сохранения результирующих файлов
			etDirectory = (EditTextPreference) findPreference(getString(R.string.svFolderSave_k));
			if (etDirectory != null) {
				// Проверка на значение
				if ((etDirectory.getText() == null) || 
					(etDirectory.getText().equals("")) ) {		
					// An unset or empty folder is replaced by Utils.getDefaultPath(). The
					// replacement is stored, so the summary and later reads see a real path.
					etDirectory.setText(Utils.getDefaultPath());
				}
				etDirectory.setSummary(etDirectory.getText());
				etDirectory.setOnPreferenceChangeListener(this);
			}
			
			etAutoClearDay = (EditTextPreference) findPreference(getString(R.string.svAutoClearDay_k));
			if (etAutoClearDay != null) {
				// Разрешаем поле ввода только для цифр
				etAutoClearDay.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				// Stored text that is still not numeric, such as an empty string, makes parseInt
				// throw; this falls back to the no-deletion summary.
				try {
					if ((etAutoClearDay.getText() != null) &&
						(Integer.parseInt(etAutoClearDay.getText()) > 0) ) {
						// Описание свойства
					String s = "";
					// "1" uses the singular day word and "7" the plural, giving a summary like
					// prefix: 7 days.
					if (Integer.parseInt(etAutoClearDay.getText()) == 1)
						s = " " + getString(R.string.svActDay);
					else
						s = " " + getString(R.string.svActDays);
					
					etAutoClearDay.setSummary(new StringBuilder().
							append(getString(R.string.svActDelAllRecOld)).
							append(": ").
							append(etAutoClearDay.getText()).
							append(s).
							toString()
					);
					} else 
						etAutoClearDay.setSummary(getString(R.string.svActNotDel));
				} catch (NumberFormatException e) {
					etAutoClearDay.setSummary(getString(R.string.svActNotDel));
				}
				etAutoClearDay.setOnPreferenceChangeListener(this);
			}
			
			psExceptions = (PreferenceScreen) findPreference(getString(R.string.svExcept_k));
			// Returning true marks the click as handled after ExceptionsActivity is started.
			if (psExceptions != null) 
				psExceptions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {				
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Открытие активности списка исключений				
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								ExceptionsActivity.class);
						startActivity(intent);
						return true;
					}
				});
			
		cbHideMediaResources = (CheckBoxPreference) findPreference(getString(R.string.svHideMediaResources_k));
		// Used without a null check, so the settings XML must define this checkbox.
		cbHideMediaResources.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings settings = new Settings(getApplicationContext());
				CheckBoxPreference chBox = (CheckBoxPreference) preference;
				// The same checkbox state is applied to the full, incoming and outgoing record
				// folders read from Settings.
				Boolean createFile = chBox.isChecked();
				// Обрабатываем папки
				//Файл для сохранения полных записей
				Utils.fileNoMediaRecources(settings.getOutputDir(), createFile);
				// Файл для сохранения записей входзящих вызовов
				Utils.fileNoMediaRecources(settings.getOutputDirInc(), createFile);
				// Файл для сохранения записей исходящих вызовов
				Utils.fileNoMediaRecources(settings.getOutputDirOut(), createFile);
				
				// Returning false leaves the click unconsumed, so the checkbox's normal handling
				// still runs.
				return false;
			}
		});

	}

	/** 
	 * Данная функция определяет изменения данных в списке
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// etAutoClearDay, lpAudioSource, lpLanguage, lpFileType, lpActionInc, lpActionOut and
		// etDirectory are dereferenced in turn without null checks, so they must exist for any change
		// to get this far.
		if (preference.getKey().equals(etAutoClearDay.getKey())) {
			// A value that is not a number leaves countDays at 0, which is treated the same as
			// switching auto-clear off.
			int countDays = 0;
			try {
				countDays = Integer.parseInt(newValue.toString());
			} catch (NumberFormatException e) {
			}
			if (countDays > 0) {
				// Учет дней
				String s = "";
				if (countDays == 1)
					s = " " + getString(R.string.svActDay);
				else
					s = " " + getString(R.string.svActDays);
				preference.setSummary(new StringBuilder().
						append(getString(R.string.svActDelAllRecOld)).
						append(": ").
						append(countDays).
						append(s).
						toString()
				);
				// Запуск сервиса удаления
				getApplicationContext().startService(
						new Intent(
								getApplicationContext(),
								ClearRecordsService.class
				));
			} else {
				preference.setSummary(getString(R.string.svActNotDel));
			}
		
		} else if (preference.getKey().equals(lpAudioSource.getKey())) {
			// MediaRecorder source constants are mapped to entry positions; for example,
			// VOICE_CALL shows entry 1 and MIC shows entry 4. A value not in the switch shows
			// entry 0, and a parse or index failure is caught and leaves the summary unchanged.
			ListPreference lp = (ListPreference) preference;
			try {
				int value = Integer.parseInt(newValue.toString());
				int pos = 0;
				switch (value) {
					case MediaRecorder.AudioSource.DEFAULT:
						pos = 0;
						break;				
					case MediaRecorder.AudioSource.MIC:
						pos = 4;
						break;
					case MediaRecorder.AudioSource.VOICE_UPLINK:
						pos = 3;
						break;
					case MediaRecorder.AudioSource.VOICE_DOWNLINK:
						pos = 2;
						break;
					case MediaRecorder.AudioSource.VOICE_CALL:
						pos = 1;
						break;
					case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
						pos = 5;
						break;
				} 				
				preference.setSummary(lp.getEntries()[pos]);
			} catch (Exception e) {				
			}
		
		} else if (preference.getKey().equals(lpLanguage.getKey())) {

			ListPreference lp = (ListPreference)preference;
			try {
				// findIndexOfValue returns -1 for an unknown value; the array access then throws,
				// and the catch leaves both the summary and the language unchanged.
				int pos = lp.findIndexOfValue(newValue.toString());
				preference.setSummary(lp.getEntries()[pos]);	
				
        // Смена языка и перезагрузка приложения
        Locale locale = new Locale(newValue.toString());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
        
        // The launch intent is restarted with CLEAR_TOP and this screen is finished, so the UI is
        // rebuilt in the new locale.
        Intent intent = getBaseContext().getPackageManager().
        		getLaunchIntentForPackage( getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
      
			} catch (Exception e) {}
		
		} else if (
				(preference.getKey().equals(lpFileType.getKey())) | 
				(preference.getKey().equals(lpActionInc.getKey())) | 
				(preference.getKey().equals(lpActionOut.getKey())) ) {
			ListPreference lp = (ListPreference)preference;
			try {
				int pos = lp.findIndexOfValue(newValue.toString());
				preference.setSummary(lp.getEntries()[pos]);	
			} catch (Exception e) {}
		} else {
			// Прочие
			
      // Изменилась папка сохранения, проинформировать activity
      if (preference.getKey().equals(etDirectory.getKey())) {
        // The caller that started this screen for a result learns of the folder change through the
        // boolean extra "путьИзменился".
        Intent intent = new Intent();
        intent.putExtra("путьИзменился", true);
        setResult(Activity.RESULT_OK, intent);
      }

			// The folder field also reaches this branch. newValue must be a CharSequence for the cast.
			preference.setSummary((CharSequence) newValue);
		}
		
		// Returning true accepts every change, so the new value is stored even when its summary
		// could not be updated.
		return true;
	}
		

}
