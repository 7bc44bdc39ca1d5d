/*
 * Has the same fields as a chart list row except user_id, and is used for the single match-user
 * entry; unlike the row, it has no toString.
 */
package com.norrelin.dmg.modles.challenge.dmgcharts;

import java.io.Serializable;

public class DMGChartsMatchUserModelPack implements Serializable {

    public String id;
    public String ranking;
    public String name;
    public String score;
    public String change;
    public String dmg_level;
    public String sex;
    public String busy_state;

}
