/*
 * Named subtype of PropertyMap used for event properties; adds nothing of its own.
 */
package com.torsazo.log;

public class Properties extends PropertyMap {
}
