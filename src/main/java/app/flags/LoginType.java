/*
 * Login methods as a plain enum without codes; unknown is one of its constants.
 */
package app.flags;

public enum LoginType {
    pwd, yzm, other_qq, other_sina, other_weixin, other_hw, other_gg, other_fb, unknown
}
