/*
 * One row of the ranking chart. Every value is held as a string, including the numeric ranking,
 * score and change, so a caller must parse them before doing arithmetic.
 */
package com.norrelin.dmg.modles.challenge.dmgcharts;

import java.io.Serializable;

public class DMGChartsListModelPack implements Serializable {

    public String id;
    public String user_id;
    public String ranking;
    public String name;
    public String score;
    public String change;
    public String dmg_level;
    public String sex;
    public String busy_state;

    /**
     * Wraps each value in single quotes but leaves out user_id, so two rows that differ only in
     * user_id print the same.
     */
    @Override
    public String toString() {
        return "DMGChartsListModelPack{" +
                "id='" + id + '\'' +
                ", ranking='" + ranking + '\'' +
                ", name='" + name + '\'' +
                ", score='" + score + '\'' +
                ", change='" + change + '\'' +
                ", dmg_level='" + dmg_level + '\'' +
                ", sex='" + sex + '\'' +
                ", busy_state='" + busy_state + '\'' +
                '}';
    }
}
