/*
 * Abstract base holding a state byte and the event currently driving the character.
 */
package com.lannozo.projectAngel.trad.normal;

public abstract class GameCharacter {

	public GameCharacter() {
		super();
	}
	
	public byte m_byt_state;
	/**当前事件 */
	public GameEvent curEvent;

}
