/*
 * Turns a homework's summed question scores into display text, following that homework's
 * Scorerule. It returns the raw number when the homework has no rule or its rule is named 分数.
 * Otherwise the sum is scaled to a percentage of the rule's total and mapped to one of ten level
 * labels. Rules are cached per homework id after the first database read.
 */
package com.valtazo.offline.utils;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.offline.dao.RuleDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleUtil {

    private static RuleUtil instance;

    /**
     * Cache from homework id to rule. Null results are stored too, so a missing rule is not
     * queried again.
     */
    private Map<String, Scorerule> mRule = new HashMap<String, Scorerule>();

    private RuleUtil() {

    }

    public static RuleUtil getInstance() {
        if (instance == null) {
            instance = new RuleUtil();
        }
        return instance;
    }

    /**
     * Walks the ten thresholds in order and returns the level of the first one the score reaches,
     * or "" if none. Thresholds must run highest first. For example, with 90, 80, 70, a score of
     * 85 fails 90 and matches 80, giving level2.
     */
    private String getsecord(int score, Scorerule rule) {
        // 10评价等级分值设置
        ArrayList<String> levels = new ArrayList<>();

        levels.add(rule.getLevel1());
        levels.add(rule.getLevel2());
        levels.add(rule.getLevel3());
        levels.add(rule.getLevel4());
        levels.add(rule.getLevel5());
        levels.add(rule.getLevel6());
        levels.add(rule.getLevel7());
        levels.add(rule.getLevel8());
        levels.add(rule.getLevel9());
        levels.add(rule.getLevel10());

        ArrayList<Integer> scores = new ArrayList<>();
        scores.add(rule.getScore1());
        scores.add(rule.getScore2());
        scores.add(rule.getScore3());
        scores.add(rule.getScore4());
        scores.add(rule.getScore5());
        scores.add(rule.getScore6());
        scores.add(rule.getScore7());
        scores.add(rule.getScore8());
        scores.add(rule.getScore9());
        scores.add(rule.getScore10());

        String get_secord = "";
        for (int i = 0; i < scores.size(); i++) {
            if (score >= scores.get(i)) {
                get_secord = levels.get(i);
                break;
            }
        }
        return get_secord;

    }

    public Scorerule getRuleByHwid(String hwid) {
        Scorerule rule;
        // containsKey rather than a null check, so a cached null rule is returned without another
        // RuleDao query.
        if (mRule.containsKey(hwid)) {
            rule = mRule.get(hwid);
        } else {
            RuleDao ruleDao = new RuleDao();
            rule = ruleDao.getRule(hwid);
            mRule.put(hwid, rule);
        }
        return rule;

    }

    public String getScore(String hwid, int sum) {
        String str;
        Scorerule rule = getRuleByHwid(hwid);
        if (rule == null || rule.getName().equals("分数")) {
            str = String.valueOf(sum);
        } else {
            // Integer percentage of the rule total. For example, sum 45 with total 60 gives 4500 /
            // 60 = 75. A total of 0 throws ArithmeticException.
            int totle = rule.getShowformodify();
            int score = sum * 100 / totle;
            str = getsecord(score, rule);
        }
        return str;
    }

    /**
     * Sums the score of each record, so an empty list scores 0, then formats through
     * getScore(String, int).
     */
    public String getScore(String hwid, List<QuestionRecord> qrlist) {
        int sum = 0;
        for (QuestionRecord questionRecord : qrlist) {
            sum += questionRecord.getScore();
        }
        return getScore(hwid, sum);
    }

}
