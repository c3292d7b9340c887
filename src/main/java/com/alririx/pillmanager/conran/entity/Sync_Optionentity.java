/*
 * Plain holder for one sync option, read and written only through its getters and setters. The two
 * flag fields are strings, not booleans.
 */
package com.alririx.pillmanager.conran.entity;

/**
 * One sync option: selected is "TRUE" or "FALSE", firstTimeSyncProcess "Y" or "N".
 */
public class Sync_Optionentity {
	/**
	 * Stays 0 until setId is called.
	 */
	private int id;
	private String name;
	private String selected;
	private String firstTimeSyncProcess;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getFirstTimeSyncProcess() {
		return firstTimeSyncProcess;
	}

	public void setFirstTimeSyncProcess(String firstTimeSyncProcess) {
		this.firstTimeSyncProcess = firstTimeSyncProcess;
	}
}
