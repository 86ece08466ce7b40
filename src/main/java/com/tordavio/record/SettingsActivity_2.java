/*
 * Extends the recordfull SettingsActivity_2 screen: it sets the inherited showBuyFullVersion flag
 * before the parent's onCreate runs, then takes over the parent's locked entries. These get this
 * activity as click listener, fixed summaries and, on API 11 or later, a lock icon; clicking one
 * shows a dialog offering the purchase screen, and the value changes of the listed ones are
 * refused. Clicks and changes on any other key go to the parent's handlers.
 */
package com.tordavio.record;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import com.tordavio.record.logic.Utils;

public class SettingsActivity_2 extends com.tordavio.recordfull.SettingsActivity_2 {

    @Override
    @TargetApi(11)
    public void onCreate(Bundle savedInstanceState) {
        Boolean FullVersion = true;
        // Assigned before super.onCreate so the flag already holds its value while the parent's
        // setup runs.
        showBuyFullVersion = FullVersion;
        super.onCreate(savedInstanceState);

        // Registers this activity, whose onPreferenceClick below intercepts these keys, as the
        // click listener.
        psBuyFullVersion.setOnPreferenceClickListener(this);

        //исключения
        psExceptions.setOnPreferenceClickListener(this);
        psExceptions.setSummary(R.string.blue_svSumExcept);

        //продолжительность записи, которая не удаляется при авто удалении записей
        sbDurationRecordForDel.setOnPreferenceClickListener(this);

        //дейтсвия входящего вызова
        lpActionInc.setOnPreferenceClickListener(this);
        lpActionInc.setSummary(R.string.blue_svSumAction);

        //действие для исходящего вызова
        lpActionOut.setOnPreferenceClickListener(this);
        lpActionOut.setSummary(R.string.blue_svSumAction);

        //Через сколько дней удалить запись
        etAutoClearDay.setOnPreferenceClickListener(this);

        //Не показывать диалог сохранения записи
        cbShowDlgSaveRecord.setOnPreferenceClickListener(this);

        // Preference.setIcon exists only from API 11, hence the version guard.
        if(Build.VERSION.SDK_INT>=11) {
            psExceptions.setIcon(android.R.drawable.ic_lock_lock);
            sbDurationRecordForDel.setIcon(android.R.drawable.ic_lock_lock);
            lpActionInc.setIcon(android.R.drawable.ic_lock_lock);
            lpActionOut.setIcon(android.R.drawable.ic_lock_lock);
            etAutoClearDay.setIcon(android.R.drawable.ic_lock_lock);
            cbShowDlgSaveRecord.setIcon(android.R.drawable.ic_lock_lock);
        }
    }

    @Override
    @TargetApi(11)
    public boolean onPreferenceChange(Preference preference, Object newValue) {//изменения настроек полной версии не принимаются
        // Returning false rejects the change, so the stored value stays as it was. psExceptions is
        // not in this key list, so its changes still reach the parent.
        boolean result = false;

        if(preference.getKey().equals(etAutoClearDay.getKey()) ||
                preference.getKey().equals(lpActionInc.getKey()) ||
                preference.getKey().equals(lpActionOut.getKey()) ||
                preference.getKey().equals(sbDurationRecordForDel.getKey()) ||
                preference.getKey().equals(cbShowDlgSaveRecord.getKey())) {
            // значение не сохраняется
        }else
            result = super.onPreferenceChange(preference,newValue);

        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Stays true for the buy, rating and locked entries, marking those clicks as handled; only
        // unmatched keys take the parent's result.
        boolean result = true;
        if(preference.getKey().equals(psBuyFullVersion.getKey())) {//---------- кнопка "Купить полную версию"
            Utils.openActivityBuyFullVersion(this);

        }else if(preference.getKey().equals(ratingApp_k.getKey())){//---------- кнопка "оценить"
            // The rating entry opens the free-version page through Utils.openActivityFreeVersion.
            Utils.openActivityFreeVersion(this);

        //---------- отдельные важные настройки только для полной версии (отображают диалог покупки полной версии)
        }else if(preference.getKey().equals(psExceptions.getKey()) ||
                preference.getKey().equals(sbDurationRecordForDel.getKey()) ||
                preference.getKey().equals(lpActionInc.getKey()) ||
                preference.getKey().equals(lpActionOut.getKey()) ||
                preference.getKey().equals(etAutoClearDay.getKey()) ||
                preference.getKey().equals(cbShowDlgSaveRecord.getKey())){
            showDialogBuyFullVersion();

        } else
            result = super.onPreferenceClick(preference);

        return  result;
    }

    /**
     * Yes opens the purchase screen through com.tordavio.record.logic.Utils; No has an empty
     * handler and only closes the dialog.
     */
    private void showDialogBuyFullVersion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.blue_ic_app)
                .setTitle(R.string.blue_svBuyFullVersion)
                .setMessage(R.string.blue_svMessageBuyFullVersion)
                .setPositiveButton(R.string.blue_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.openActivityBuyFullVersion(SettingsActivity_2.this);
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
