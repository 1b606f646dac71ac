/*
 * Holds one mutable int, tip, which the only constructor always sets from its argument.
 */
package com.calmeria.aizizhu.event;

/**
 * 刷新
 * 
 */
public class Refresh {

	private int tip = 0;

	public Refresh(int tip) {
		this.tip = tip;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;

	}

}
