/*
 * Holds one consumption result on top of BaseParserBean: a balance summary plus a list of detail
 * rows. Both the summary and each row split an amount into company and personal double parts, and
 * the remaining fields are kept as text or a long. OneCardData ties the two together, while
 * BalanceBean and MealCardConsDataListBean are siblings inside the outer class rather than nested
 * in OneCardData.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 一卡通消费明细实体bean
 *
 */

public class MealCardConsListBean extends BaseParserBean {
    /**
     * Null until setData is called, and so are balance and details inside it.
     */
    private OneCardData data;

    public OneCardData getData() {
        return data;
    }

    public void setData(OneCardData data) {
        this.data = data;
    }

    public class OneCardData {
        private BalanceBean balance;
        private List<MealCardConsDataListBean> details;

        public BalanceBean getBalance() {
            return balance;
        }

        public List<MealCardConsDataListBean> getDetails() {
            return details;
        }

        public void setBalance(BalanceBean balance) {
            this.balance = balance;
        }

        public void setDetails(List<MealCardConsDataListBean> details) {
            this.details = details;
        }
    }

    public class BalanceBean {
        /**
         * The company and personal parts are separate doubles, so adding them uses binary floating
         * point: 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
         */
        private double companyMoney;
        /**
         * Kept as a String, unlike the double amounts beside it, so any arithmetic needs parsing
         * first.
         */
        private String lastCount;
        private double personalMoney;

        public double getCompanyMoney() {
            return companyMoney;
        }

        public String getLastCount() {
            return lastCount;
        }

        public double getPersonalMoney() {
            return personalMoney;
        }

        public void setCompanyMoney(double companyMoney) {
            this.companyMoney = companyMoney;
        }

        public void setLastCount(String lastCount) {
            this.lastCount = lastCount;
        }

        public void setPersonalMoney(double personalMoney) {
            this.personalMoney = personalMoney;
        }
    }

    public class MealCardConsDataListBean {
        private double companyMoney;
        private double personalMoney;
        /**
         * T_Date is a long while T_Money is a String; the setter parameters are lowercase t_Date
         * and t_Money but write to the uppercase fields.
         */
        private long T_Date;
        private String T_Money;

        public double getCompanyMoney() {
            return companyMoney;
        }

        public double getPersonalMoney() {
            return personalMoney;
        }

        public long getT_Date() {
            return T_Date;
        }

        public String getT_Money() {
            return T_Money;
        }

        public void setCompanyMoney(double companyMoney) {
            this.companyMoney = companyMoney;
        }

        public void setPersonalMoney(double personalMoney) {
            this.personalMoney = personalMoney;
        }


        public void setT_Date(long t_Date) {
            this.T_Date = t_Date;
        }

        public void setT_Money(String t_Money) {
            this.T_Money = t_Money;
        }
    }
}
