/*
 * Holds a smoke effect's position and a life counter that starts at zero.
 */
package com.lannozo.projectAngel.trad.normal;

class Smoke {
	int x, y;
	byte liveCount;

	Smoke(int x, int y) {
		this.x = x;
		this.y = y;
		liveCount = 0;
	}
}
