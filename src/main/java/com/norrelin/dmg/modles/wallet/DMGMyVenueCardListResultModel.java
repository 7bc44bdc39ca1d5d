/*
 * Response listing the user's venue cards. Each GymCard carries its gym, member and card
 * identifiers, remaining uses, spending, remaining time and money, card type, and the gym's name
 * and address, all as strings.
 */
package com.norrelin.dmg.modles.wallet;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

public class DMGMyVenueCardListResultModel extends DMGResponseResultModel{
    public List<GymCard> gymCardList;

    public static class GymCard
    {
        public String gymId;
        public String gymMemberId;
        public String gymMemberCardId;
        public String cardNumber;

        public String surplusTime;//剩余次数
        public String transactionSum;//消费
        public String CardTimeLimit;//剩余时间
        public String surplusMoney;


        public String cardTypeName;
        public String memberFeeType;
        public String isCountCard;
        public String gymName;
        public String gymAddress;

    }
}
