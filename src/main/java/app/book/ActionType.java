/*
 * Enumerates the landing action kinds. Each constant carries a fixed integer code in value, 0
 * through 18 in order, with Unknown set to -1.
 */
package app.book;

/**
 * 落地动作类型及其取值
 */
public enum ActionType {
	Download(0), H5(1), Recharge(2), Shortage(3), Sign(4), BookListNew(5), BookListRecommended(6), BookDetail(7), BookListSeries(
			8), BookListPartner(9), SiftModule(10), Notice(11), BookListKeyword(12), BookListHomeTag(
					13), BookListBookRelatedTag(14), BookListAuthor(15), BookListCategory(16), VIP(17), NoAction(
							18), Unknown(-1);

	final int value;

	private ActionType(int value) {
		this.value = value;
	}
}
