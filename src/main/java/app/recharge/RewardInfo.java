/*
 * Mutable pair of public int fields, both 0 until assigned.
 */
package app.recharge;

public class RewardInfo {
	public int num;
	public int reward;
}
