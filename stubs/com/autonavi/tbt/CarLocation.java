// Stand-in for the turn-by-turn route engine: the car's position matched to the road.
package com.autonavi.tbt;

public class CarLocation {
    public double latitude;
    public double longitude;
    public int direction;
    public int speed;
    public int matchStatus;
}
