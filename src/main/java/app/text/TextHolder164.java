/*
 * Holds one fixed Chinese-language passage about a bell tower and a drum tower on either side of a
 * main hall, built on demand by a private method. The class also has an int field and an empty
 * reset method, but the text-building method reads neither, so it returns the same text on every
 * call.
 */
package app.text;

public class TextHolder164 {
    private int count;

    private void reset() {}

	/**
	 * Builds the passage by appending fixed fragments, in order, to an initially empty string.
	 * Each += makes a new String holding everything gathered so far, so the text is copied once
	 * per fragment.
	 */
	private String getDescription2() {
		// Starting from the empty string makes the first appended fragment the head of the result.
		String description = "";
		// Only this first fragment carries the "5." numbering prefix. Later copies of the same
		// sentence start without it.
		description += "5.钟楼和鼓楼，坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		// From here on, the same seven fragments that started on the line before repeat in the
		// same order, so the result holds the passage many times over.
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		description += "当地政府按照两楼原先的样子重新修建钟楼和鼓楼，";
		description += "坐落在大雄宝殿的两侧，";
		description += "东面为钟楼，西面为鼓楼，";
		description += "两座楼均有四层，造型巧妙，巍峨雄伟，";
		description += "是我国建筑史上的珍品。";
		description += "原建筑毁于民国十七年（1928年）。";
		description += "后来在1994年和1996年，";
		// This last fragment is shorter than its earlier copies, so the returned text ends with it
		// and not with the tower names.
		description += "当地政府按照两楼原先的样子重新修建";
		return description;
	}
}
