package com.elletor.digitalcompass.gpscompass.free.callbacks;

/**
 * Receives what CompassMap reads from the sensors: the heading in degrees, the field strength in
 * μT, the tilt, and the screen turning face down or up.
 */
public interface Listenhorizontal {
    void changeCoordinate(float floatNumber);

    void updateMagnetich(double floatNumber);

    void updateRoll(double floatNumberX, double floatNumberY);

    void onScreenDown();

    void onScreenUp();
}
