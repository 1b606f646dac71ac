/*
 * Declares an empty class with no fields or methods.
 */
package com.calmeria.aizizhu.chat;

public class CustomStyle {
}
