/*
 * Mutable state of one countdown timer, shared by reference between the timer list and the row
 * buttons. remainTime is in milliseconds, and the adapter splits it into hours and minutes.
 * status, ring and pause are int flags whose meanings are given in the field comments. Neither
 * constructor sets lostTime or lastTime, so both start at 0.
 */
package com.norvino.app.adapter;

public class TimerItem {

	public String name = "";
	public int hours = 0;
	public int minutes = 0;
	public int seconds = 0;
	public int status;      // 1: deleting, 2: alarm
	public int ring;        // 0: on, 1: off
	public int pause;       // 0: play, 1: pause
	public long startTime = 0;
	public long totalTime = 0;
	public long remainTime = 0;
	public long lostTime = 0;
	public long lastTime = 0;

	public TimerItem() {
	}

	public TimerItem(String name, int h, int m, int s, int status, int ring, int pause, long startTime, long totalTime, long remainTime) {
		this.name = name;
		this.hours = h;
		this.minutes = m;
		this.seconds = s;
		this.status = status;
		this.ring = ring;
		this.pause = pause;
		this.startTime = startTime;
		this.totalTime = totalTime;
		this.remainTime = remainTime;
	}

	@Override
	public String toString() {
		return "item_timer [name=" + name + ", H=" + hours + ", M=" + minutes + ", S=" + seconds + ", status=" + status +
		", ring=" + ring + ", pause=" + pause + ", startTime=" + startTime + ", totalTime=" + totalTime + ", remainTime=" + remainTime +
		", lostTime=" + lostTime + ", lastTime=" + lastTime + "]";
	}
}
