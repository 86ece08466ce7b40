/*
 * Builds a preference screen from the settings_activity_2 resource, finds its entries by
 * string-resource keys and sends their clicks and value changes to this activity's two listener
 * methods. List entries show their chosen label as summary, the save-folder entry shows its path,
 * and a language change resets the default locale and relaunches the app's launch activity. The
 * call-action, auto-clear, exception and duration screens and the save-dialog checkbox do not edit
 * anything here; clicking them shows a dialog that offers the buy-full-version screen. The
 * hide-media checkbox passes its new state to Utils.fileNoMediaRecources for three output folders
 * read from Settings.
 */
package com.tordavio.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.tordavio.recordfull.logic.Settings;
import com.tordavio.recordfull.logic.Utils;

import java.util.Locale;

/**
 * Serves as both change and click listener for the entries it registers, so each callback decides
 * what to do by comparing the preference's key with the stored entries' keys.
 */
public class SettingsActivity extends SherlockPreferenceActivity implements OnPreferenceChangeListener, OnPreferenceClickListener{

    private EditTextPreference etDirectory;
    private PreferenceScreen psBuyFullVersion;
    private ListPreference lpAudioSource;
    private ListPreference lpLanguage;
    private ListPreference lpFileType;
    /**
     * Kept as PreferenceScreen entries that are only clicked, never edited here.
     */
    private PreferenceScreen lpActionInc, lpActionOut;
    private PreferenceScreen etAutoClearDay;
    private PreferenceScreen psExceptions;
    private PreferenceScreen psDurationRecordForDel;
    private CheckBoxPreference cbHideMediaResources;
    private CheckBoxPreference cbShowDlgSaveRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.blue_svSettings));
        // The findPreference calls below return null until this resource has been loaded, so it
        // must come first.
        addPreferencesFromResource(R.xml.settings_activity_2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        //---------- кнопка "Купить полную версию"
        psBuyFullVersion = (PreferenceScreen) findPreference(getString(R.string.blue_svBuyFullVersion_k));
        // An entry missing from the resource leaves its field null, and its listener is then
        // skipped.
        if(psBuyFullVersion!=null)
            psBuyFullVersion.setOnPreferenceClickListener(this);

        //---------- расширение (формат) в котором сохраняется запись
        lpFileType = (ListPreference) findPreference(getString(R.string.blue_svFileType_k));
        if (lpFileType!=null){
            // getEntry gives the label for the stored value, so the current choice shows when the
            // screen opens; it is null when the stored value matches no entry.
            lpFileType.setSummary(lpFileType.getEntry());
            lpFileType.setOnPreferenceChangeListener(this); }

        //---------- кнопка "Дейсвие входящего вызова" - показ диалога
        lpActionInc = (PreferenceScreen) findPreference(getString(R.string.blue_svActionInc_k));
        if(lpActionInc!=null)
            lpActionInc.setOnPreferenceClickListener(this);

        //---------- кнопка "Дейсвие исходящего вызова" - показ диалога
        lpActionOut = (PreferenceScreen) findPreference(getString(R.string.blue_svActionOut_k));
        if(lpActionOut!=null)
            lpActionOut.setOnPreferenceClickListener(this);

        //---------- выбор языка для приложения
        lpLanguage = (ListPreference) findPreference(getString(R.string.blue_svLanguage_k));
        if (lpLanguage!=null){
            lpLanguage.setSummary(lpLanguage.getEntry());
            lpLanguage.setOnPreferenceChangeListener(this); }

        //---------- папка для сохранения
        etDirectory	= (EditTextPreference) findPreference(getString(R.string.blue_svFolderSave_k));
        if (etDirectory!=null){
            // An unset or empty path is replaced by Utils.getDefaultPath() and written back, so
            // the summary shows a real folder rather than a blank.
            if (etDirectory.getText()==null || etDirectory.getText().equals(""))
                etDirectory.setText(Utils.getDefaultPath());//если юзер сам затер
            etDirectory.setSummary(etDirectory.getText());
            etDirectory.setOnPreferenceChangeListener(this); }

        //---------- настройка через сколько дней автоматически удаляются записи (кроме исключений)
        etAutoClearDay = (PreferenceScreen) findPreference(getString(R.string.blue_svAutoClearDay_k));
        if(etAutoClearDay!=null)
            etAutoClearDay.setOnPreferenceClickListener(this);

        //---------- настройка исключений при авт. удалении записей
        psExceptions = (PreferenceScreen) findPreference(getString(R.string.blue_svExcept_k));
        if(psExceptions!=null)
            psExceptions.setOnPreferenceClickListener(this);

        //---------- продолжительность записи для того, чтобы она не удалилась, при авто удалении
        psDurationRecordForDel = (PreferenceScreen) findPreference(getString(R.string.blue_svDurationRecordForDel_k));
        if(psDurationRecordForDel!=null)
            psDurationRecordForDel.setOnPreferenceClickListener(this);

        //---------- Скрывать медиаресурсы
        cbHideMediaResources = (CheckBoxPreference) findPreference(getString(R.string.blue_svHideMediaResources_k));
        // The checkbox has already toggled when this runs, so isChecked is the new state, which is
        // applied to the general, incoming and outgoing output folders of a fresh Settings.
        // Returning false lets the framework's normal click handling continue.
        cbHideMediaResources.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Settings settings = new Settings(getApplicationContext());
                CheckBoxPreference pref = (CheckBoxPreference) preference;
                Boolean createFile = pref.isChecked();

                Utils.fileNoMediaRecources(settings.getOutputDir(), createFile);
                Utils.fileNoMediaRecources(settings.getOutputDirInc(), createFile);
                Utils.fileNoMediaRecources(settings.getOutputDirOut(), createFile);

                return false;
            }
        });

        //---------- Показывать диалоговое окно сохранения записи
        cbShowDlgSaveRecord = (CheckBoxPreference) findPreference(getString(R.string.blue_svShowDlgSaveRecord_k));
        cbShowDlgSaveRecord.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The toggle has already happened, so it is undone at once; this box cannot be
                // switched on from here, and a failure while showing the dialog unchecks it again.
                cbShowDlgSaveRecord.setChecked(false);
                try{
                    showDialogBuyFullVersion();
                }
                catch(Exception e){cbShowDlgSaveRecord.setChecked(false);}
                return false;
            }
        }
        );
    }

    /*
     * Всплывает, когда произошли изменения в поле (отображают новые значения)
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference,
     * java.lang.Object)
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        if (lpAudioSource != null && preference.getKey().equals(lpAudioSource.getKey())) {// Источник записи
            ListPreference list = (ListPreference) preference;
            // A non-numeric value or a too-short entries array throws here, is caught, and leaves
            // the summary unchanged.
            try {
                int value = Integer.parseInt(newValue.toString());
                int index = 0;

                // Maps the stored source number to an entry position: value 0 shows entry 0, 1
                // shows 4, 2 shows 3, 3 shows 2, 4 shows 1, and any other value falls back to
                // entry 0.
                switch (value) {
                    case 0:
                        index = 0;
                        break;
                    case 1:
                        index = 4;
                        break;
                    case 2:
                        index = 3;
                        break;
                    case 3:
                        index = 2;
                        break;
                    case 4:
                        index = 1;
                        break;
                    default:
                        break;
                }
                preference.setSummary(list.getEntries()[index]);
            } catch (Exception pe) {
            }
        } else if (preference.getKey().equals(lpLanguage.getKey())) {// Выбор языка для приложения
            ListPreference list = (ListPreference) preference;
            try {
                // findIndexOfValue returns -1 for an unknown value, so the array access throws and
                // the whole locale switch is skipped by the catch below.
                int ind = list.findIndexOfValue((newValue.toString()));
                preference.setSummary(list.getEntries()[ind]);
                // The new value is used directly as the language code, for example "ru", and
                // becomes the process default.
                Locale locale = new Locale(newValue.toString()); //"ru"
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Pushes the locale into the base context's resources so strings loaded afterwards
                // use the new language.
                getBaseContext().getResources().updateConfiguration(config, null);
                // If the package has no launch intent, the resulting exception is caught and the
                // app is not restarted.
                Intent i = getBaseContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(
                                getBaseContext().getPackageName());
                // CLEAR_TOP plus finish() rebuilds the screens above the launch activity, so they
                // are redrawn in the new language.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } catch (Exception pe) {
            }
        } else if (preference == lpFileType) {// Тип файла
            preference.setSummary(lpFileType.getEntries()[lpFileType.findIndexOfValue(newValue.toString())]);
        } else {
            // A changed save folder sets RESULT_OK with a "путьИзменился" flag, so a caller that
            // started this screen for a result can react to the new path.
            if (preference.getKey().equals(etDirectory.getKey())) {
                Intent intent = new Intent();
                intent.putExtra("путьИзменился", true);
                setResult(RESULT_OK, intent);
            }
            // Every other entry shows its raw new value, which is cast to CharSequence.
            preference.setSummary((CharSequence) newValue);
        }
        // Each branch ends here with true, so the framework stores the new value even when
        // updating the summary failed.
        return true;
    }

    /**
     * The buy entry opens the purchase screen through com.tordavio.record.logic.Utils, not the
     * recordfull Utils imported above; the five locked entries show the purchase dialog. Returning
     * true ends further click processing, such as launching an intent attached to the entry.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        //---------- кнопка "Купить полную версию"
        if(preference.getKey().equals(psBuyFullVersion.getKey())) {
            com.tordavio.record.logic.Utils.openActivityBuyFullVersion(this);

            //---------- отдельные важные настройки только для полной версии (отображают диалог покупки полной версии)
        }else if(preference.getKey().equals(etAutoClearDay.getKey()) ||
                preference.getKey().equals(lpActionInc.getKey()) ||
                preference.getKey().equals(lpActionOut.getKey()) ||
                preference.getKey().equals(psExceptions.getKey()) ||
                preference.getKey().equals(psDurationRecordForDel.getKey())
                ){
            showDialogBuyFullVersion();
        }
        return true;
    }

    /**
     * Yes opens the purchase screen; No has an empty handler, so pressing it only closes the
     * dialog.
     */
    private void showDialogBuyFullVersion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.blue_ic_app)
                .setTitle(R.string.blue_svBuyFullVersion)
                .setMessage(R.string.blue_svMessageBuyFullVersion)
                .setPositiveButton(R.string.blue_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        com.tordavio.record.logic.Utils.openActivityBuyFullVersion(SettingsActivity.this);
                    }
                })
                .setNegativeButton(R.string.blue_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
        builder.show();
    }
}
