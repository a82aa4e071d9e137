package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetBookSeries: a user's special (a themed book list) with its summary and books.
 */
public class SpecialSeries implements Serializable {
    private static final long serialVersionUID = 1L;

    private Summary summary;
    private List<BookInfo> items;

    public Summary getSummary() {
        return summary;
    }

    public List<BookInfo> getItems() {
        return items;
    }

    /**
     * The special itself: name, description, cover, when and by whom it was made, and how many
     * users collected it.
     */
    public static class Summary implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String desc;
        private String img;
        private String createDate;
        private String userID;
        private String nickName;
        private String icon;
        private int num;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getUserID() {
            return userID;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIcon() {
            return icon;
        }

        public int getNum() {
            return num;
        }
    }
}
