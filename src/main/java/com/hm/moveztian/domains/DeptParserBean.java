/*
 * Response holding one company's departments as a list of code and name pairs; the list is null
 * until set.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 部门列表：data 为企业下的部门（code 为部门编码，name 为部门名称）
 */
public class DeptParserBean extends BaseParserBean {
    private List<DeptDataParserBean> data;

    public List<DeptDataParserBean> getData() {
        return data;
    }

    public void setData(List<DeptDataParserBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing DeptParserBean; code and
     * name are unchecked strings.
     */
    public class DeptDataParserBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
