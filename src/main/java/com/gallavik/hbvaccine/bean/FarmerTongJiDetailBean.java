/*
 * Holds detailed farmer statistics: a result code and message, plus two nested groups of
 * per-species counts kept as public fields. Both nested groups are created with the object, so
 * they start non-null.
 */
package com.gallavik.hbvaccine.bean;

import java.io.Serializable;

/**
 * 农户统计详细数据
 */
public class FarmerTongJiDetailBean implements Serializable {

    public int result;
    public String msg;
    public MianYiMultiVoBean mianYiMultiVo = new MianYiMultiVoBean();
    public BreedInfoVoBean breedInfoVo = new BreedInfoVoBean();

    public static class MianYiMultiVoBean {
        public String zleCount;
        public String xfcCount;
        public String zwCount;
        public String nktyCount;
        public String yktyCount;
        public String zktyCount;
        public String qitaqlgCount;
        public String yaqlgCount;
        public String eqlgCount;
        public String jiqlgCount;
        public String xcyCount;
    }

    public static class BreedInfoVoBean {
        public String niuCll;
        public String qtqCll;
        public String yangCll;
        public String zhuCll;
        public String jiCll;
        public String eCll;
        public String yaCll;
        /**
         * These three counts are int and default to 0, while the string counts above default to
         * null.
         */
        public int niuEb;
        public int yangEb;
        public int zhuEb;
    }
}
