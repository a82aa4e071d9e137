/*
 * Content categories, each with an int code that getCode exposes. fromCode maps an int back to a
 * constant.
 */
package app.flags;

public enum ContentKind {
	
	man(1),
	woman(2),
	publish(22),
	normal(3),
	vip(55),
	cartoon(66);

	int code;

	ContentKind(int _code) {
		code = _code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Inverse of getCode for all six constants.
	 */
	public static ContentKind fromCode(int code) {
		switch (code) {
		case 1:
			return man;
		case 2:
			return woman;
		case 3:
			return normal;
		case 22:
			return publish;
		case 55:
			return vip;
		case 66:
			return cartoon;
		// Unmatched codes fall back to woman rather than failing; for example, fromCode(4) returns
		// woman.
		default:
			return woman;
		}
	}

}
