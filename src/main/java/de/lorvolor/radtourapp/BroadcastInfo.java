/*
 * Action and extra-key names shared by trip-data broadcast senders and receivers.
 */
package de.lorvolor.radtourapp;

public interface BroadcastInfo {

  public final static String TRIP_DATA_NOTIFICATION = "LOCATION_NOTIFICATION";

  public final static String TRIP_DATA = "TRIP_DATA";
  
}
