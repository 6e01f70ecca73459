/*
 * Plain holder for one lap's three display strings, where name starts empty and the two time
 * strings start null.
 */
package com.norvino.app.adapter;

public class LapItem {
	public String name = "";
	public String time;
	public String difTime;

	public LapItem() {

	}

	public LapItem(String name, String time, String difTime) {
		this.name = name;
		this.time = time;
		this.difTime = difTime;
	}
}
