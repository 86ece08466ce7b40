package com.tordavio.recordfull.logic;

import com.tordavio.recordfull.iface.IExceptionRecord;

/**
 * Исключение. Новое исключение имеет id 0, пока его не сохранит список исключений.
 */
public class ExceptionRecord implements IExceptionRecord
{
	private int id = 0;
	private String title = "";
	private String numberSubsc = "";
	private int typeException = 1;
	private int action = 0;

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public String getNumberSubsc() { return numberSubsc; }

	public void setNumberSubsc(String numberSubsc) { this.numberSubsc = numberSubsc; }

	public int getTypeException() { return typeException; }

	public void setTypeException(int typeException) { this.typeException = typeException; }

	public int getAction() { return action; }

	public void setAction(int action) { this.action = action; }
}
