package com.tordavio.recordfull.logic;

public class Const
{
	/** Виды списков записей: все, входящие, исходящие, избранные. */
	public enum ListType
	{
		ALL, INC, OUT, FAV
	}
}
