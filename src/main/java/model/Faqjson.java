/*
 * Wraps a list of Faqs, each a question and answer pair with getters only, so entries are read but
 * never changed here.
 */
package model;

import java.util.ArrayList;

/**
 * The questions and answers of the asset faqs.txt.
 */
public class Faqjson {
    ArrayList<Faqs> result;

    public ArrayList<Faqs> getResult() {
        return result;
    }

    public static class Faqs {
        String question;
        String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
