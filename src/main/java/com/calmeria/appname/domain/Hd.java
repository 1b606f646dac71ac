/*
 * Holds a boolean dis, a double hdye and an int hdIndex, each a public field also reachable
 * through a getter and setter that read or assign it directly.
 */
package com.calmeria.appname.domain;

public class Hd {
	
	public boolean dis;
	public double hdye;
	public int hdIndex;
	public boolean isDis() {
		return dis;
	}
	public void setDis(boolean dis) {
		this.dis = dis;
	}
	public double getHdye() {
		return hdye;
	}
	public void setHdye(double hdye) {
		this.hdye = hdye;
	}
	public int getHdIndex() {
		return hdIndex;
	}
	public void setHdIndex(int hdIndex) {
		this.hdIndex = hdIndex;
	}

}
