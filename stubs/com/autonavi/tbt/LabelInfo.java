// Stand-in for the turn-by-turn route engine: its road label info (the frame reads nothing of it).
package com.autonavi.tbt;

public class LabelInfo {
}
