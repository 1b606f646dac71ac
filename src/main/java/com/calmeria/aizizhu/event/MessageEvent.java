/*
 * An empty class whose instances carry nothing but their own type.
 */
package com.calmeria.aizizhu.event;

public class MessageEvent {

}
