/*
 * Declares three enum constants, Comment, Seek and Chapter, with no fields or behavior.
 */
package com.kk.task.bookclub;

public enum BookClubAction {
    Comment,
    Seek,
    Chapter
    ;
}
