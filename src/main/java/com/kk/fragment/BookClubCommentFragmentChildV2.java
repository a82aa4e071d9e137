/*
 * Subclass with no members, used so item clicks can report a separate source name.
 */
package com.kk.fragment;

public class BookClubCommentFragmentChildV2 extends BookClubCommentFragment {
}
