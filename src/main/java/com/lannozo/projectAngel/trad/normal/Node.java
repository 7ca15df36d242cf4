/*
 * Grid coordinates plus the path cost accumulated to reach them.
 */
package com.lannozo.projectAngel.trad.normal;

public class Node
{
	public int x;
	
	public int y;

	/**
	 * 在A*寻路时总消耗从起点到达当前结点的消耗值
	 */
	public int totalCost = 0;
	
	public Node(int nodeX, int nodeY, int cost)
	{
		x = nodeX;
		
		y = nodeY;
		
		this.totalCost = cost;
	}
	
	/**
	 * Overloads rather than overrides equals(Object) and ignores totalCost.
	 */
	public boolean equals(Node node)
	{
		return (node.x == x && node.y == y);
	}
}
