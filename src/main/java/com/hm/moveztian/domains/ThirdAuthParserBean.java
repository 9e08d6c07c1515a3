/*
 * Response bean that adds a nested data object, holding one url string, to the fields it inherits
 * from BaseParserBean; getData() returns null until setData is called.
 */
package com.hm.moveztian.domains;

/**
 * 第三方应用认证：data.url 为带认证信息的访问地址
 */
public class ThirdAuthParserBean extends BaseParserBean {
    private ThirdAuthDataParserBean data;

    public ThirdAuthDataParserBean getData() {
        return data;
    }

    public void setData(ThirdAuthDataParserBean data) {
        this.data = data;
    }

    public class ThirdAuthDataParserBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
