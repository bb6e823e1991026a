package com.talladex.listitems;

/**
 * Marker interface for the objects shown as the different rows of a
 * given list
 * 
 */
public interface ListItemInterface {
}
