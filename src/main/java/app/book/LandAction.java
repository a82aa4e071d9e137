/*
 * Describes a landing action as a type code plus up to two string parameters and a parameter
 * count. toMsgLandModel copies these into a new LandTarget.
 */
package app.book;

import com.zalratec.model.LandTarget;

import java.io.Serializable;

public class LandAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public LandAction() {
		super();
	}

	/**
	 * Sets only the type; paramCount stays 0 and both params stay null until set.
	 */
	public LandAction(int landType) {
		super();
		this.landType = landType;
	}

	private int landType;// 落地类型

	/**
	 * Not checked against param1 and param2; the count and the strings are copied as they are.
	 */
	private int paramCount;// 参数个数

	private String param1;

	private String param2;

	/**
	 * Kept only here; toMsgLandModel does not copy it to the LandTarget.
	 */
	private String landType_help;

	public int getLandType() {
		return landType;
	}

	public void setLandType(int landType) {
		this.landType = landType;
	}

	public int getParamCount() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return paramCount;
	}

	public void setParamCount(int paramCount) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.paramCount = paramCount;
	}

	public String getParam1() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return param1;
	}

	public void setParam1(String param1) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.param1 = param1;
	}

	public String getParam2() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return param2;
	}

	public void setParam2(String param2) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.param2 = param2;
	}

	public String getLandType_help() {
		return landType_help;
	}

	public void setLandType_help(String landType_help) {
		this.landType_help = landType_help;
	}

	/**
	 * Returns a new LandTarget on each call, so later changes to this action do not reach a result
	 * returned earlier.
	 */
	public LandTarget toMsgLandModel() {
		LandTarget msg = new LandTarget();
		msg.setParam1(param1);
		msg.setParam2(param2);
		msg.setParamCount(paramCount);
		msg.setLandType(landType);
		return msg;
	}
}
