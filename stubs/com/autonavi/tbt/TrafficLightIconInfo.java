// Stand-in for the turn-by-turn route engine: its traffic light icon info (the frame reads nothing of it).
package com.autonavi.tbt;

public class TrafficLightIconInfo {
}
