/*
 * Static helpers for adding, subtracting, multiplying and dividing doubles. Each operand goes
 * through Double.toString into a BigDecimal, so the math works on the short decimal form the
 * double prints as. The answer is then turned back into a double.
 */
package com.calmeria.appname.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算：double先转成字符串再用BigDecimal计算
 */
public class Arith {

	private Arith() {
	}

	/** 加法 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// Example: 0.1 plus 0.2 gives exactly 0.3 here, where plain double addition gives
		// 0.30000000000000004.
		return b1.add(b2).doubleValue();
	}

	/** 减法 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/** 乘法 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 除法，结果保留scale位小数，四舍五入
	 */
	public static double div(double v1, double v2, int scale) {
		// A scale of 0 rounds to a whole number. A zero divisor is not checked here, and
		// BigDecimal.divide throws ArithmeticException for it.
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// Example: div(2, 3, 2) gives 0.67 because HALF_UP rounds the third decimal up, and
		// div(10, 4, 0) gives 3 because 2.5 rounds to 3.
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}
}
