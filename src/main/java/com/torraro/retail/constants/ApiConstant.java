/*
 * Groups empty nested classes, one per API area, under a single outer holder.
 */
package com.torraro.retail.constants;

public class ApiConstant {

    public static class User {

    }

    public static class UserInfo {

    }

    public static class MySurvey {

    }

    public static class Question {

    }

    public static class Answer {

    }
}
