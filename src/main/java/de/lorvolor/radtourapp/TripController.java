/*
 * Declares trip operations (start, continue, pause, stop, location and time updates), each
 * returning TripData, plus state queries and persistence.
 */
package de.lorvolor.radtourapp;

import android.location.Location;

public interface TripController {
    TripData getTripData();
    boolean isTripPause();
    boolean isTripRunning();
    TripData startNewTrip();
    TripData continueTrip();
    TripData pauseTrip();
    TripData stopTrip();
    TripData nextLocation(Location aLocation);
    TripData timePing();
    void storeData();
    void loadData();
}
