/*
 * Page item that holds the reward-and-discussion tip text, reports content type 1, and carries a
 * settable index starting at 0.
 */
package app.ebook;

public class RewardTipItem extends PageItem {

	private int index = 0;

	public RewardTipItem(String content) {
		super.content = content;
	}

	@Override
	public int getContentType() {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		return 1;
	}

	public int getIndex() {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		return index;
	}

	public void setIndex(int index) {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		this.index = index;
	}
}
