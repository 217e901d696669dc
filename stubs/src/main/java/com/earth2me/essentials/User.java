// Stand-in for the Essentials plugin, which no registry serves here: a player's nickname.
package com.earth2me.essentials;

public class User {
    private final String nickname;

    public User(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
