/*
 * Envelope of a code, a message and a list of article summaries, all read through getters only.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of POST /v1/articles/index, /hot and /getcollections: one page of articles.
 */
public class ArticalBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One list entry. Every field is kept as a string, including the id and the read count.
     */
    public static class DataBean {
        private String id;
        private String article_title;
        private String article_abstract;
        private String article_thumb;
        private String read_counts;

        public String getId() {
            return id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public String getArticle_abstract() {
            return article_abstract;
        }

        public String getArticle_thumb() {
            return article_thumb;
        }

        public String getRead_counts() {
            return read_counts;
        }
    }
}
