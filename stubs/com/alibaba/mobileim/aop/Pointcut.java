// Stand-in for Alibaba's IM kit: the place in the kit a custom hook is attached to.
package com.alibaba.mobileim.aop;

public class Pointcut {
	private final String name;

	public Pointcut(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
