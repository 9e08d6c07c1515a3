/*
 * Mutable pair of page number and page size. The constructor and setters accept any int, including
 * zero and negatives, without checks.
 */
package com.hm.moveztian.domains;

/**
 * 分页参数：页码与每页条数
 */
public class PageBean {
    private int pageNo;
    private int pageSize;

    public PageBean(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
