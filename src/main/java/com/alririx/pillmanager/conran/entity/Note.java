/*
 * Carries one note between screens and storage. writeToParcel writes the seven strings in field
 * order, and the private Parcel constructor reads them back in exactly that order. A field added
 * to one must be added at the same place in the other, or every later field shifts.
 */
package com.alririx.pillmanager.conran.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One note. Parcelable so NoteList can hand it to NoteEditor; the parcel keeps every field.
 */
public class Note implements Parcelable {
	private String id;
	private String title;
	private String note;
	private String createdDate;
	private String lastUpdateDate;
	/**
	 * "0000-00-00 00:00:00" while the note is live.
	 */
	private String endeffectiveDate;
	/**
	 * "N" new, "U" updated, "S" synchronised.
	 */
	private String sync;

	/**
	 * Needed beside the private Parcel constructor so callers can build a note and fill it through
	 * setters.
	 */
	public Note() {
	}

	private Note(Parcel in) {
		id = in.readString();
		title = in.readString();
		note = in.readString();
		createdDate = in.readString();
		lastUpdateDate = in.readString();
		endeffectiveDate = in.readString();
		sync = in.readString();
	}

	/**
	 * Android finds this public static field by name to rebuild notes from a parcel. newArray only
	 * allocates an empty typed array.
	 */
	public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
		public Note createFromParcel(Parcel in) {
			return new Note(in);
		}

		public Note[] newArray(int size) {
			return new Note[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. writeString accepts null and readString returns it, so unset fields come
	 * back null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(note);
		dest.writeString(createdDate);
		dest.writeString(lastUpdateDate);
		dest.writeString(endeffectiveDate);
		dest.writeString(sync);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getEndeffectiveDate() {
		return endeffectiveDate;
	}

	public void setEndeffectiveDate(String endeffectiveDate) {
		this.endeffectiveDate = endeffectiveDate;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}
}
