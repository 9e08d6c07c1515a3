package com.hm.moveztian.domains;

/**
 * 首页任务数量解析
 */
public class IndexTotalBean extends BaseParserBean{
    private IndexDataTotalBean data;

    public IndexDataTotalBean getData() {
        return data;
    }

    public void setData(IndexDataTotalBean data) {
        this.data = data;
    }

    public class IndexDataTotalBean{
        /**
         * The counts are Strings, so a caller must parse them, for example Integer.parseInt("12").
         * A null or non-numeric value makes that parse throw NumberFormatException.
         */
        private String taskCnt;
        private String articleCnt;
        private String todoCnt;

        public String getArticleCnt() {
            return articleCnt;
        }

        public String getTaskCnt() {
            return taskCnt;
        }

        public String getTodoCnt() {
            return todoCnt;
        }

        public void setArticleCnt(String articleCnt) {
            this.articleCnt = articleCnt;
        }

        public void setTaskCnt(String taskCnt) {
            this.taskCnt = taskCnt;
        }

        public void setTodoCnt(String todoCnt) {
            this.todoCnt = todoCnt;
        }
    }
}
