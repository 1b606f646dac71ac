/*
 * Holds a response listing the shop staff a user can tip: a code, a message and a list of
 * DataEntity items, each with an id, name, portrait and role. The screen marks chosen staff
 * through each item's selected flag, which sits beside the server fields in the same object.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 可打赏的店铺服务人员列表
 */
public class RewardCustomerServiceBean {

    private String code;
    private String msg;
    /**
     * Null when no list was set, and getData returns it as is, so callers must handle null.
     */
    private List<DataEntity> data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一名服务人员；selected 只在界面上使用，不来自服务器，初始为未选中
     */
    public static class DataEntity {

        private String shopUserId;
        private String name;
        private String headPortrait;
        private String roleName;	//角色名称，如 服务员
        private boolean selected;

        public void setShopUserId(String shopUserId) {
            this.shopUserId = shopUserId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        /**
         * Nothing here keeps a single item selected; a one-choice rule has to be applied by the
         * caller across the whole list.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getShopUserId() {
            return shopUserId;
        }

        public String getName() {
            return name;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getRoleName() {
            return roleName;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
