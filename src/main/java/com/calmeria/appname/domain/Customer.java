/*
 * Plain holder for a customer's name, image and declare text.
 */
package com.calmeria.appname.domain;

public class Customer {

	public String name;
	public String img;
	public String declare;
}
