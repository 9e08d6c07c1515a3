/*
 * Holds a state result in its data field. The inner bean has an int code, an int rc and a String
 * result. The inner code is separate from the String code that BaseParserBean holds for the
 * envelope.
 */
package com.hm.moveztian.domains;

public class CakeStateParserBean extends BaseParserBean {

    // ========================================================================
    // Inner classes
    // ========================================================================
    public class CakeStateDataParserBean {
        /**
         * This int code is a separate field from the inherited String code. Reading one does not
         * give the other.
         */
        private int code;
        private int rc;
        private String result;

        public int getCode() {
            return code;
        }

        public int getRc() {
            return rc;
        }

        public String getResult() {
            return result;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setRc(int rc) {
            this.rc = rc;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }


    // ========================================================================
    // Instance Variables
    // ========================================================================
    private CakeStateDataParserBean data;


    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public CakeStateDataParserBean getData() {
        return data;
    }

    public void setData(CakeStateDataParserBean data) {
        this.data = data;
    }

}
