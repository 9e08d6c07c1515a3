/*
 * Describes a chosen spreadsheet file: its name and path, the name of the selected sheet, and a
 * list of ExcelParserBeanItem entries naming sheets. Items define equality by sheet name alone, so
 * list lookups such as contains or indexOf, and hash-based sets, treat two entries with the same
 * name as one.
 */
package com.hm.moveztian.domains;

import java.util.List;
import java.util.Objects;

public class ExcelParserBean {

    private String fileName;
    private String filePathName;
    private String chooseSheetName;
    private List<ExcelParserBeanItem> fileList;

    public String getFileName() {
        return fileName;
    }

    public String getFilePathName() {
        return filePathName;
    }

    public String getChooseSheetName() {
        return chooseSheetName;
    }

    public List<ExcelParserBeanItem> getFileList() {
        return fileList;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }

    public void setChooseSheetName(String chooseSheetName) {
        this.chooseSheetName = chooseSheetName;
    }

    public void setFileList(List<ExcelParserBeanItem> fileList) {
        this.fileList = fileList;
    }

    public class ExcelParserBeanItem {

        private String sheetName;

        public String getSheetName() {
            return sheetName;
        }

        public void setSheetName(String sheetName) {
            this.sheetName = sheetName;
        }

        /**
         * instanceof returns false for null or any other type; Objects.equals makes two items with
         * null names equal, and two items both named "Sheet1" match whatever their instances.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ExcelParserBeanItem)) {
                return false;
            }
            ExcelParserBeanItem item = (ExcelParserBeanItem) obj;
            return Objects.equals(sheetName, item.getSheetName());
        }

        /**
         * Derived from sheetName only, matching equals, so equal items always share a hash; a null
         * name hashes to 0.
         */
        @Override
        public int hashCode() {
            return Objects.hashCode(sheetName);
        }
    }
}
