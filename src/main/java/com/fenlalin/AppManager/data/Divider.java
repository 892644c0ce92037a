package com.fenlalin.AppManager.data;

/**
 * Divider
 * - a separator entry kept at the end of a list
 */
public final class Divider extends Node{
	
}
