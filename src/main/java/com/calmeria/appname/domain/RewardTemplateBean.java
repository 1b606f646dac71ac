/*
 * Models a reward-template list response: totalCount, code and msg at the top, plus a List of
 * DataEntity with one entry per template, as the sample comment below shows. Each DataEntity also
 * carries a hasAnimated flag that is absent from that sample. The flag starts false and changes
 * only through setHasAnimated.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class RewardTemplateBean {

    /**
     * totalCount : 2
     * data : [{"rewardName":"精品","rewardLimitTemplateId":"68073dfbd9864e85971e8cdda6e1b163","creationTime":"2018-09-19 17:35:59","rewardAmount":"3.4"},{"rewardName":"精品","rewardLimitTemplateId":"6b1a73acc5a348dcaf7a38000a99ac80","creationTime":"2018-09-19 17:26:00","rewardAmount":"0.99"}]
     * code : 10000
     * msg : SUCCESS
     */

    private int totalCount;
    private String code;
    private String msg;
    /**
     * Null until setData runs. The sample pairs totalCount 2 with two entries, but nothing here
     * keeps totalCount equal to data.size().
     */
    private List<DataEntity> data;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this bean.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * rewardName : 精品
         * rewardLimitTemplateId : 68073dfbd9864e85971e8cdda6e1b163
         * creationTime : 2018-09-19 17:35:59
         * rewardAmount : 3.4
         */

        private String rewardName;
        private String rewardLimitTemplateId;
        private String creationTime;
        /**
         * Text such as "3.4" or "0.99". Double.parseDouble("0.99") gives 0.99 for arithmetic, and
         * non-numeric text throws NumberFormatException.
         */
        private String rewardAmount;

        public boolean isHasAnimated() {
            return hasAnimated;
        }

        public void setHasAnimated(boolean hasAnimated) {
            this.hasAnimated = hasAnimated;
        }

        /**
         * Not filled from the sampled payload fields; it stays false until setHasAnimated(true) is
         * called on this entry.
         */
        private boolean hasAnimated=false;

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public void setRewardLimitTemplateId(String rewardLimitTemplateId) {
            this.rewardLimitTemplateId = rewardLimitTemplateId;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public void setRewardAmount(String rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getRewardName() {
            return rewardName;
        }

        public String getRewardLimitTemplateId() {
            return rewardLimitTemplateId;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }
    }
}
