package com.tordavio.recordfull.iface;

import java.util.Date;

/**
 * Запись разговора.
 */
public interface IRecord
{
	int getId();

	void setId(int id);

	String getNameSubscr();

	void setNameSubscr(String nameSubscr);

	String getPhoneSubscr();

	void setPhoneSubscr(String phoneSubscr);

	Date getDate();

	void setDate(Date date);

	String getFileName();

	void setFileName(String fileName);

	/** Папка, в которой лежит файл записи. */
	String getPath();

	void setPath(String path);

	/** Длительность для показа, "м:сс". */
	String getDuration();

	int getDurationSec();

	void setDurationSec(int durationSec);

	Boolean getFavorite();

	void setFavorite(Boolean favorite);

	String getComment();

	void setComment(String comment);

	/** true - входящий вызов, false - исходящий. */
	Boolean getIncoming();

	void setIncoming(Boolean incoming);
}
