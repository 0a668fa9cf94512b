package com.gu.boxingtimerpro.model;

/**
 * One round of a workout: main_time then rest_time seconds. Gson stores workouts by these names.
 */
public class RoundInfo {

    public String name = "";
    public int main_time = 0;
    public int rest_time = 0;

    /**
     * With this constructor, fields missing from stored JSON keep their defaults: "" and 0.
     */
    public RoundInfo() {
    }

    public RoundInfo(String name, int mainTime, int restTime) {
        this.name = name;
        this.main_time = mainTime;
        this.rest_time = restTime;
    }
}
