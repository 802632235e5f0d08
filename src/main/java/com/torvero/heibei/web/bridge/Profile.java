/*
 * Plain holder for a name, which starts out null, and a nickname, which starts with a fixed
 * default; both have getters and setters.
 */
package com.torvero.heibei.web.bridge;

public class Profile {

    private String name;

    private String nickname = "Robin";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
