/*
 * Edits an integer number of seconds in a dialog that contains a SeekBar and a label. The
 * constructor reads the range from custom XML attributes and the default from the
 * android:defaultValue attribute. Each time the dialog opens, the stored value is read and shifted
 * by the minimum into the SeekBar's zero-based progress. onProgressChanged shifts it back and
 * refreshes the label. onDialogClosed stores the value only on a positive close, and getSummary
 * always describes the stored value, not the one being edited.
 */
package com.tordavio.recordfull;

import android.content.Context;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Настроечный класс для работы с SeekBar
 * Данный класс предназначен для работы с целочисленными значнеиями
 * SeekBar
 */
public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  /**
   * The namespace for minValue and maxValue, which are declared in the app's preference XML rather
   * than by Android.
   */
  private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.tordavio.recordfull";
  private static final String ATTR_MIN_VALUE = "minValue";
  private static final String ATTR_MAX_VALUE = "maxValue";    
  private static final String ATTR_DEFAULT_VALUE = "defaultValue";
  /**
   * Used when the attributes are absent: a range of 0 to 60 with a default of 0.
   */
  private static final int DEFAULT_MAX_VALUE = 60;
  private static final int DEFAULT_MIN_VALUE = 0;
  private static final int DEFAULT_CURRENT_VALUE = 0;
  private Context context;
  
  private int mMaxValue;
  private int mMinValue;
  private int mCurrentValue;
  private final int mDefaultValue;
  
  // Компоненты диалогового окна
  private SeekBar mSeekBar;
  private TextView mValueText;
  
  /**
   * Данный конструктор используется из вызывающих контектов
   * @param context - контекст вызвавшеей активности
   * @param attrs - набор параметров
   */
  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Example: minValue 5 and maxValue 30 give a SeekBar range of 0 to 25.
    mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
    mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
    mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
  }

  /**
   * Создание диалогового окна
   * Заполнение компонентов диалогового окна
   */
  @Override
  protected View onCreateDialogView() {
    // Получение тукущего значения
  	mCurrentValue = getPersistedInt(mDefaultValue);

    LayoutInflater layoutInflater = (LayoutInflater) getContext().
    		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = layoutInflater.inflate(R.layout.seekbar_view1, null);
    
    // Настройка seekBar
    mSeekBar = (SeekBar) view.findViewById(R.id.sb_sb_Progress);
    // Progress always starts at 0, so the range is shifted by the minimum: with a minimum of 5 and
    // a maximum of 30, the SeekBar maximum is 25.
    mSeekBar.setMax(mMaxValue-mMinValue); // Максимальное значение
    // A stored value of 12 with a minimum of 5 gives progress 7; a stored value below the minimum
    // gives negative progress.
    mSeekBar.setProgress(mCurrentValue - mMinValue); // Текущее значение
    mSeekBar.setOnSeekBarChangeListener(this);
    
    // Настройка TextView
    mValueText = (TextView) view.findViewById(R.id.sb_tvTitle);
    mValueText.setText(new StringBuilder().
    		append(Integer.toString(mCurrentValue)).
    		append(" ").
    		append(context.getString(R.string.svSeconds_Long)).
		toString());    	

    // Before Honeycomb the label's color is set explicitly to the dark theme's primary text color.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    	mValueText.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
    
    return view;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    // Cancelling skips saving, so the stored value stays as it was even though mCurrentValue may
    // have moved.
    if (positiveResult) {
    	// Сохранение значения
      if (shouldPersist() & callChangeListener(mCurrentValue)) 
        persistInt(mCurrentValue);
      // Обновление активности
      notifyChanged();
    }
  }

  /**
   * Функция формирует строку описания установленного значения
   */
  @Override
  public CharSequence getSummary() {
    String summary = super.getSummary().toString();
    // Reads the stored value rather than mCurrentValue, so the summary changes only after a
    // positive close.
    int value = getPersistedInt(mDefaultValue);
    
    // 0 gives the save-all text. A positive value like 30 gives the duration text, then 30, then
    // the short seconds unit. A negative value keeps the summary from XML.
    if (value == 0) 
    	summary = context.getString(R.string.svSumDurationRecordForDel_SaveAll);
    
    if (value > 0) {
    	summary = context.getString(R.string.svSumDurationRecordForDel);
    	summary = new StringBuilder().append(summary).
	    	append(" ").append(value).
	    	append(" ").append(context.getString(R.string.svSeconds_Short)).
	    	toString();
    }
    
    return summary;
  }

  // Обработка элементов SeekBar
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  	// The inverse of the mapping in onCreateDialogView: progress 7 with a minimum of 5 gives 12.
  	mCurrentValue = mMinValue + progress;
    String progressStr = new StringBuilder().
    		append(Integer.toString(mCurrentValue)).
    		append(" ").
    		append(context.getString(R.string.svSeconds_Long)).
    		toString();
    mValueText.setText(progressStr);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}

  /**
   * Takes effect only when the next dialog opens, because the SeekBar range is set in
   * onCreateDialogView.
   */
  public void setMinValue(int minValue) {
    mMinValue = minValue;
  }

  public void setMaxValue(int maxValue) {
    mMaxValue = maxValue;
  }

}
