/*
 * Unchecked exception that carries an int status code, a Chapter and an index. getMessage()
 * composes its text from these three values when the superclass message is empty.
 */
package app.exception;

import app.util.StringUtils;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.zalratec.model.Chapter;

public class ItemPurchaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * 异常类型
     */
    private int code = DownloadOnLineFreeBookTask.STATUS_OK;
    /**
     * item对象，有时需要获得具体的价格，名称，等信息
     */
    private Chapter item = null;
    /**
     * 索引下标
     */
    private int index = -1;

    /**
     * Assigns all three fields, so the field initializers never survive construction. Because no
     * message reaches RuntimeException, super.getMessage() starts as null. The item may be null.
     */
    public ItemPurchaseException(int _code, Chapter _item, int _index) {
        code = _code;
        item = _item;
        index = _index;
    }

    public int getCode() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return code;
    }

    public void setCode(int code) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.code = code;
    }

    /**
     * Static and constant; it returns 1 whatever the instance state.
     */
    public static long getVersion() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1L;
    }

    public Chapter getItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return item;
    }

    public void setItem(Chapter item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.item = item;
    }

    /**
     * Static and constant, like getVersion; it returns 1.
     */
    public static long getRevision() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1L;
    }

    public int getIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return index;
    }

    public void setIndex(int index) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.index = index;
    }

    @Override
    public String getMessage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String superMsg = super.getMessage();
        // The fallback text is composed only when StringUtils.isEmptyV2 reports the superclass
        // message empty; any other message is returned unchanged.
        if (StringUtils.isEmptyV2(superMsg)) {
            String name = "";
            // These defaults stand when item is null, which gives an empty title and price 0
            // rather than a NullPointerException.
            int price = 0;
            if (item != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                name = item.getName();
                price = item.getCoin();
            }
            // For example, code=2, index=5 and a chapter named X costing 30 give
            // "不能自动购买,code=2,index=5,title=X,price=30".
            superMsg = "不能自动购买,code=" + code + ",index=" + index + ",title=" + name + ",price=" + price;
        }
        return superMsg;
    }
}
