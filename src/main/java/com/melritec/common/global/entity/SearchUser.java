package com.melritec.common.global.entity;

/**
 * A user found by the member search; the next page starts after the last result's score and id.
 */
public class SearchUser extends User {
    public String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
