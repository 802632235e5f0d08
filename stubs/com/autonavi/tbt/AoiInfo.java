// Stand-in for the turn-by-turn route engine: its area-of-interest info (the frame reads nothing of it).
package com.autonavi.tbt;

public class AoiInfo {
}
