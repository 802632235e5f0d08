// Stand-in for the turn-by-turn route engine: its NPC picture info (the frame reads nothing of it).
package com.autonavi.tbt;

public class NpcPicInfo {
}
