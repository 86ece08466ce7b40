/*
 * Builds the call-recording settings screen from an XML preference resource and keeps each entry's
 * summary in step with its stored value. onCreate looks up each preference by key, shows its
 * current value as the summary, adjusts the file-format choices and quality groups to the running
 * API level, and registers this activity as change and click listener. onPreferenceChange works
 * out which preference changed by comparing keys against the fields onCreate filled in. It then
 * updates summaries, enables or disables quality lists, starts the record-clearing service, or
 * switches locale and relaunches the app. onPreferenceClick opens other activities and recolours
 * nested screens on old API levels.
 */
package com.tordavio.recordfull;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.tordavio.recordfull.logic.Settings;
import com.tordavio.recordfull.logic.Utils;
import com.tordavio.recordfull.services.ClearRecordsService;

import java.util.Locale;

public class SettingsActivity_2 extends SherlockPreferenceActivity implements
       OnPreferenceChangeListener, OnPreferenceClickListener{

   /**
    * Dialog type codes passed to showDialogInfo to choose which format notice is shown.
    */
   private final int DIALOG_INFO_WAV = 1;
   private final int DIALOG_INFO_MP4 = 2;

   /**
    * While false, onCreate removes the buy-full-version entry from the screen.
    */
   public Boolean showBuyFullVersion = false;

   public CheckBoxPreference cbPower;
   public ListPreference lpFileType;
   public ListPreference lpQualityAAC;
   public ListPreference lpQualityWAV;
   public ListPreference lpActionInc;
   public ListPreference lpActionOut;
   public ListPreference lpAudioSourceInc;
   public ListPreference lpAudioSourceOut;
   public ListPreference lpLanguage;
   public EditTextPreference etDirectory;
   public EditTextPreference etAutoClearDay;
   public PreferenceScreen psExceptions;
   public CheckBoxPreference cbHideMediaResources;
   public CheckBoxPreference cbShowDlgSaveRecord;
   public SeekBarPreference sbDurationRecordForDel;
   public PreferenceScreen psSettingsRecords;
   public PreferenceScreen psActionsFiles;
   public PreferenceScreen psInterface;

   public Preference ratingApp_k;
   public Preference psBuyFullVersion;
   public Preference readHelp_k;

   /**
    * Application context set in onCreate and used for string lookups, intents and starting the
    * clearing service.
    */
   public Context context;

   @Override
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void onCreate(Bundle savedInstanceState) {
       // The superclass must run first so the activity and its action bar exist before preferences
       // are loaded and configured.
       super.onCreate(savedInstanceState);
       context = this.getApplicationContext();

       this.setTitle(this.getString(R.string.svSettings));
       // Every findPreference call below depends on this resource already being loaded; before it,
       // the lookups would find nothing.
       this.addPreferencesFromResource(R.xml.settings_activity_2);
      ActionBar ab = getSupportActionBar();
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setDisplayShowHomeEnabled(true);
      ab.setDisplayShowTitleEnabled(true);
      ab.setDisplayUseLogoEnabled(false);



       // Buy Full version
      psBuyFullVersion = (Preference) findPreference(this.getString(R.string.svBuyFullVersion_k));
      // The entry is removed only if the XML actually declares it.
      if ((!showBuyFullVersion) && (psBuyFullVersion!=null)){
        PreferenceScreen prefScreen = getPreferenceScreen();
        prefScreen.removePreference(psBuyFullVersion);
      }

      // включить/выключить запись
      cbPower = (CheckBoxPreference) findPreference(this.getString(R.string.svPower_k));
      if (cbPower!=null) {
            // Preference.setIcon exists only from API 11 on. @TargetApi(HONEYCOMB) silences the lint
            // check that this version test covers.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
            {
              // The icon mirrors the stored on/off state; onPreferenceChange swaps it again when
              // the user toggles the box.
              if (cbPower.isChecked()){
                  cbPower.setIcon(R.drawable.ic_settings_rec);
              }else{
                  cbPower.setIcon(R.drawable.ic_settings_no_rec);
              }
            }
          cbPower.setOnPreferenceChangeListener(this);
      }

      // просто читать
      readHelp_k = findPreference(this.getString(R.string.svReadHelp_k));
      if (readHelp_k!=null){
        readHelp_k.setOnPreferenceClickListener(this);
      }

      ratingApp_k = findPreference(this.getString(R.string.svRatingApp_k));
      if (ratingApp_k!=null){
          ratingApp_k.setOnPreferenceClickListener(this);
      }

      // Формат записи
      lpFileType = (ListPreference) findPreference(this.getString(R.string.svFileType_k));
      if (lpFileType!=null) {
          CharSequence[] entries;
          CharSequence[] entryValues;

          // AAC is offered only from API 10 (GINGERBREAD_MR1) on, so newer devices get three
          // formats and older ones two. Entries and entryValues must stay index-aligned, because
          // summaries are later looked up by value index.
          if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 )
          {
             entries = new CharSequence[] {this.getString(R.string.svTF_AMR_t),
                     this.getString(R.string.svTF_AAC_t), this.getString(R.string.svTF_WAV_t)};

             entryValues = new CharSequence[] {this.getString(R.string.svTF_AMR_k),
                     this.getString(R.string.svTF_AAC_k), this.getString(R.string.svTF_WAV_k)};

             lpFileType.setEntries(entries);
             lpFileType.setEntryValues(entryValues);
             lpFileType.setDefaultValue(this.getString(R.string.svTF_AMR_k));
             // With no stored value, index 0 is selected, which is AMR in both branches, so
             // getValue() is non-null for the comparisons further down.
             if (lpFileType.getValue()==null){
                 lpFileType.setValueIndex(0);
             }
          }
          else
          {
              entries = new CharSequence[] {this.getString(R.string.svTF_AMR_t)
              ,this.getString(R.string.svTF_WAV_t)};

              entryValues = new CharSequence[] {this.getString(R.string.svTF_AMR_k)
              ,this.getString(R.string.svTF_WAV_k)};

              lpFileType.setEntries(entries);
              lpFileType.setEntryValues(entryValues);
              lpFileType.setDefaultValue(this.getString(R.string.svTF_AMR_k));
              if (lpFileType.getValue()==null){
                  lpFileType.setValueIndex(0);
              }            
          }

          // Set after the value is fixed, so the summary shows the chosen format's label rather
          // than its key.
          lpFileType.setSummary(lpFileType.getEntry());
          lpFileType.setOnPreferenceChangeListener(this);
      }

       psSettingsRecords = (PreferenceScreen) findPreference(this.getString(R.string.svPSSettingsRecords_k));
       psActionsFiles = (PreferenceScreen) findPreference(this.getString(R.string.svPSActionsForFiles_k));
       psInterface = (PreferenceScreen) findPreference(this.getString(R.string.svPSInterface_k));

      // Below Honeycomb, nested preference screens open as dialogs; registering clicks here lets
      // onPreferenceClick recolour those dialogs' backgrounds.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          psSettingsRecords.setOnPreferenceClickListener(this);
          psActionsFiles.setOnPreferenceClickListener(this);
          psInterface.setOnPreferenceClickListener(this);
      } // if

       // On API levels without AAC, the whole MP4 settings group is removed from the records
       // screen, and lpQualityAAC stays null.
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 )
       {
           //Основные настройки записи MP4

           PreferenceCategory grSettingsMP4 = (PreferenceCategory) findPreference(this.getString(R.string.svGrSettingsMP4_k));
           if ((psSettingsRecords!=null) && (grSettingsMP4!=null)) {
               psSettingsRecords.removePreference(grSettingsMP4);
           }
       }
       else
       {
           // качество записи (AAC API 10)
           lpQualityAAC = (ListPreference) findPreference(this.getString(R.string.svQualityAAC_k));
           if (lpQualityAAC!=null) {
               lpQualityAAC.setSummary(lpQualityAAC.getEntry());
               lpQualityAAC.setOnPreferenceChangeListener(this);
           }

           // The AAC quality list can be edited only while AAC is the current format. For example,
           // a stored AMR value leaves it greyed out until the user picks AAC.
           if (!lpFileType.getValue().equals(context.getString(R.string.svTF_AAC_k))){
               lpQualityAAC.setEnabled(false);
           }
       }

       // качество записи (WAV)
      lpQualityWAV = (ListPreference) findPreference(this.getString(R.string.svQualityWAV_k));
      if (lpQualityWAV!=null) {
          lpQualityWAV.setSummary(lpQualityWAV.getEntry());
          lpQualityWAV.setOnPreferenceChangeListener(this);

          // Likewise, WAV quality can be edited only while the stored format is WAV.
          if (!lpFileType.getValue().equals(context.getString(R.string.svTF_WAV_k))){
              lpQualityWAV.setEnabled(false);
          }
      }

       // действие для входящих
      lpActionInc = (ListPreference) findPreference(this.getString(R.string.svActionInc_k));
      if (lpActionInc!=null) {
          lpActionInc.setSummary(lpActionInc.getEntry());
          lpActionInc.setOnPreferenceChangeListener(this);
      }

      // действие для выходящих
      lpActionOut = (ListPreference) findPreference(this.getString(R.string.svActionOut_k));
      if (lpActionOut!=null) {
          lpActionOut.setSummary(lpActionOut.getEntry());
          lpActionOut.setOnPreferenceChangeListener(this);
      }

      // Источник записи, входящие
      lpAudioSourceInc = (ListPreference) findPreference(this.getString(R.string.svAudioSourceInc_k));
      if (lpAudioSourceInc!=null) {
          lpAudioSourceInc.setSummary(lpAudioSourceInc.getEntry());
          lpAudioSourceInc.setOnPreferenceChangeListener(this);
      }

      // Источник записи, выходящие
      lpAudioSourceOut = (ListPreference) findPreference(this.getString(R.string.svAudioSourceOut_k));
      if (lpAudioSourceOut!=null) {
          lpAudioSourceOut.setSummary(lpAudioSourceOut.getEntry());
          lpAudioSourceOut.setOnPreferenceChangeListener(this);
      }

      // Выбор языка
      lpLanguage = (ListPreference) findPreference(this.getString(R.string.svLanguage_k));
      if (lpLanguage!=null) {
          lpLanguage.setSummary(lpLanguage.getEntry());
          lpLanguage.setOnPreferenceChangeListener(this);
      }

     // Каталог хранения записей
     etDirectory = (EditTextPreference) findPreference(this.getString(R.string.svFolderSave_k));
     if (etDirectory!=null){

         String defaultDir = Utils.getDefaultPath();
         // A missing or empty folder setting is replaced with the default path before it is shown
         // as the summary.
         if (etDirectory.getText()==null || etDirectory.getText().equals("")) etDirectory.setText(defaultDir);
         etDirectory.setSummary(etDirectory.getText());
         etDirectory.setOnPreferenceChangeListener(this);
     }

     // автоудаление
     etAutoClearDay = (EditTextPreference) findPreference(this.getString(R.string.svAutoClearDay_k));
     if (etAutoClearDay!=null){
         // Makes the input field show a numeric keyboard for the day count.
         etAutoClearDay.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
         String days = etAutoClearDay.getText();
         try {
             // Null, empty, zero or negative values are stored as "0" and shown as "no deletion".
             // For example, "7" shows the plural-days suffix and "1" the singular one.
             if ((days==null || (days.equals(""))) || (Integer.parseInt(days)<=0) ) {

                 etAutoClearDay.setSummary(getString(R.string.svActNotDel));
                 etAutoClearDay.setText("0");
             }else{
                 String suffix =" " + getString(R.string.svActDays);
                 if (Integer.parseInt(days)==1) suffix = " " +getString(R.string.svActDay);
                 etAutoClearDay.setSummary(getString(R.string.svActDelAllRecOld) + ": "+ days + suffix);


             }
         } catch (NumberFormatException e) {
             etAutoClearDay.setSummary(getString(R.string.svActNotDel));
             etAutoClearDay.setText("0");
         }

         etAutoClearDay.setOnPreferenceChangeListener(this);
     }

     // исключения
     psExceptions = (PreferenceScreen) findPreference(this.getString(R.string.svExcept_k));
     if (psExceptions!=null){
         psExceptions.setOnPreferenceClickListener(this);
     }

     // скрыть медиа
     cbHideMediaResources = (CheckBoxPreference) findPreference(this.getString(R.string.svHideMediaResources_k));
     // Applies the checkbox state to all three output folders (main, incoming, outgoing) via
     // Utils.fileNoMediaRecources, using a fresh Settings object for the current paths.
     cbHideMediaResources.setOnPreferenceClickListener( new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
           
        	Settings settings;
        	settings = new Settings(context);
        	        	
           CheckBoxPreference cbHideMedia = (CheckBoxPreference)preference;
           Boolean noMedia = cbHideMedia.isChecked();
           Utils.fileNoMediaRecources(settings.getOutputDir(), noMedia);
           Utils.fileNoMediaRecources(settings.getOutputDirInc(), noMedia);
           Utils.fileNoMediaRecources(settings.getOutputDirOut(), noMedia);
          
           // Returning false lets the normal checkbox click handling continue.
           return false;
         } // onPreferenceClick

       });


      // показывать диалог сохранения звонка
      cbShowDlgSaveRecord = (CheckBoxPreference) findPreference(this.getString(R.string.svShowDlgSaveRecord_k));
      if (cbShowDlgSaveRecord!=null){
          cbShowDlgSaveRecord.setOnPreferenceChangeListener(this);
      }

      // Минимальная длительность записи для автоудаления
      sbDurationRecordForDel = (SeekBarPreference) findPreference(this.getString(R.string.svDurationRecordForDel_k));
      if (sbDurationRecordForDel!=null) {
          // The minimum-duration slider is limited to the range 0 to 60.
          sbDurationRecordForDel.setMinValue(0);
          sbDurationRecordForDel.setMaxValue(60);
          sbDurationRecordForDel.setOnPreferenceChangeListener(this);
      }

    } // onCreate

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
            // The return value decides whether the new value is saved: true stores it, false
            // rejects it.
            boolean result = false;
            if (preference.getKey().equals(cbPower.getKey())) {
                try{
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                    {
                        // A CheckBoxPreference delivers a Boolean, so its text form parses back to
                        // the same true/false that picks the icon.
                        if (Boolean.valueOf(newValue.toString())){
                            preference.setIcon(R.drawable.ic_settings_rec);
                        }else{
                            preference.setIcon(R.drawable.ic_settings_no_rec);
                        }
                    }
                }
                catch (Exception e) {}
                // The power toggle is always accepted, even if setting the icon fails.
                result = true;

            } else if (preference.getKey().equals(etAutoClearDay.getKey())){
              // Input that is not a number stays at 0 and falls into the rejecting branch below.
              int days = 0;
              try{
                  days =  Integer.valueOf(newValue.toString());
              } catch (NumberFormatException e){}

              EditTextPreference ac = ((EditTextPreference)preference);
                result = true;
              // A positive day count updates the summary and starts ClearRecordsService at once,
              // so old records are cleared without waiting.
              if (days>0){
                  String suffix =" " +getString(R.string.svActDays);
                  if (days==1) suffix = " " +getString(R.string.svActDay);
                  ac.setSummary(getString(R.string.svActDelAllRecOld) + ": "+ days + suffix);

                  // запустить очистку
                  context.startService(new Intent(context, ClearRecordsService.class));
              }else {
                 // Zero, negative or non-numeric input writes "0" directly and returns false, so
                 // the typed text itself is not stored; for example "-3" ends up saved as "0".
                 ac.setText("0");
                 ac.setSummary(getString(R.string.svActNotDel));
                 result=false;
              }
            } // АВТОУДАЛЕНИЕ
            else if (preference.getKey().equals(lpFileType.getKey()))  // ТИП ЗАПИСИ
            {
    		       ListPreference lp = (ListPreference)preference;
                   try{
	                   // Choosing WAV shows its information dialog and enables WAV quality; any
	                   // other format disables it.
	                   if (newValue.toString().equals(context.getString(R.string.svTF_WAV_k))){
	       	           showDialogInfo(DIALOG_INFO_WAV);
	       	           lpQualityWAV.setEnabled(true);
	               }else{
	                   lpQualityWAV.setEnabled(false);
	               }   
	                   // для AAC
	                if (lpQualityAAC!=null){
	                    if (newValue.toString().equals(context.getString(R.string.svTF_AAC_k))){
                              showDialogInfo(DIALOG_INFO_MP4);
                              lpQualityAAC.setEnabled(true);
                        }else{
                    	  lpQualityAAC.setEnabled(false);
                        }                	   
                   }
	               // The summary shows the label at the new value's index; a value not in the list
	               // gives -1, and the resulting exception is caught and printed.
	               int index = lp.findIndexOfValue(newValue.toString());
	               preference.setSummary(lp.getEntries()[index ]);
                 } catch (Exception e) {e.printStackTrace();}
                   // The format change is accepted even if the summary update fails.
                   result = true;
	
            } // ТИП ЗАПИСИ
            else if (lpQualityAAC != null && preference.getKey().equals(lpQualityAAC.getKey()))  // КАЧЕСТВО ЗАПИСИ АУДИО ТРЭКА
            {
                ListPreference lp = (ListPreference)preference;
                try {
		                  int index = lp.findIndexOfValue(newValue.toString());
			              preference.setSummary(lp.getEntries()[index ]);
		            } catch (Exception e) {}
                result = true;   
            }
            else if (preference.getKey().equals(lpQualityWAV.getKey()))  // КАЧЕСТВО ЗАПИСИ WAV
            {
                ListPreference lp = (ListPreference)preference;
                try {
		                  int index = lp.findIndexOfValue(newValue.toString());
			              preference.setSummary(lp.getEntries()[index ]);
		            } catch (Exception e) {}
                result = true;   
            }
            else if (preference.getKey().equals(lpAudioSourceInc.getKey()) || preference.getKey().equals(lpAudioSourceOut.getKey()))  // Источник записи
            {
	            ListPreference lp = (ListPreference)preference;
	            try {
	                  // Maps a MediaRecorder.AudioSource constant to its position in the list's
	                  // entries. For example, VOICE_CALL (4) gives index 1 and MIC (1) gives index
	                  // 4. Any value not listed keeps index 0.
	                  int value = Integer.parseInt(newValue.toString());
	                  int index = 0;
	                  switch (value)
	                  {
	                      case MediaRecorder.AudioSource.DEFAULT: index = 0; break;
	                      case MediaRecorder.AudioSource.MIC: index = 4; break;
	                      case MediaRecorder.AudioSource.VOICE_UPLINK: index = 3;break;
	                      case MediaRecorder.AudioSource.VOICE_DOWNLINK: index = 2;break;
	                      case MediaRecorder.AudioSource.VOICE_CALL: index = 1;break;
	                      case MediaRecorder.AudioSource.VOICE_COMMUNICATION: index = 5;break;
	                  }
	                  preference.setSummary(lp.getEntries()[index ]);
	            } catch (Exception e) {}
	            result = true;   
            }     
            else if (preference.getKey().equals(lpLanguage.getKey()))  // ЯЗЫК
            {
                ListPreference lp = (ListPreference)preference;
                try{
                          int index = lp.findIndexOfValue(newValue.toString());
                          preference.setSummary(lp.getEntries()[index ]);
		
                          // Builds a Locale from the stored language code, makes it the process
                          // default and applies it to the resources configuration, so strings load
                          // in that language.
                          Locale locale = new Locale(newValue.toString());
                          Locale.setDefault(locale);
                          Configuration config = new Configuration();
                          config.locale = locale;
                          getBaseContext().getResources().updateConfiguration(config, null);
		
                          // Relaunches the app's launch activity with CLEAR_TOP and finishes this
                          // screen, so the activities are rebuilt with the new language. The new
                          // value is still saved because result is set to true.
                          Intent intent = getBaseContext()
		                    .getPackageManager()
		                    .getLaunchIntentForPackage(
		                            getBaseContext().getPackageName());
                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(intent);
                          this.finish();
		
                } catch (Exception e) {}
	            result = true;
            }
            else if (preference.getKey().equals(lpActionInc.getKey()) | preference.getKey().equals(lpActionOut.getKey()))  // ДЕЙСТВИЯ ДЛЯ НОМЕРОВ
            {
              ListPreference lp = (ListPreference)preference;
              try{
                  int index = lp.findIndexOfValue(newValue.toString());
                  preference.setSummary(lp.getEntries()[index ]);
              } catch (Exception e) {}
              result = true;
            }
            else {
                // A directory change puts a flag in the result intent so the calling activity
                // learns the path changed. It then falls through to the generic branch, which
                // shows the new path as the summary.
                if(preference.getKey().equals(etDirectory.getKey())){ // ПУТЬ ДЛЯ СОХРАНЕНИЯ ЗАПИСЕЙ
        	        Intent intent = new Intent();
	                intent.putExtra("путьИзменился", true);
	                setResult(RESULT_OK, intent);
                }
                // These two are accepted without changing any summary text.
                if(preference.getKey().equals(cbShowDlgSaveRecord.getKey())){ // показывать диалог сохранения звонка
                    result = true;
                }
                else if(preference.getKey().equals(sbDurationRecordForDel.getKey())){ // Минимальная длительность записи
                    result = true;
                }
                else {
          	        // the rest: show the new value as summary
          	        try {
            	         // Everything else shows its new value as the summary. A value that is not
            	         // a CharSequence fails the cast; the error is printed and the value is
            	         // still accepted.
            	         preference.setSummary((CharSequence) newValue);
            	    }
          	        catch (Exception exception) {
                           exception.printStackTrace();
                    }
          	        result = true;
                }
            }
            return result;
    } // onPreferenceChange

	/**
	 * Builds and shows an information dialog for the chosen format; onPreferenceChange calls it
	 * when WAV or AAC is selected.
	 */
	private void showDialogInfo(int typeDialog)
	{
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  switch(typeDialog)
		  {
  	        case DIALOG_INFO_WAV:
	               builder.setIcon(R.drawable.ic_app)
	                .setTitle(R.string.svInformation)
	                .setMessage(R.string.svInfoSelectWavFormat)
	                .setPositiveButton(R.string.svOk, new DialogInterface.OnClickListener() {
		                  @Override
		                  public void onClick(DialogInterface dialog, int id) {
		                      // The only button just closes the dialog; no setting is changed.
		                      dialog.cancel();
		                  }
	                });
	                break;
	            case DIALOG_INFO_MP4:
		            builder.setIcon(R.drawable.ic_app)
		                .setTitle(R.string.svInformation)
		                .setMessage(R.string.svInfoSelectMp4Format)
		                .setPositiveButton(R.string.svOk, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int id) {
			                      dialog.cancel();
			                }
		        	 });
          	        break;
		  }      
		  // The dialog is shown even when typeDialog matches neither case.
		  builder.show();
       }

    @Override
	public boolean onPreferenceClick(Preference preference) {

        // For the three nested screens below Honeycomb, the screen's dialog window gets the
        // inner-settings background colour. This relies on the listener that onCreate set only on
        // those API levels.
        if (preference.getKey().equals(psSettingsRecords.getKey()) ||
            preference.getKey().equals(psActionsFiles.getKey()) ||
        	preference.getKey().equals(psInterface.getKey())
        	)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            	PreferenceScreen screen = (PreferenceScreen)preference;
            	screen.getDialog().getWindow().setBackgroundDrawableResource(R.color.backGroundInnerSettings);
            }
        }

    	// The exceptions entry opens ExceptionsActivity instead of an inline screen.
    	if (preference.getKey().equals(psExceptions.getKey()))
		{
	    	 Intent intent = new Intent();
	         intent.setClass(context, ExceptionsActivity.class);
		     startActivity(intent);
        }

        // The help entry opens HelpActivity_tepm.
        if (preference.getKey().equals(readHelp_k.getKey()))
        {
        	Intent intent = new Intent();
        	intent.setClass(context, HelpActivity_tepm.class);
        	startActivity(intent);
        }

        // The rating entry is handed to Utils.openActivityFullVersion.
        if (preference.getKey().equals(ratingApp_k.getKey()))
        {
           Utils.openActivityFullVersion(this);
        }

    	// Returning false keeps the default click handling, so nested screens still open after
    	// being recoloured.
    	return false;
    }

  // clicking on the app icon in the app bar
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
	// Any menu item, including the home-up icon, closes this screen.
	finish();
	return super.onOptionsItemSelected(item);
  }


}
