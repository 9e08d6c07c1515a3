/*
 * Response describing uploaded attachments. Unlike the other responses here, the list sits in a
 * field named atts, not data.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * OA 文件上传结果：atts 为已上传的附件
 */
public class OAUploadFileBean extends BaseParserBean {
    private List<OAUploadFileAttBean> atts;

    public List<OAUploadFileAttBean> getAtts() {
        return atts;
    }

    public void setAtts(List<OAUploadFileAttBean> atts) {
        this.atts = atts;
    }

    /**
     * Non-static inner class holding one file address as a string, null until set.
     */
    public class OAUploadFileAttBean {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
