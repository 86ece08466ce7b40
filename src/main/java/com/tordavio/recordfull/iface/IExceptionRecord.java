package com.tordavio.recordfull.iface;

/**
 * Исключение: абонент или группа, для которых задано действие над записью.
 */
public interface IExceptionRecord
{
	int getId();

	void setId(int id);

	String getTitle();

	void setTitle(String title);

	String getNumberSubsc();

	void setNumberSubsc(String numberSubsc);

	/** 1 - абонент, 2 - группа. */
	int getTypeException();

	void setTypeException(int typeException);

	/** 1 - не записывать, 2 - записывать. */
	int getAction();

	void setAction(int action);
}
