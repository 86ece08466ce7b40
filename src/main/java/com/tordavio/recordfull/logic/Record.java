package com.tordavio.recordfull.logic;

import com.tordavio.recordfull.iface.IRecord;

import java.util.Date;

/**
 * Запись разговора. Новая запись имеет id 0, пока ее не сохранит список записей.
 */
public class Record implements IRecord
{
	private int id = 0;
	private String nameSubscr = "";
	private String phoneSubscr = "";
	private Date date = new Date();
	private String fileName = "";
	private String path = "";
	private int durationSec = 0;
	private Boolean favorite = false;
	private String comment = "";
	private Boolean incoming = true;

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getNameSubscr() { return nameSubscr; }

	public void setNameSubscr(String nameSubscr) { this.nameSubscr = nameSubscr; }

	public String getPhoneSubscr() { return phoneSubscr; }

	public void setPhoneSubscr(String phoneSubscr) { this.phoneSubscr = phoneSubscr; }

	public Date getDate() { return date; }

	public void setDate(Date date) { this.date = date; }

	public String getFileName() { return fileName; }

	public void setFileName(String fileName) { this.fileName = fileName; }

	public String getPath() { return path; }

	public void setPath(String path) { this.path = path; }

	public String getDuration()
	{
		return String.format("%d:%02d", durationSec / 60, durationSec % 60);
	}

	public int getDurationSec() { return durationSec; }

	public void setDurationSec(int durationSec) { this.durationSec = durationSec; }

	public Boolean getFavorite() { return favorite; }

	public void setFavorite(Boolean favorite) { this.favorite = favorite; }

	public String getComment() { return comment; }

	public void setComment(String comment) { this.comment = comment; }

	public Boolean getIncoming() { return incoming; }

	public void setIncoming(Boolean incoming) { this.incoming = incoming; }
}
