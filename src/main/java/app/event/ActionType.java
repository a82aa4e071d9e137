/*
 * Event action kinds, each carrying a fixed integer code from 0 to 4.
 */
package app.event;

public enum ActionType {
	view(0),
	click(1),
	login(2),
	purchase(3),
	recharge (4);
	
	ActionType(int num){
		value = num;
	}
	
	int value;
	
	public int getValue(){
		return value;
	}
}
