/*
 * Plain holder for one user profile: age, nickname, real name, language, accent, sex and a
 * selection marker. It does not implement Serializable and validates nothing.
 */
package com.zalratec.model;

public class UserProfile2 {
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit age of 0.
     */
    private int age;//年龄
    private String nickname;//昵称
    private String name;//真实姓名
    private String language;
    private String accent;//口音
    private String sex;//性别
    /**
     * The selection state is a String, not a boolean, so callers must agree on its text values;
     * nothing here interprets it.
     */
    private String selected;//是否被选中
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAccent() {
        return accent;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
