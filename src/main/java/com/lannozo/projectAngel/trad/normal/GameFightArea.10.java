package com.lannozo.projectAngel.trad.normal;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

public class GameFightArea extends GameFrameBase {
	public static byte SceneBlockHeight;
	public static byte SceneBlockWidth;
	public static byte m_byt_horNum, m_byt_verNum;
	public static int screenInSceneX = 0, screenInSceneY = 0;
	public static int left, top;
	public Vector<Role> roleVector = new Vector<Role>();
	int aiCurrent;
	public Vector<Role> myArmyVector = new Vector<Role>();
	Role curRole = null;
	Role tarRole = null;
	Role moveRole = null;
	public Enumeration<Role> findNextCanMoveenumera;
	public Role findNextCanMoveRole;
	Role[] targetRole = new Role[8];
	static boolean isPlayer = false;
	boolean drawMouse;
	int moveCurX, moveCurY, targetCurX, targetCurY;
	int lastSelectCurX, lastSelectCurY;
	boolean isMoveScreening;
	int viewTimeCount;
	int roundNum;
	int[][] moveRange; // 可移动区域
	int[][] moveRoute; // 移动路线
	int moveRouteIndex;
	int moveRouteMoveStrength;
	boolean addSp = false;
	byte generalUpdata;
	byte deathCount;

	public Vector<int[]> getPathWay(int x1, int y1, int x2, int y2, int isHero) {
		Vector<int[]> path = new Vector<int[]>();
		int[] way = new int[3];
		int value = 100, i;
		int[] secondTar = new int[3];
		boolean isInScanMovableArea = false;
		// 是否在可移动范围内
		for (i = 0; i < Role.scanMovableAreavector.size(); i++) {
			way = (int[]) Role.scanMovableAreavector.elementAt(i);
			if (way[0] == x2 && way[1] == y2) {
				isInScanMovableArea = true;
				break;
			} else {
				if (getLocationInfo(way[0], way[1]) == null
						|| getLocationInfo(way[0], way[1]) == curRole) {
					// Fallback goal: the nearest free cell (or the mover's own cell) by Manhattan
					// distance. Cells 100 or more away are never picked.
					if (Math.abs(way[0] - x2) + Math.abs(way[1] - y2) < value) {
						value = Math.abs(way[0] - x2) + Math.abs(way[1] - y2);
						secondTar = way;
					}
				}
			}
		}
		if (isInScanMovableArea) {
			path.addElement(way);
			// Walks back to the start through side-by-side cells whose third value is exactly one
			// higher. The walk ends only on (x1, y1), so the scan data must have such a neighbour
			// at every step.
			while (!(way[0] == x1 && way[1] == y1)) {
				for (i = 0; i < Role.scanMovableAreavector.size(); i++) {
					int[] temp = Role.scanMovableAreavector.elementAt(i);
					if (Math.abs(temp[0] - way[0]) == 1
							&& temp[1] - way[1] == 0 ||
							Math.abs(temp[1] - way[1]) == 1
									&& temp[0] - way[0] == 0) {
						if (temp[2] - way[2] == 1) {
							// Inserting at the front leaves the path ordered from start to goal.
							path.insertElementAt(temp, 0);
							way = temp;
							break;
						}
					}
				}
			}
			return path;
		} else {
			path.addElement(secondTar);
			while (!(secondTar[0] == x1 && secondTar[1] == y1)) {
				for (i = 0; i < Role.scanMovableAreavector.size(); i++) {
					int[] temp = Role.scanMovableAreavector.elementAt(i);
					if (Math.abs(temp[0] - secondTar[0]) == 1
							&& temp[1] - secondTar[1] == 0 ||
							Math.abs(temp[1] - secondTar[1]) == 1
									&& temp[0] - secondTar[0] == 0) {
						if (temp[2] - secondTar[2] == 1) {
							path.insertElementAt(temp, 0);
							secondTar = temp;
							break;
						}
					}
				}
			}
		}
		for (i = 0; i < path.size(); i++) {
			int[] node = path.elementAt(i);
		}
		return path;
	}

	public int getRouteType(int x, int y) {
		int dir;
		// Direction of the step from the previous route point to (x, y): 2 for x decreasing, 3 for
		// x increasing, 0 for y decreasing, 1 for y increasing. moveRouteIndex must be at least 1.
		if (moveRoute[moveRouteIndex - 1][0] > x) {
			dir = 2;
		} else if (moveRoute[moveRouteIndex - 1][0] < x) {
			dir = 3;
		} else {
			if (moveRoute[moveRouteIndex - 1][1] > y) {
				dir = 0;
			} else {
				dir = 1;
			}
		}
		// Index 0 is the start cell and has no direction of its own, so only later points get a
		// joint code.
		if (moveRouteIndex > 1) {
			int temp = 0;
			if (moveRoute[moveRouteIndex - 1][2] == dir) {
				if (dir < 2) {
					temp = 5;
				} else {
					temp = 4;
				}
			}
			if (moveRoute[moveRouteIndex - 1][2] == 0) {
				if (dir == 2) {
					temp = 7;
				} else if (dir == 3) {
					temp = 6;
				}
			} else if (moveRoute[moveRouteIndex - 1][2] == 1) {
				if (dir == 2) {
					temp = 9;
				} else if (dir == 3) {
					temp = 8;
				}
			} else if (moveRoute[moveRouteIndex - 1][2] == 2) {
				if (dir == 0) {
					temp = 8;
				} else if (dir == 1) {
					temp = 6;
				}
			} else if (moveRoute[moveRouteIndex - 1][2] == 3) {
				if (dir == 0) {
					temp = 9;
				} else if (dir == 1) {
					temp = 7;
				}
			}
			// The previous point's code becomes its own direction * 10 + joint shape. Example:
			// previous 1, new dir 3 gives 1 * 10 + 8 = 18. Straight runs give 5 (vertical) or 4
			// (horizontal).
			if (temp != 0) {
				moveRoute[moveRouteIndex - 1][2] = moveRoute[moveRouteIndex - 1][2]
						* 10 + temp;
			}
		}
		return dir;
	}

	void drawNumStringTop(int num, int x, int y, int dir, Image image) {
	}

	// 获得我军成员
	public void getArmy() {
		Role r;
		if (myArmyVector == null) {
			// Appends only. A second call adds the same players again.
			myArmyVector = new Vector();
		}
		Enumeration<Role> e = roleVector.elements();
		while (e.hasMoreElements()) {
			r = e.nextElement();
			if (r.force == Role.F_PLAYER) {
				myArmyVector.addElement(r);
			}
		}
	}

	// 下一个可移动的角色
	public Role findNextCanMove(boolean b) {
		findNextCanMoveenumera = roleVector.elements();
		Role tempr;
		// 如果当前角色为空则查找列表里第一个角色
		findNextCanMoveRole = getLocationInfo(targetCurX, targetCurY);
		if (findNextCanMoveRole == null) {
			while (findNextCanMoveenumera.hasMoreElements()) {
				findNextCanMoveRole = findNextCanMoveenumera.nextElement();
				if (findNextCanMoveRole.force == Role.F_PLAYER) {
					// With b false, the first player role is returned whatever its state. State 5
					// is the value every role is reset to when a turn starts.
					if (!b
							|| (b && findNextCanMoveRole.state == 5)) {
						return findNextCanMoveRole;
					} else
						findNextCanMoveRole = null;
				} else
					findNextCanMoveRole = null;
			}
			return null;
		} else {
			boolean f = false;
			// 否则查找当前角色之后的下一个角色
			while (findNextCanMoveenumera.hasMoreElements()) {
				tempr = findNextCanMoveenumera.nextElement();
				if (f) {
					if (tempr.force != Role.F_PLAYER
							|| (tempr.state != 5))
						continue;
					else {
						return tempr;
					}
				} else if (tempr == findNextCanMoveRole) {
					f = true;
				}
			}
			// Wraps to the start of the list, so the cursor role itself can be returned.
			findNextCanMoveenumera = roleVector.elements();
			while (findNextCanMoveenumera.hasMoreElements()) {
				findNextCanMoveRole = findNextCanMoveenumera.nextElement();
				if (findNextCanMoveRole.force == Role.F_PLAYER
						&& findNextCanMoveRole.state == 5) {
					return findNextCanMoveRole;
				} else
					findNextCanMoveRole = null;
			}
			return null;
		}
	}

	// 转身
	public void checkTurnRound(Role curRole, Role tarRole) {
		// Ties go to the horizontal facing. Only horizontal turns set a turn delay of 10.
		if (Math.abs(tarRole.x - curRole.x) >= Math
				.abs(tarRole.y - curRole.y)) {
			if (tarRole.x - curRole.x > 0) {
				if (curRole.curDirection != 4) {
					curRole.lastDirection = curRole.curDirection;
					curRole.curDirection = 4;
					curRole.turnRoundTime = 10;
					return;
				}
			} else if (curRole.curDirection != 3) {
				curRole.lastDirection = curRole.curDirection;
				curRole.curDirection = 3;
				curRole.turnRoundTime = 10;
				return;
			}
		} else {
			if (tarRole.y - curRole.y < 0) {
				if (curRole.curDirection != 1) {
					curRole.lastDirection = curRole.curDirection;
					curRole.curDirection = 1;
					curRole.turnRoundTime = 0;
					return;
				}
			} else if (curRole.curDirection != 2) {
				curRole.lastDirection = curRole.curDirection;
				curRole.curDirection = 2;
				curRole.turnRoundTime = 0;
				return;
			}
		}
		// Already facing the target: no turn, no delay.
		curRole.lastDirection = curRole.curDirection;
		curRole.turnRoundTime = 0;
	}

	// 移动角色
	public void moveRole(int targetX, int targetY, int startX, int startY) {
		if (curRole != null && curRole.state != 4) {
			// Moves only when the role still stands on the start cell and the route ends on the
			// target.
			if (curRole.x == startX && curRole.y == startY
					&& moveRoute[moveRouteIndex - 1][0] == targetX
					&& moveRoute[moveRouteIndex - 1][1] == targetY) {
				Role rsetCurrent = getLocationInfo(targetX, targetY);
				if (rsetCurrent == null || rsetCurrent == curRole) {
					moveRange = null;
					// Copies just the filled part of moveRoute, so the role gets exactly the built
					// points.
					int route[][] = new int[moveRouteIndex][3];
					System.arraycopy(moveRoute, 0, route, 0, route.length);
					lastSelectCurX = targetCurX;
					lastSelectCurY = targetCurY;
					curRole.moveRole(route);
					moveRouteIndex = 0;
					// Staying on the start cell costs no sp.
					if (targetX != startX || targetY != startY) {
						curRole.sp -= Role.costSp;
						addSp = true;
					}
				} else {
					// Target cell taken by another role: the route shrinks back to the start cell.
					moveRouteIndex = 1;
				}
			}
		}
	}

	public boolean isGameOver() {
		int i, count = 0;
		Role r;
		Enumeration<Role> e = roleVector.elements();
		while (e.hasMoreElements()) {
			r = e.nextElement();
			if (r.force == Role.F_ENEMY) {
				// count only goes down, so it stays 0 only when no enemy is left.
				count--;
			}
		}
		if (count == 0) {
			gameOver(Role.F_ENEMY);
			return true;
		}
		count = 0;
		// Win rules in order. An empty list means all enemies are gone. If the first entry is 0 or
		// more, the list holds enemy IDs and the player wins when none of them is left. A negative
		// entry is a round count, e.g. -10 wins once roundNum reaches 10.
		int length = GameConst.TASKWINTERM[battelIndex].length;
		if (length > 0) {
			if (GameConst.TASKWINTERM[battelIndex][0] >= 0) {
				for (i = 0; i < length; i++) {
					e = roleVector.elements();
					while (e.hasMoreElements()) {
						r = e.nextElement();
						if (r.ID == GameConst.TASKWINTERM[battelIndex][i]
								&& r.force == Role.F_ENEMY) {
							count++;
						}
					}
				}
				if (count == 0) {
					gameOver(Role.F_ENEMY);
					return true;
				}
				count = 0;
			} else {
				if (GameConst.TASKWINTERM[battelIndex][0] + roundNum >= 0) {
					gameOver(Role.F_ENEMY);
					return true;
				}
			}
		} else {
			e = roleVector.elements();
			while (e.hasMoreElements()) {
				if (e.nextElement().force == Role.F_ENEMY) {
					count++;
				}
			}
			if (count == 0) {
				gameOver(Role.F_ENEMY);
				return true;
			}
			count = 0;
		}
		// The lose checks run after every win check, so a win found in the same call takes
		// priority.
		if (GameConst.TASKLOSTROUND[battelIndex][0] <= roundNum) {
			gameOver(Role.F_PLAYER);
			return true;
		}
		// A negative entry sets a minimum player headcount. For example, -3 with 2 players gives
		// -1, which is a loss. Otherwise the entries are player IDs, and losing all of them is a
		// loss.
		if (GameConst.TASKLOSTTERM[battelIndex][0] < 0) {
			e = roleVector.elements();
			while (e.hasMoreElements()) {
				if (e.nextElement().force == Role.F_PLAYER) {
					count++;
				}
			}
			if (GameConst.TASKLOSTTERM[battelIndex][0] + count < 0) {
				gameOver(Role.F_PLAYER);
				return true;
			}
		} else {
			length = GameConst.TASKLOSTTERM[battelIndex].length;
			for (i = 0; i < length; i++) {
				e = roleVector.elements();
				while (e.hasMoreElements()) {
					r = e.nextElement();
					if (r.ID == GameConst.TASKLOSTTERM[battelIndex][i]
							&& r.force == Role.F_PLAYER) {
						count++;
					}
				}
			}
			if (count == 0) {
				gameOver(Role.F_PLAYER);
				return true;
			}
		}
		return false;
	}

	public void setCurrent(Role r) {
		curRole = r;
		if (curRole != null) {
			moveRouteMoveStrength = r.moveStrength;
			int index = 0;
			curRole.refresh();
			// Taken from Role.scanMovableAreavector right after curRole.refresh(). moveRoute gets
			// the same length, so a route never holds more points than there are movable cells.
			this.moveRange = new int[Role.scanMovableAreavector.size()][2];
			int[] area;
			for (Enumeration<int[]> en = Role.scanMovableAreavector
					.elements(); en.hasMoreElements();) {
				area = (int[]) en.nextElement();
				moveRange[index][0] = area[0];
				moveRange[index++][1] = area[1];
			}
			moveRouteIndex = 0;
			moveRoute = new int[index][3];
			moveRoute[moveRouteIndex][0] = r.x;
			moveRoute[moveRouteIndex][1] = r.y;
			moveRouteIndex++;
		} else {
			Role.scanMovableAreavector.removeAllElements();
			moveRange = null;
			moveRouteIndex = 0;
		}
	}

	/* 设置移动时的路径 */
	public void setCurrent(int x, int y) {
		moveRole = getLocationInfo(moveCurX, moveCurY);
		if (curRole != null) {
			if (curRole.state != 4) {
				if (curRole.force != Role.F_ENEMY) {
					Role rsetCurrent = getLocationInfo(x, y);
					if (rsetCurrent == null
							|| rsetCurrent.force != Role.F_ENEMY) {
						boolean f = false;
						int j;
						for (j = 0; j < moveRange.length; j++) {
							if (moveRange[j][0] == x && moveRange[j][1] == y) {
								f = true;
								break;
							}
						}
						if (f) {
							// 目标点已在路线上则截断路线
							for (j = 0; j < moveRouteIndex; j++) {
								if (moveRoute[j][0] == x
										&& moveRoute[j][1] == y) {
									if (j + 1 < moveRouteIndex) {
										// Dividing by 10 drops the joint code so the new last
										// point holds a plain direction again, e.g. 18 becomes 1.
										// The point that is already last has no code to drop.
										moveRoute[j][2] = moveRoute[j][2] / 10;
									}
									moveRouteIndex = j;
									moveRouteIndex++;
									return;
								}
							}
							// The route is rebuilt from the role's own cell, and every cell's cost
							// is taken, including the start cell.
							moveRouteMoveStrength = curRole.moveStrength;
							Vector<int[]> path = getPathWay(curRole.x,
									curRole.y, x, y, curRole.ID);
							int[] p;
							moveRouteIndex = 0;
							for (j = 0; j < path.size(); j++) {
								p = (int[]) path.elementAt(j);
								moveRouteMoveStrength -= Role
										.mapExpendLocomotivity(p[0], p[1]);
								moveRoute[moveRouteIndex][0] = p[0];
								moveRoute[moveRouteIndex][1] = p[1];
								if (moveRouteIndex != 0) {
									moveRoute[moveRouteIndex][2] = getRouteType(p[0], p[1]);
								}
								moveRouteIndex++;
							}
						} else {
							moveRouteMoveStrength -= Role
									.mapExpendLocomotivity(x, y);
						}
					} else {
						moveRouteMoveStrength -= Role
								.mapExpendLocomotivity(x, y);
					}
				}
			}
		}
	}

	// b 为 true 时开始玩家回合，否则开始敌方回合
	public void setCurrent(boolean b) {
		Role r;
		if (!b) {
			Role.haveCheckAttackBack = false;
			curMusicIndex = 4;
			// 播放战斗音乐
			playGamePlayerArray(curMusicIndex, true);
			// 重置角色状态
			Enumeration<Role> e1 = roleVector.elements();
			while (e1.hasMoreElements()) {
				curRole = e1.nextElement();
				curRole.state = 5;
			}
			curRole = null;
			aiCurrent = 0;
			isPlayer = false;
			drawMouse = false;
			changeState((byte) 2);
		} else { 
			if (!isGameOver()) {
				curMusicIndex = 3;
				playGamePlayerArray(curMusicIndex, true);// 播放战斗音乐
				r = findNextCanMove(true);
				if (r != null) {
					moveCurX = r.x;
					moveCurY = r.y;
					moveRole = r;
					// 计算窗口位置
					left = r.x - 4;
					top = r.y - 5;
					left = left < 0 ? 0 : left;
					left = Math
							.min((m_byt_verNum * SceneBlockWidth - 320)
									/ SceneBlockWidth, left);
					top = top < 0 ? 0 : top;
					top = Math
							.min((m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT)
									/ SceneBlockHeight, top);
					screenInSceneX = left * SceneBlockWidth;
					screenInSceneY = top * SceneBlockHeight;
					isMoveScreening = false;
					// 重置角色状态
					Enumeration<Role> e1 = roleVector.elements();
					while (e1.hasMoreElements()) {
						curRole = e1.nextElement();
						curRole.state = 5;
					}
					curRole = null;
					moveRole = null;
					isPlayer = true;
					drawMouse = true;
					viewTimeCount = 30;
					changeState((byte) 1);
				} else {
					isMoveScreening = false;
					// 重置角色状态
					Enumeration<Role> e1 = roleVector.elements();
					while (e1.hasMoreElements()) {
						curRole = e1.nextElement();
						curRole.state = 5;
					}
					curRole = null;
					moveRole = null;
					isPlayer = true;
					drawMouse = true;
					viewTimeCount = 30;
					changeState((byte) 1);
				}
				// Replaces the block-based position with one centred on the cursor in 48-pixel
				// cells. For example, moveCurX 10 gives 480 - 160 = 320.
				screenInSceneY = Math.max(moveCurY * 24 * 2
						- GameConst.SCREEN_HEIGHT / 2, 0);
				screenInSceneY = Math.min(moveCurY * 24 * 2
						- GameConst.SCREEN_HEIGHT / 2, m_byt_horNum * 24 * 2
						- GameConst.SCREEN_HEIGHT);
				screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
				screenInSceneX = Math.min(moveCurX * 24 * 2 - 160, m_byt_verNum
						* 24 * 2 - 320);
			}
		}
	}

	// 攻击结束后的处理
	private void movieToNormal() {

		NormalUnion.effectSpx = null;
		System.gc();

		currentCommandID = 0;
		deathCount = 0;
		boolean someOneDeath = false;
		// A target on the other side can act again. A same-side target gets its earlier state
		// back.
		if (curRole.force != tarRole.force) {
			tarRole.state = 5;
		} else {
			tarRole.state = tarRole.lastState;
		}
		if (curRole.hp == 0) {
			curRole.state = 7;
			curRole.frameCount = 0;
			deathCount++;
			someOneDeath = true;
		}
		if (tarRole.hp == 0) {
			tarRole.state = 7;
			tarRole.frameCount = 0;
			deathCount++;
			someOneDeath = true;
		}
		if (Role.isSkillAttack) {
			deathCount = 0;
			// For skill attacks, deathCount counts only the fallen entries in targetRole.
			for (int i = 0; i < targetRole.length; i++) {
				if (targetRole[i] != null) {
					if (targetRole[i].hp == 0) {
						targetRole[i].state = 7;
						targetRole[i].frameCount = 0;
						deathCount++;
						someOneDeath = true;
					}
				}
			}
		}
		if (someOneDeath) {
			changeState((byte) 35);
		} else {
			// Only one counter-attack per exchange, guarded by haveCheckAttackBack.
			if (!Role.isSkillAttack && !Role.haveCheckAttackBack
					&& tarRole.canAttack(curRole)) {
				// 目标可以反击
				Role.haveCheckAttackBack = true;
				checkTurnRound(tarRole, curRole);
				if (curRole.turnRoundTime != 0) {
					lastState = 26;
					changeState((byte) 23);
				} else {
					tarRole.state = 1;
					tarRole.frameCount = 0;
					curRole.state = 3;
					curRole.frameCount = 0;
					changeState((byte) 26);
				}
			} else {
				Role.haveCheckAttackBack = false;
				Role.isSkillAttack = false;
				// 如果有一方不进行攻击则跳出
				if ((((isPlayer == true) && tarRole.realDamage == 0) || (isPlayer == false && curRole.realDamage == 0))
						|| Role.isEat) {
					// A player role with enough sp for another move stays selectable.
					if (curRole.force == Role.F_PLAYER && curRole.sp >= Role.costSp) {
						curRole.state = 5;
					} else {
						curRole.state = 3;
					}
					changeState((byte) 3);
					
					
					if (Role.isEat) {
						Role.isEat = false;
						if (generalUpdata >= 0) {
							changeState((byte) 47);
						}
					}
					// 如果本方有可移动单位移动到点
					Role r = findNextCanMove(true);
					if (r != null) {
						drawMouse = true;
						moveCurX = r.x;
						moveCurY = r.y;
						screenInSceneY = Math.max(moveCurY * 24 * 2
								- GameConst.SCREEN_HEIGHT / 2, 0);
						screenInSceneY = Math.min(moveCurY * 24 * 2
								- GameConst.SCREEN_HEIGHT / 2, m_byt_horNum
								* 24 * 2 - GameConst.SCREEN_HEIGHT);
						screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
						screenInSceneX = Math.min(moveCurX * 24 * 2 - 160,
								m_byt_verNum * 24 * 2 - 320);
						moveRole = getLocationInfo(moveCurX, moveCurY);
					} else {
						// 没有可移动的单位，转到敌方回合
						viewTimeCount = 30;
						setCurrent(false);
					}
					curRole = null;
					tarRole = null;
					targetRole = null;
					targetRole = new Role[5];
				}
				else {
					changeState((byte) 38);
				}
			}
		}
	}

	public void gameOver(byte force) {

		// F_ENEMY means the enemy side lost. Any other force value changes nothing.
		if (force == Role.F_ENEMY) {
			playGamePlayerArray(6, true);
			changeState((byte) 40);
		} else if (force == Role.F_PLAYER) {
			playGamePlayerArray(7, true);
			changeState((byte) 42);
		}
		return;
	}

}
