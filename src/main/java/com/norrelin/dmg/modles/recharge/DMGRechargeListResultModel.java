/*
 * Response for the recharge option list. Each DMGRechargeResultPack holds an option's id, its two
 * amounts as ints and its text fields, and the share title, URL and content sit beside the list.
 */
package com.norrelin.dmg.modles.recharge;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.io.Serializable;
import java.util.List;

/**
 * 充值列表返回model
 */
public class DMGRechargeListResultModel extends DMGResponseResultModel {
    public List<DMGRechargeResultPack> rechargeInfoList;

    public String shareTitle;
    public String shareUrl;
    public String shareContent;

    // 充值信息
    public static class DMGRechargeResultPack implements Serializable {
        public String id;
        public int rechargeAmount;
        public int extraAmount;
        public String objectName;
        public String benifit;
        public String note;

        @Override
        public String toString() {
            // String fields are quoted and ints are not: id 7, rechargeAmount 100 and extraAmount
            // 10 give DMGRechargeResultPack{id='7', rechargeAmount=100, extraAmount=10, ...}, and
            // a null string prints as 'null'.
            return "DMGRechargeResultPack{" +
                    "id='" + id + '\'' +
                    ", rechargeAmount=" + rechargeAmount +
                    ", extraAmount=" + extraAmount +
                    ", objectName='" + objectName + '\'' +
                    ", benifit='" + benifit + '\'' +
                    ", note='" + note + '\'' +
                    '}';
        }
    }


}
