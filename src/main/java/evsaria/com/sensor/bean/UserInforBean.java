/*
 * Mirrors a user reply: one data object holding seven profile strings, read through getters only,
 * with the same names as UserDatasBean's fields.
 */
package evsaria.com.sensor.bean;

/**
 * Reply of GET /v1/users/{uid}: the envelope and the user's profile.
 */
public class UserInforBean {
    /**
     * Has no setter, so it stays null unless a reflection-based parser fills it; expect null when
     * the reply lacks data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String account;
        private String user_name;
        private String profile;
        private String industry;
        private String position;
        private String factory;
        private String real_name;

        public String getAccount() {
            return account;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getProfile() {
            return profile;
        }

        public String getIndustry() {
            return industry;
        }

        public String getPosition() {
            return position;
        }

        public String getFactory() {
            return factory;
        }

        public String getReal_name() {
            return real_name;
        }
    }
}
