/*
 * An empty class with no state, so an instance conveys only its type.
 */
package com.calmeria.aizizhu.event;

public class RedEvent {

}
